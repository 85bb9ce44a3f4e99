/*
 * An activity that adds nothing to what Activity itself provides.
 */
package com.quatator.player.utility;

import android.app.Activity;

public class BaseActivity extends Activity {
}
