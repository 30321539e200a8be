/*
 * Placeholder screen that reuses the device team layout and shows a caller-supplied title from the
 * "title" intent extra.
 */
package com.ixnorex.hailiao.activity;

import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.ixnorex.hailiao.R;

/**
 * 暂未开放的界面
 */

public class UndevelopedActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView titleTextView;

    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_team;
    }

    @Override
    protected void viewsInit() {
        title = getIntent().getStringExtra("title");
        // A missing or empty "title" extra leaves the layout's own title text unchanged.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {

    }
}
