/*
 * Reuses Insure_ItemActivity's behavior unchanged, only supplying the activity_webview_trace
 * layout for it to use.
 */
package com.ixnorex.hailiao.activity.bdupload;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.insurance.Insure_ItemActivity;

public class WebviewTraceActivity extends Insure_ItemActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_trace;
    }

}
