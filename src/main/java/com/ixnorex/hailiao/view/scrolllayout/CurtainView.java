/*
 * A RelativeLayout with no behaviour of its own; it defines only the two constructors, so it can
 * be inflated from XML or created in code.
 */
package com.ixnorex.hailiao.view.scrolllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The "curtain" area of the home screen (the view_curtain layout is shown in it).
 */
public class CurtainView extends RelativeLayout {

    public CurtainView(Context context) {
        super(context);
    }

    public CurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
