/*
 * Shows one SOS coordinator's name, id, region and introduction, taken from a SosCoordinatorModel
 * passed in the starting intent. All of the work happens in viewsInit, while datasInit and
 * showContent are empty.
 */
package com.ixnorex.hailiao.activity.sos;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.bean.SosCoordinatorModel;

public class SosCoordinatorActivity extends BaseRxActivity {

    @BindView(R.id.iv_sos_coordinator_portrait_activity)
    ImageView mIvPortrait;
    @BindView(R.id.tv_sos_coordinator_name_activity)
    TextView mTvName;
    @BindView(R.id.tv_sos_coordinator_id_activity)
    TextView mTvId;
    @BindView(R.id.tv_sos_coordinator_region_activity)
    TextView mTvRegion;
    @BindView(R.id.tv_sos_coordinator_introduction_activity)
    TextView mTvIntroduction;

    SosCoordinatorModel mModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sos_coordinator;
    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void viewsInit() {
        // The starting intent must carry a SosCoordinatorModel under "soscoordinator"; the model
        // is read first and every label below is filled from it.
        mModel = (SosCoordinatorModel) getIntent().getSerializableExtra("soscoordinator");
        mTvName.setText(mModel.getName());
        mTvId.setText(mModel.getId());
        mTvRegion.setText(mModel.getRegion());
        mTvIntroduction.setText(mModel.getIntroduction());
    }

    @Override
    protected void showContent() {

    }
}
