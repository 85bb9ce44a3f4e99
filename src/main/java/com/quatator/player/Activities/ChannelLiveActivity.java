/*
 * An activity that adds nothing to what Activity itself provides.
 */
package com.quatator.player.Activities;

import android.app.Activity;

public class ChannelLiveActivity extends Activity {
}
