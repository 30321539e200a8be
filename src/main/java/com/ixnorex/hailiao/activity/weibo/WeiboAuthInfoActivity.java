/*
 * Shows how long the Weibo authorization stays valid. Tapping the button opens Insure_ItemActivity
 * with a title and an authorization URL that carries the current user's token.
 */
package com.ixnorex.hailiao.activity.weibo;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.insurance.Insure_ItemActivity;

public class WeiboAuthInfoActivity extends BaseActivity {

    @BindView(R.id.tv_weibo_deadline)
    TextView tv_weibo_deadline;
    @BindView(R.id.btn_weibo_auth)
    Button btn_weibo_auth;

    @OnClick(R.id.btn_weibo_auth)
    void toWeiboAuth(){
        Intent partyIntent = new Intent(getActivity(), Insure_ItemActivity.class);
        partyIntent.putExtra("partyName", "微博授权");
        // The token is appended as the token query parameter after C.API_BASE and the weibo_auth
        // path.
        partyIntent.putExtra("partyUrl", C.API_BASE+"weibo_auth?token="+UserManager.getInstance().getToken());
        startActivity(partyIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weibo_auth_info;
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

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume, so the date follows UserManager's current state each time the
        // screen returns to the front, for example after the authorization page closes.
        tv_weibo_deadline.setText("有效期至："+UserManager.getInstance().getWeiboAssistantDto().getTime());
    }
}
