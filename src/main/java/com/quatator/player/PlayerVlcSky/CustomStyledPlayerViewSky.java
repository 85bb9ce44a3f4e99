/*
 * A FrameLayout with just the two-argument constructor, which hands context and attributes
 * unchanged to its parent.
 */
package com.quatator.player.PlayerVlcSky;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomStyledPlayerViewSky extends FrameLayout {

    public CustomStyledPlayerViewSky(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
