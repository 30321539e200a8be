/*
 * A banner view showing one of several states as a left icon, a message, and optionally a
 * right-hand image or text that can be tapped. Each show method passes a state code, icon and
 * message to switchState, then attaches its click listeners. The listeners must come after
 * switchState, because switchState first clears every listener and hides the right-hand views.
 * switchState records the state in currentState, which setStateVisibility reads. It also reads
 * isBlack, so setBlack only takes effect on the next show call.
 */
package com.ixnorex.hailiao.view.device;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.activity.home.bean.Moudle;

/**
 * 设备状态栏
 */
public class DeviceStatusBar extends RelativeLayout {

    private static final String TAG= DeviceStatusBar.class.getSimpleName();

    /**
     * State codes kept in currentState to choose styling and to compare in setStateVisibility;
     * STATE_CONTENT is only the initial value, since no show method passes it.
     */
    public static final int STATE_CONTENT=1000;
    public static final int STATE_WARNING=1001;
    public static final int STATE_WARNING_REBIND=1002;
    public static final int STATE_WARNING_RECONNECT=1003;
    public static final int STATE_LOADING=1004;
    public static final int STATE_FINISH=1005;
    public static final int STATE_CONNECTED=1006;

    private int currentState=STATE_CONTENT;

    @BindView(R.id.status_bar_rightImg)
    ImageView statusBarRightImg;

    @BindView(R.id.status_bar_leftImg)
    ImageView statusBarLeftImg;

    @BindView(R.id.status_bar_progress)
    ProgressBar statusBarProgress;

    @BindView(R.id.status_bar_content)
    TextView statusBarContent;

    @BindView(R.id.status_bar_right_text)
    TextView statusBarRightText;

    @BindView(R.id.status_bar_layout)
    RelativeLayout statusBarLayout;

    private View rootView;

    private Animation rotateAnimation;

    /**
     * Read only inside switchState, so it picks the shared dark background for whichever state is
     * shown next.
     */
    private boolean isBlack=false;

    public DeviceStatusBar(Context context) {
        this(context,null);
    }

    public DeviceStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches the layout's views as children of this bar;
        // ButterKnife.bind must follow, because it looks the bound ids up inside rootView.
        LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView=inflater.inflate(R.layout.view_device_statusbar,this);
        ButterKnife.bind(this,rootView);

