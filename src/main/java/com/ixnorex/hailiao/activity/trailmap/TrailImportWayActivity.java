/*
 * Screen offering ways to import a trail; here the GPX import button opens SDCardActivity. When
 * UserManager reports getIsPublic as true, viewsInit turns the header bar's background white. No
 * data is loaded or shown.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseActivity;

public class TrailImportWayActivity extends BaseActivity {

    @BindView(R.id.btn_gpx_import)
    Button btn_gpx_import;
    @BindView(R.id.import_trail_bar)
    RelativeLayout import_trail_bar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trail_import_way;
    }

    @Override
    protected void viewsInit() {
        //公开版本
        if (UserManager.getInstance().getIsPublic()) {
            import_trail_bar.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {

    }

    @OnClick(R.id.btn_gpx_import)
    void importGpx() {
        startActivity(new Intent(getActivity(), SDCardActivity.class));
    }


}
