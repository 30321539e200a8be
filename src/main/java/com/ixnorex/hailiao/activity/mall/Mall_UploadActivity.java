/*
 * Mall screen that only supplies the activity_mall_upload layout; its view, data and content hooks
 * do nothing.
 */
package com.ixnorex.hailiao.activity.mall;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;

public class Mall_UploadActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_upload;
    }

    @Override
    protected void viewsInit() {

    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {

    }

}