        // Full turn about the view's own centre, 3 seconds per turn, repeating forever at constant
        // speed.
        rotateAnimation=new RotateAnimation(0,360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Returns this so calls can chain, e.g. setContent("a").setRightText("b"); the next show call
     * overwrites the message.
     */
    public DeviceStatusBar setContent(String content){
        statusBarContent.setText(content);
        return this;
    }

    public DeviceStatusBar setRightText(String rightText){
        statusBarRightText.setText(rightText);
        return this;
    }

    /**
     * Only hides, and only when the given state equals the last one shown: after showLoading,
     * passing STATE_LOADING hides the bar, but passing STATE_FINISH does nothing.
     */
    public void setStateVisibility(int state){
        if(state == currentState) setVisibility(GONE);
    }

    /**
     * The message text becomes the only tappable part; the right-hand views stay hidden in this
     * state.
     */
    public void showWarning(String content, OnClickListener onContentClickListener){
        switchState(DeviceStatusBar.STATE_WARNING, R.drawable.icon_connectble,content);
        statusBarContent.setOnClickListener(onContentClickListener);
    }

    /**
     * The right image, which switchState shows with the cancel drawable, is the tap target here.
     */
    public void showReConnect(String content,OnClickListener onClickListener){
        switchState(DeviceStatusBar.STATE_WARNING_RECONNECT,R.drawable.icon_reconnect,content);
        statusBarRightImg.setOnClickListener(onClickListener);
    }

    /**
     * Two targets: the message, and the right text that switchState fills with its fixed prompt.
     */
    public void showReBind(String content,OnClickListener onContentClickListener,OnClickListener onClickListener){
        switchState(DeviceStatusBar.STATE_WARNING_REBIND,R.drawable.icon_connectble,content);
        statusBarContent.setOnClickListener(onContentClickListener);
        statusBarRightText.setOnClickListener(onClickListener);
    }

    /**
     * No listeners are attached; the left icon keeps rotating until the next state change.
     */
    public void showLoading(String content){
        switchState(DeviceStatusBar.STATE_LOADING,R.drawable.icon_logining,content);
    }

    public void showFinish(String content){
        switchState(DeviceStatusBar.STATE_FINISH,R.drawable.bg_login_success,content);
    }

    public void showConnected(String content,OnClickListener onContentClickListener){
        switchState(DeviceStatusBar.STATE_CONNECTED,R.drawable.bg_login_link,content);
        statusBarContent.setOnClickListener(onContentClickListener);
    }

    public boolean isBlack() {
        return isBlack;
    }

    public void setBlack(boolean black) {
        isBlack = black;
    }

    /**
     * Resets everything a previous state may have added (spinning icon, right-hand views,
     * listeners), so nothing carries over between states.
     */
    private void switchState(int state,int leftDrawable,String content){
        statusBarLeftImg.clearAnimation();
        statusBarRightImg.setVisibility(GONE);
        statusBarRightText.setVisibility(GONE);
        statusBarContent.setOnClickListener(null);
        statusBarRightText.setOnClickListener(null);
        statusBarRightImg.setOnClickListener(null);
        // MACHINE_SATELLITE_PHONE never shows the status bar
        if (ServerManager.getInstance().getMachineType() != Moudle.MACHINE_SATELLITE_PHONE) {
            // Any other machine type makes the bar visible again, even if setStateVisibility had
            // hidden it.
            setVisibility(VISIBLE);
        }else {
            setVisibility(GONE);

        }
        // Recorded even when the bar stays hidden for the satellite phone type, so
        // setStateVisibility still compares against it.
        currentState=state;
        statusBarLeftImg.setImageResource(leftDrawable);
        statusBarContent.setText(content);
        // Each case sets text colour and background; when isBlack is set, every state uses the
        // same dark background. An unknown code matches no case and keeps the previous colours.
        switch (state){
            case DeviceStatusBar.STATE_WARNING:
                statusBarContent.setTextColor(Color.parseColor("#7f7f7f"));

                if(isBlack){
                    statusBarLayout.setBackgroundColor(Color.parseColor("#272c38"));
                }else{
                    statusBarLayout.setBackgroundColor(Color.parseColor("#ffdbdb"));

                }
                break;

            case DeviceStatusBar.STATE_WARNING_RECONNECT:
                statusBarContent.setTextColor(Color.parseColor("#7f7f7f"));

                if(isBlack){
                    statusBarLayout.setBackgroundColor(Color.parseColor("#272c38"));
                }else{
                    statusBarLayout.setBackgroundColor(Color.parseColor("#ffdbdb"));
                }
                // A fresh rotation is loaded on each call and is stopped by clearAnimation at the
                // start of the next switchState.
                statusBarLeftImg.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.anim_rotate));
                statusBarRightImg.setVisibility(VISIBLE);
                statusBarRightImg.setImageResource(R.drawable.btn_reconnect_cancel);
                break;

            case DeviceStatusBar.STATE_WARNING_REBIND:
                statusBarContent.setTextColor(Color.parseColor("#7f7f7f"));

                if(isBlack){
                    statusBarLayout.setBackgroundColor(Color.parseColor("#272c38"));
                }else{
                    statusBarLayout.setBackgroundColor(Color.parseColor("#ffdbdb"));
                }
                statusBarRightText.setVisibility(VISIBLE);
                // This fixed prompt replaces any earlier setRightText value; to change it, call
                // setRightText after showReBind.
                statusBarRightText.setText("查看解决方法");
                break;

            case DeviceStatusBar.STATE_FINISH:
                statusBarContent.setTextColor(Color.parseColor("#ffffff"));

                if(isBlack){
                    statusBarLayout.setBackgroundColor(Color.parseColor("#272c38"));
                }else{
                    statusBarLayout.setBackgroundColor(Color.parseColor("#69c25e"));
                }
                break;

            case DeviceStatusBar.STATE_LOADING:
                statusBarContent.setTextColor(Color.parseColor("#ffffff"));

                if(isBlack){
                    statusBarLayout.setBackgroundColor(Color.parseColor("#272c38"));
                }else{
                    statusBarLayout.setBackgroundColor(Color.parseColor("#69c25e"));
                }
                statusBarLeftImg.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.anim_rotate));
                break;

            case DeviceStatusBar.STATE_CONNECTED:
                statusBarContent.setTextColor(Color.parseColor("#7f7f7f"));

                if(isBlack){
                    statusBarLayout.setBackgroundColor(Color.parseColor("#272c38"));
                }else{
                    statusBarLayout.setBackgroundColor(Color.parseColor("#e8e7e5"));
                }
                break;
        }
    }
}
