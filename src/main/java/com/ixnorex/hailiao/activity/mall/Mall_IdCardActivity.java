/*
 * Shows the activity_mall_idcard layout and stores the "id" intent extra in a field. It loads no
 * data.
 */
package com.ixnorex.hailiao.activity.mall;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;

public class Mall_IdCardActivity extends BaseActivity {

    private String id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_idcard;
    }

    @Override
    public void viewsInit() {
        id=getIntent().getStringExtra("id");
    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {

    }
}
