/*
 * Offers the team's live location link through several share channels. The constructor builds one
 * message from a fixed prefix, the server-supplied team-location link and the current team id.
 * init then inflates the layout and wires a click listener to each entry. The four social entries
 * check connectivity and hand the message, minus its prefix, to the Umeng share helper. The SMS,
 * mailbox, device and email entries open the location contact picker with the full message in the
 * intent. The inflated view is attached only in show(), after the dialog itself is shown.
 */
package com.ixnorex.hailiao.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.ImportContactActivity;
import com.ixnorex.hailiao.activity.SingleChatActivity;
import com.ixnorex.hailiao.activity.bdupload.LocationImportContactActivity;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.umeng.UmengShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialog extends AlertDialog {
    /**
     * Used for inflation, connectivity checks, the title string and starting the contact picker;
     * the Activity is kept separately because the Umeng helper is built from an Activity.
     */
    private Context context;
    private View mView;

    private Activity activity;

    //我们队友分享的内容
    private String message;

    public ShareDialog(Activity activity,Context context, String title, String content, String url, String shareStr1, String shareStr2, String shareStr3, String shareStr4, String shareStr5) {

        super(context, R.style.shareDialogTheme);
        this.context = context;
        this.activity = activity;

        // Built once per dialog, so a team change after construction is not reflected until a new
        // dialog is made. The prefix is four characters long, which share() relies on when it
        // strips it with substring(4).
        message = "队伍实况" + ServerManager.getInstance().getApplicationDto().getTeamLocationLink() + UserManager.getInstance().getTeamMembersDto().getTeamId();

        init(title, content, url, shareStr1, shareStr2, shareStr3, shareStr4, shareStr5);
    }

    private RelativeLayout sendTowechat, sendTowechat_circle,sendToqq,sendToqqZone, sendToSms, sendTomail, sendTowechat_mail, sendToBDDevice, rl_others;
    private TextView tv_cancle;

    private void init(String title, String content, String url, String shareStr1, String shareStr2, String shareStr3, String shareStr4, String shareStr5) {

        // Inflated with a null parent, so nothing is attached yet; the view only becomes the
        // dialog's content in show().
        mView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_my_share, null);


        sendTowechat = (RelativeLayout) mView
                .findViewById(R.id.rl_share_wechat);
        sendTowechat_circle = (RelativeLayout) mView
                .findViewById(R.id.rl_share_wechat_circle);
        sendToqq = (RelativeLayout) mView.findViewById(R.id.rl_share_qq);

        sendToqqZone = (RelativeLayout) mView.findViewById(R.id.rl_share_qqzone);

        sendToSms = (RelativeLayout) mView
                .findViewById(R.id.rl_share_sms);
        sendTowechat_mail = (RelativeLayout) mView
                .findViewById(R.id.rl_share_wechatbox);
        sendToBDDevice = (RelativeLayout) mView
                .findViewById(R.id.rl_share_hailiao);
        sendTomail = (RelativeLayout) mView
                .findViewById(R.id.rl_share_email);
        rl_others = (RelativeLayout) mView.findViewById(R.id.rl_others);
        tv_cancle = (TextView) mView
                .findViewById(R.id.tv_cancle);


        // The "others" row does nothing but close the dialog.
        rl_others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        /**
         *
         * 分享到微信
         */
        sendTowechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A social share runs only while a network is open; otherwise isNetworkAvailable
                // has already shown a hint. Neither branch dismisses the dialog.
                if (isNetworkAvailable()) {
                    share(SHARE_MEDIA.WEIXIN);
                }
            }
        });

        /**
         * 分享到朋友圈
         */
        sendTowechat_circle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            }
        });

        /**
         * 分享到QQ
         */

        sendToqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    share(SHARE_MEDIA.QQ);
                }
            }
        });


        /**
         * 分享到QQ空间
         */

        sendToqqZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    share(SHARE_MEDIA.QZONE);
                }
            }
        });



        sendToSms.setOnClickListener(new View.OnClickListener() {

            // These four entries need no network check. They open LocationImportContactActivity in
            // IMPORT_TO mode, naming SingleChatActivity as the target and passing the full
            // message. This SMS entry sends no msgType, while the mailbox, device and email
            // entries add MSG_TOMOB, MSG_TOBD and MSG_TOEMAIL respectively.
            @Override
            public void onClick(View v) {

                //转到联系人选择页面
                intent = new Intent(ShareDialog.this.context, LocationImportContactActivity.class);
                intent.putExtra("ImportType", ImportContactActivity.ImportType.IMPORT_TO.toString());
                intent.putExtra("activity", SingleChatActivity.class.getName());
                intent.putExtra("message", message);
                ShareDialog.this.context.startActivity(intent);

            }
        });
        sendTowechat_mail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //转到联系人选择页面
                intent = new Intent(ShareDialog.this.context, LocationImportContactActivity.class);
                intent.putExtra("ImportType", ImportContactActivity.ImportType.IMPORT_TO.toString());
                intent.putExtra("activity", SingleChatActivity.class.getName());
                intent.putExtra("message", message);
                intent.putExtra("msgType", MsgType.MSG_TOMOB.toString());
                ShareDialog.this.context.startActivity(intent);
            }
        });
        sendToBDDevice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //转到联系人选择页面
                intent = new Intent(ShareDialog.this.context, LocationImportContactActivity.class);
                intent.putExtra("ImportType", ImportContactActivity.ImportType.IMPORT_TO.toString());
                intent.putExtra("activity", SingleChatActivity.class.getName());
                intent.putExtra("message", message);
                intent.putExtra("msgType", MsgType.MSG_TOBD.toString());
                ShareDialog.this.context.startActivity(intent);
            }
        });

        sendTomail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //转到联系人选择页面
                intent = new Intent(ShareDialog.this.context, LocationImportContactActivity.class);
                intent.putExtra("ImportType", ImportContactActivity.ImportType.IMPORT_TO.toString());
                intent.putExtra("activity", SingleChatActivity.class.getName());
                intent.putExtra("message", message);
                intent.putExtra("msgType", MsgType.MSG_TOEMAIL.toString());
                ShareDialog.this.context.startActivity(intent);
            }
        });

    }


    /**检查网络状况*/
    private boolean isNetworkAvailable() {
        boolean available = true;
        // Starts as true and flips to false only when HailiaoMethod reports no open network,
        // showing the user a hint that suggests satellite SMS instead.
        if (!HailiaoMethod.isOpenNetwork(context)) {
            MainApp.getInstance().showMsg("当前无网络，建议通过卫星短信分享");
            available = false;
        }
        return available;
    }



    /**友盟第三方分享*/
    private void share(SHARE_MEDIA share_media){

        // substring(4) drops the four-character prefix added in the constructor, so the share
        // carries the link followed directly by the team id; for example, a link L and team id 17
        // give L17.
        UmengShareUtils umengShareUtils = new UmengShareUtils(activity,"点击查看我们队伍实况",context.getString(R.string.tips_share_title_team),message.substring(4));

        String text = "内容";
        // A fixed text body is passed here, while the titles and link went to the helper's
        // constructor above.
        umengShareUtils.shareText(text,share_media);

    }

    /**
     * Shared by all four contact-picker listeners; each click overwrites it with a fresh intent
     * before starting it.
     */
    private Intent intent;

    @Override
    public void show() {
        super.show();
        // The content is set only after super.show(), because the dialog builds its own layout
        // when first shown and would otherwise replace this view.
        setContentView(mView);
    }


}
