/*
 * Offers two navigation modes and reports the choice to its caller. Direction reference returns
 * "option" = "direction" at once. Trail navigation opens TrailMapListActivity for a result, and
 * when that returns RESULT_OK with a non-empty "locationid", it returns "option" = "trail" with
 * that id.
 */
package com.ixnorex.hailiao.activity.map.online;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.activity.trailmap.TrailMapListActivity;
import com.ixnorex.hailiao.util.ToastUtil;

/**
 * 功能描述：选择导航模式界面
 */
public class SelectNavigationModeActivity extends BaseRxActivity {

    @BindView(R.id.tv_content_trail_navigation)
    TextView tvContentTrailNavigation;
    @BindView(R.id.rl_trail_navigation)
    RelativeLayout rlTrailNavigation;
    @BindView(R.id.rl_direction_reference)
    RelativeLayout rlDirectionReference;

    /**
     * Request code for the trail list; onActivityResult acts only on this code.
     */
    private final int REQUESTCODE_ADD_TRAIL = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_navigation_mode;
    }

    @Override
    protected void viewsInit() {
    }

    @Override
    protected void datasInit() {
    }

    @Override
    protected void showContent() {
        String text = "从我的轨迹中选择一条轨迹，作为导航路线";
        Spannable span = Spannable.Factory.getInstance().newSpannable(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#343434"));
        StyleSpan styleSpan_B = new StyleSpan(Typeface.BOLD);

        // Indices 1 to 5, with the end excluded, cover the four characters 我的轨迹, which take the
        // colour and the bold style.
        span.setSpan(colorSpan, 1, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(styleSpan_B, 1, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvContentTrailNavigation.setText(span);
    }

    /**
     * 进入导航界面，以轨迹进行导航
     */
    @OnClick(R.id.rl_trail_navigation)
    void trail_navigation() {
        //进入轨迹列表界面，选定某条轨迹
        Intent intent = new Intent(getActivity(), TrailMapListActivity.class);
        // Uses the "activity" key, the same key MapOfflineSearchActivity reads to choose its hint.
        intent.putExtra("activity", "SelectNavigationModeActivity");
        startActivityForResult(intent, REQUESTCODE_ADD_TRAIL);
    }

    /**
     * 方位参照系导航
     */
    @OnClick(R.id.rl_direction_reference)
    void direction_reference() {
        Intent intent = new Intent();
        intent.putExtra("option", "direction");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and other request codes fall through without any message.
        if (requestCode == REQUESTCODE_ADD_TRAIL && resultCode == RESULT_OK) {
            // Both a null and an empty id are refused, so the caller never receives an empty
            // "locationid".
            if (data != null && data.getExtras().getString("locationid") != null
                    && !data.getExtras().getString("locationid").isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra("option", "trail");
                intent.putExtra("locationid", data.getExtras().getString("locationid"));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // The screen stays open so the user can pick again.
                ToastUtil.show("获取轨迹ID异常");
            }
        }
    }

}
