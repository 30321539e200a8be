/*
 * Offers four share targets and a cancel entry for a location-live link covering the dates passed
 * in by the calling screen. A tap on a target first checks the network and then asks the server
 * for a link, sending the user's token, both dates and a label for the target. On success the link
 * goes to the Umeng share helper and the screen ends with RESULT_OK, which also closes the calling
 * screen. On error it shows a toast and closes without setting a result.
 */
package com.ixnorex.hailiao.activity.online.locationupload;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.util.umeng.UmengShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 实时位置直播分享操作框
 */
public class NetworkMyShareActivity extends BaseRxActivity implements View.OnClickListener{
    @BindView(R.id.tv_cutoffline1)
    TextView tv_cutoffline1;

    private Context context;
    /**
     * Taken from the "startTime" and "endTime" extras that NetworkLocationShareActivity fills in
     * the yyyy-MM-dd form.
     */
    private String startTime;
    private String endTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_network_my_share;
    }

    @Override
    protected void viewsInit() {
        RelativeLayout wechat = (RelativeLayout) this.findViewById(R.id.rl_share_wechat);           // 微信好友
        RelativeLayout wechat_circle = (RelativeLayout) this.findViewById(R.id.rl_share_wechat_circle); // 朋友圈
        RelativeLayout qq = (RelativeLayout) this.findViewById(R.id.rl_share_qq);                   // QQ
        RelativeLayout qqzone = (RelativeLayout) this.findViewById(R.id.rl_share_qqzone);           // QQ空间
        TextView tv_cancle = (TextView) this.findViewById(R.id.tv_cancle);                          // 取消
        wechat.setOnClickListener(this);
        wechat_circle.setOnClickListener(this);
        qq.setOnClickListener(this);
        qqzone.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    @Override
    protected void datasInit() {
        context = this;
        // Read in datasInit, so createShareLink sends whatever the extras held, or null if an
        // extra is absent.
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
    }

    @Override
    protected void showContent() {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without setResult, so the caller gets the Android default
        // RESULT_CANCELED and stays open.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the no-network message itself, so a caller only has to skip the request when this
     * returns false.
     */
    private boolean isNetworkAvailable() {
        boolean flag = true;
        if (!HailiaoMethod.isOpenNetwork(getActivity())) {
            showMsg("当前无网络，请检查手机网络设置");
            flag = false;
        }
        return flag;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_share_wechat:
                if (isNetworkAvailable()){
                    // The Chinese label is sent to the server as the tag, and the matching
                    // SHARE_MEDIA constant is kept for the share call that follows the reply.
                    createShareLink("微信好友",SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.rl_share_wechat_circle:
                if (isNetworkAvailable()){
                    createShareLink("朋友圈",SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                break;
            case R.id.rl_share_qq:
                if (isNetworkAvailable()){
                    createShareLink("QQ",SHARE_MEDIA.QQ);
                }
                break;
            case R.id.rl_share_qqzone:
                if (isNetworkAvailable()){
                    createShareLink("QQ空间",SHARE_MEDIA.QZONE);
                }
                break;
            case R.id.tv_cancle:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Passes a fixed title and text together with the server's link to the Umeng helper for the
     * chosen platform.
     */
    private void share(String shareUrl,SHARE_MEDIA shareMedia){
        String title = "点击查看我的位置直播";
        String text = "我正在使用北斗海聊的位置直播，点击查看我的实时位置！北斗海聊，让野外不再失联！";
        new UmengShareUtils(NetworkMyShareActivity.this, title, text,shareUrl).shareText("内容", shareMedia);
    }

    /**
     * 创建位置直播分享链接，并分享
     */
    private void createShareLink(final String tag,final SHARE_MEDIA shareMedia){
        // The progress dialog is dismissed in both the success and the error callback.
        showProgress("正在生成链接...");
        addRxDestroy(HttpApi.getInstance().service.createShareLink(UserManager.getInstance().getToken(),
                startTime, endTime,tag)
                .compose(RxSchedulersHelper.io_main())
                .compose(handleResult())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void _onNext(String shareLink) {
                        share(shareLink,shareMedia);
                        dismissProgress();
                        // RESULT_OK makes NetworkLocationShareActivity's onActivityResult close
                        // that screen too, since this activity was started with its REQUEST_CODE.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void _onError(String msg) {
                        ToastUtil.show("请求失败，请稍后重试");
                        dismissProgress();
                        // No result is set, so the date screen stays open and the user can try
                        // again.
                        finish();
                    }
                })
        );
    }
}
