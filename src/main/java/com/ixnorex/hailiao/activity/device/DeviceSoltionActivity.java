/*
 * Shows a help screen for device binding, with an image inside a scroll view and two help text
 * views. For an L600 device, showContent hides the scroll view and shows two handset help strings
 * in the text views instead; for other models the layout's defaults stay in place. Views are bound
 * by ButterKnife in onCreate.
 */
package com.ixnorex.hailiao.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;

public class DeviceSoltionActivity extends BaseActivity {

    @BindView(R.id.iv_solution)
    ImageView ivSolution;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.tv_help_1)
    TextView tv_help_1;
    @BindView(R.id.tv_help_2)
    TextView tv_help_2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_solution;
    }

    @Override
    protected void viewsInit() {
    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {
        // Only the L600 case changes anything. For other models the text views keep whatever
        // visibility and text the layout gives them.
        if (InitialDtoMachineInfo.getInstance().isL600()) {
            scrollView.setVisibility(View.GONE);
            tv_help_1.setVisibility(View.VISIBLE);
            tv_help_2.setVisibility(View.VISIBLE);
            tv_help_1.setText(getText(R.string.bind_help_1_handset));
            tv_help_2.setText(getText(R.string.bind_help_2_handset));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields annotated with BindView stay null until this call has run; binding happens after
        // super.onCreate.
        ButterKnife.bind(this);
    }
}
