/*
 * A FrameLayout with only the inflation constructor, which passes context and attributes to its
 * parent.
 */
package com.quatator.player.CustomPlayerUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomStyledPlayerView extends FrameLayout {

    public CustomStyledPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
