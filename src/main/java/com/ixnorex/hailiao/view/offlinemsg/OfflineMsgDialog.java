/*
 * Shows a dialog for syncing offline messages, driven by five states: normal, loading, loaded,
 * failed and complete. One dialog and one builder are cached in static fields for the current
 * activity. getInstance reuses them or rebuilds through displayOneBtnDialog and getBuilder, which
 * clears the cache when the activity changes. The last state and title also live in static fields,
 * so a newly created dialog reopens in the state the previous one reached. View fields are bound
 * only in onCreate, so changeType and both setRightTvText methods work only after the dialog has
 * been created; taps on the dialog are reported to the listener as codes 1, 2 and 3.
 */
package com.ixnorex.hailiao.view.offlinemsg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.beidou.HailiaoBusiness;

public class OfflineMsgDialog extends AlertDialog{
    /**
     * Static, so the cached dialog, its activity and its builder are shared by every caller;
     * getBuilder and reset keep all three tied to one activity.
     */
    private static OfflineMsgDialog sAlertDialog;
    private static Activity sLastActivity = null;
    private static AlertDialog.Builder sBuilder;

    /**
     * Written by changeType through updateLastStatus and read in onCreate; a dialog built later
     * starts from these values rather than from its constructor arguments.
     */
    private static int lastType = OfflineMsgDialog.NORMAL_TYPE;
    private static String lastTitle = null;

    private OnItemClickListenner monItemClickListenner;
    private Button btnVip;//充值会员
    private TextView tvCancel;//取消/隐藏/完成
    private TextView tvConfig;//同步/继续获取
    private ViewGroup llytConfig;
    private TextView tvStatus;//状态文字
    private ImageView ivOfflineMsg;//动画

    public static final int NORMAL_TYPE = 0;
    public static final int LOADING_TYPE = 1;
    public static final int LOAD_SUCCESS_TYPE = 2;
    public static final int LOAD_FAILED_TYPE = 3;
    public static final int COMPLETE_TYPE = 4;

    /**
     * Only the style and listener are kept; type and titleContent are not stored, since onCreate
     * takes the starting state from lastType and lastTitle.
     */
    public OfflineMsgDialog(Context context, int type, @Nullable String titleContent, OnItemClickListenner onItemClickListenner) {
        super(context, R.style.CustomDialog);
        monItemClickListenner = onItemClickListenner;
    }

    protected OfflineMsgDialog(Context context) {
        super(context);
    }

    /**
     * Returns the cached dialog if there is one for this activity, otherwise builds a new one for
     * the activity; the listener argument is stored on the returned dialog on either path.
     */
    public static OfflineMsgDialog getInstance(Activity activity, OnItemClickListenner onItemClickListenner) {
        // A new dialog is built when none is cached or when the caller's activity differs from the
        // one the cached dialog was built for.
        if (sAlertDialog == null || activity != sLastActivity){
            sAlertDialog = displayOneBtnDialog(activity);
        }
        // Set on both paths, so the most recent caller's listener receives every later click.
        sAlertDialog.monItemClickListenner = onItemClickListenner;
        return sAlertDialog;
    }
    public static int getLastType(){
        return lastType;
    }
    public static String getLastTitle(){
        return lastTitle;
    }
    public static void updateLastStatus(int type, String title){
        lastType = type;
        lastTitle = title;
    }

    /**
     * getBuilder runs first so sLastActivity is updated, and the static cache is reset when the
     * activity changed; a new dialog is always created and replaces the cached one.
     */
    public static OfflineMsgDialog displayOneBtnDialog(@NonNull Activity activity){
        getBuilder(activity);
        sAlertDialog = new OfflineMsgDialog(activity, lastType, lastTitle, null);
        return sAlertDialog;
    }

