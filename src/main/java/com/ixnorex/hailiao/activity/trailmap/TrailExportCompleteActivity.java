/*
 * Shows the name and storage location of an exported trail file, taken from the "fileName" and
 * "fileLocation" extras that TrailExportActivity.goExport puts in the intent. Each label is set
 * only when its extra is present. A missing extra leaves the text the layout already has.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.widget.TextView;

import butterknife.BindView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;

public class TrailExportCompleteActivity extends BaseActivity {

    @BindView(R.id.tv_trail_export_name)
    TextView tv_trail_export_name;

    @BindView(R.id.tv_trail_export_location)
    TextView tv_trail_export_location;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trail_export_complete;
    }

    @Override
    protected void viewsInit() {

    }

    @Override
    protected void datasInit() {
        final String name = getIntent().getStringExtra("fileName");
        final String loaction = getIntent().getStringExtra("fileLocation");
        if (name != null) {
            tv_trail_export_name.setText("文件名：" + name);
        }
        if (loaction != null) {
            tv_trail_export_location.setText("存放位置：" + loaction);
        }

    }

    @Override
    protected void showContent() {

    }
}
