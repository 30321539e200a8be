/*
 * A LinearLayout that only passes its constructors through; it adds no layout or drawing of its
 * own, so it behaves exactly as its parent class does.
 */
package com.ixnorex.hailiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The panel under a chat's input box that holds the emoji faces (shown in place of the soft
 * keyboard).
 */
public class PanelLayout extends LinearLayout {

    public PanelLayout(Context context) {
        super(context);
    }

    public PanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