    /**
     * @param sentWait 控制同步/继续获取是否可点击
     */
    public void changeType(int type, String titleContent, int sentWait){
        // Recorded before the switch, so an unknown type is still remembered and a later onCreate
        // replays it.
        updateLastStatus(type, titleContent);
        switch (type){
            case NORMAL_TYPE:
                llytConfig.setVisibility(View.VISIBLE);
                tvCancel.setText("取消");
                setTvStatus("同步离线消息");
                ivOfflineMsg.setImageResource(R.drawable.icon_offline_normal);
                setRightTvText("开始同步", sentWait);
                break;
            case LOADING_TYPE:
                llytConfig.setVisibility(View.GONE);
                tvCancel.setText("隐藏");
                setTvStatus(titleContent);
                ivOfflineMsg.setImageResource(R.drawable.icon_offline_loading);
                // Starts the rotation only when none is attached, so repeated loading updates that
                // only change the title don't restart it.
                if (ivOfflineMsg.getAnimation() == null){
                    ivOfflineMsg.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_offline));
                }
                break;
            // The left button text is not touched here, so it keeps whatever the previous state
            // set, such as the text set by the loading state.
            case LOAD_SUCCESS_TYPE:
                llytConfig.setVisibility(View.VISIBLE);
                setRightTvText("继续获取", sentWait);
                ivOfflineMsg.clearAnimation();
                ivOfflineMsg.setImageResource(R.drawable.icon_offline_complete);
                setTvStatus(titleContent);
                break;
            case LOAD_FAILED_TYPE:
                llytConfig.setVisibility(View.VISIBLE);
                setRightTvText("重试", sentWait);
                ivOfflineMsg.clearAnimation();
                ivOfflineMsg.setImageResource(R.drawable.icon_offline_normal);
                // titleContent is ignored for display in this state but is still stored as
                // lastTitle.
                setTvStatus("同步离线消息超时，请重试");
                break;
            case COMPLETE_TYPE:
                llytConfig.setVisibility(View.GONE);
                tvCancel.setText("完成");
                ivOfflineMsg.clearAnimation();
                ivOfflineMsg.setImageResource(R.drawable.icon_offline_complete);
                // A null title falls back to the default completion text instead of leaving the
                // previous status shown.
                if (titleContent == null){
                    setTvStatus("已成功获取全部离线消息");
                } else {
                    setTvStatus(titleContent);
                }
            // The complete case has no break and falls into default, which does nothing more.
            default:
                break;
        }
    }
    /**
     * Changes another dialog's views without touching lastType or lastTitle and without a wait
     * count; NORMAL_TYPE and unknown types reach default and change nothing, and the loading case
     * restarts a different rotation animation on every call.
     */
    public OfflineMsgDialog changeType(OfflineMsgDialog offlineMsgDialog, int type, String titleContent) {
        switch (type){
            case LOADING_TYPE:
                offlineMsgDialog.llytConfig.setVisibility(View.GONE);
                offlineMsgDialog.tvCancel.setText("隐藏");
                offlineMsgDialog.setTvStatus(titleContent);
                offlineMsgDialog.ivOfflineMsg.setImageResource(R.drawable.icon_offline_loading);
                offlineMsgDialog.ivOfflineMsg.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate));
                break;
            case LOAD_SUCCESS_TYPE:
                offlineMsgDialog.llytConfig.setVisibility(View.VISIBLE);
                offlineMsgDialog.tvConfig.setText("继续获取");
                offlineMsgDialog.ivOfflineMsg.clearAnimation();
                offlineMsgDialog.ivOfflineMsg.setImageResource(R.drawable.icon_offline_complete);
                offlineMsgDialog.setTvStatus(titleContent);
                break;
            case LOAD_FAILED_TYPE:
                offlineMsgDialog.llytConfig.setVisibility(View.VISIBLE);
                offlineMsgDialog.tvConfig.setText("重试");
                offlineMsgDialog.ivOfflineMsg.clearAnimation();
                offlineMsgDialog.ivOfflineMsg.setImageResource(R.drawable.icon_offline_normal);
                offlineMsgDialog.setTvStatus("同步离线消息超时，请重试");
                break;
            case COMPLETE_TYPE:
                offlineMsgDialog.llytConfig.setVisibility(View.GONE);
                offlineMsgDialog.tvCancel.setText("完成");
                offlineMsgDialog.ivOfflineMsg.clearAnimation();
                offlineMsgDialog.ivOfflineMsg.setImageResource(R.drawable.icon_offline_complete);
                offlineMsgDialog.setTvStatus("已成功获取全部离线消息");
            default:
                break;
        }
        return offlineMsgDialog;
    }

    @NonNull
    private static AlertDialog.Builder getBuilder(@NonNull Activity activity){
        AlertDialog.Builder builder;
        if (activity == sLastActivity){
            if (sBuilder != null){
                builder = sBuilder;
            } else {
                builder = createNewBuilder(activity);
            }
        } else {
            reset();
            builder = createNewBuilder(activity);
            sLastActivity = activity;
            sBuilder = builder;
        }
        return builder;
    }

    @NonNull
    private static AlertDialog.Builder createNewBuilder(@NonNull Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Storing here means the same-activity path with an empty sBuilder also caches the builder
        // it creates.
        sBuilder = builder;
        return builder;
    }
    private static void reset() {
        sBuilder = null;
        sAlertDialog = null;
        sLastActivity = null;
    }


    /**
     * A null content leaves the current status text in place, so a loading update with no title
     * keeps the old message.
     */
    public void setTvStatus(String content) {
        if (content != null){
            tvStatus.setText(content);
        }
    }

    /**
     * A waitTime of 0 makes the button clickable in orange; anything else greys it out and appends
     * the count in full-width brackets, so content "重试" with waitTime 5 shows "重试（5）".
     */
    private void setRightTvText(@Nullable String content, @NonNull int waitTime){
        if (content != null){
            tvConfig.setText(content);
        }
        boolean canClick =(waitTime == 0);
        tvConfig.setClickable(canClick);
        if (canClick){
            tvConfig.setTextColor(getContext().getResources().getColor(R.color.orange_tv));
        } else {
            tvConfig.setTextColor(getContext().getResources().getColor(R.color.btn_gray));
            tvConfig.setText(content + "（" +  waitTime + "）");
        }
    }

    /**
     * Takes clickability directly, with no countdown suffix; the colours are resolved from this
     * dialog's context, not from the one passed in.
     */
    public OfflineMsgDialog setRightTvText(OfflineMsgDialog offlineMsgDialog, String content, boolean canClick) {
        if (content != null){
            offlineMsgDialog.tvConfig.setText(content);
        }
        offlineMsgDialog.tvConfig.setClickable(canClick);
        if (canClick){
            offlineMsgDialog.tvConfig.setTextColor(getContext().getResources().getColor(R.color.orange_tv));
        } else {
            offlineMsgDialog.tvConfig.setTextColor(getContext().getResources().getColor(R.color.btn_gray));
        }
        return offlineMsgDialog;
    }

    private void init(){
        // Touches outside the dialog don't dismiss it; the view fields every other method uses are
        // assigned here.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_offline_getmsg);
        btnVip = (Button) findViewById(R.id.btn_vip);
        tvCancel = (TextView) findViewById(R.id.left_tv);
        tvConfig = (TextView) findViewById(R.id.right_tv);
        tvStatus = (TextView) findViewById(R.id.tv_offlinemsg_status);
        llytConfig = (ViewGroup) findViewById(R.id.confirm_layout);
        ivOfflineMsg = (ImageView) findViewById(R.id.iv_offlinemsg_normal);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

        // The VIP button is hidden for users who are already VIP, so code 3 can only be sent by
        // non-VIP users.
        if (UserManager.getInstance().isVip()){
            btnVip.setVisibility(View.GONE);
        }
        // Replays the last stored state, using the current offline wait seconds so the right
        // button shows its countdown or becomes clickable.
        changeType(lastType, lastTitle, HailiaoBusiness.getInstance().getOfflineWaitSec);
        btnVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monItemClickListenner.onItemClick(3);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is cancelled before the listener hears code 1.
                cancel();
                monItemClickListenner.onItemClick(1);
            }
        });
        tvConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monItemClickListenner.onItemClick(2);
            }
        });
    }

    /**
     * The int passed is an action code, not a list index: 1 is the left button, 2 the right
     * button, 3 the VIP button.
     */
    public interface OnItemClickListenner{
        void onItemClick(int position);
    }
}
