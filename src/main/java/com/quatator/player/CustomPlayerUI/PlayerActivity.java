/*
 * An activity that adds nothing to what Activity itself provides.
 */
package com.quatator.player.CustomPlayerUI;

import android.app.Activity;

public class PlayerActivity extends Activity {
}
