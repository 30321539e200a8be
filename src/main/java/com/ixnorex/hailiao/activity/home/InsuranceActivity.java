/*
 * Shows the activity_insurance layout and nothing more; the view, content and data hooks of the
 * base activity are all left empty.
 */
package com.ixnorex.hailiao.activity.home;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;

public class InsuranceActivity extends BaseActivity {
    @Override protected int getLayoutId() {
        return R.layout.activity_insurance;
    }

    @Override protected void viewsInit() {

    }

    @Override protected void showContent() {

    }

    @Override protected void datasInit() {

    }
}
