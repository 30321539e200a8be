/*
 * Screen shown once a team has been built. It inflates its layout, finds its one button in
 * viewsInit and sets the click listener in datasInit, so viewsInit has to run first. A tap opens
 * TeamLocationActivity and leaves this screen open.
 */
package com.ixnorex.hailiao.activity.team;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;

public class BuildSucceedActivity extends BaseActivity implements View.OnClickListener {

    private Button beginShareLoc;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_build_succeed;
    }

    @Override
    protected void viewsInit() {
        beginShareLoc=(Button) findViewById(R.id.btn_sharelocation_begin_share);
    }

    @Override
    protected void datasInit() {
        beginShareLoc.setOnClickListener(this);
    }

    @Override
    protected void showContent() {

    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(getActivity(),TeamLocationActivity.class));
    }
}
