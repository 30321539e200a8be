/*
 * A status bar for a device connection that inflates its own layout into itself, binds its child
 * views and shows one of several connection states. Callers can set the text and the two icons
 * directly through chained setters, or call showWarning. showWarning runs switchState, which
 * resets the shared visibility, records the state in currentState and then applies that state's
 * icon and text. The rotation animation is built once in the constructor, and switchState clears
 * any animation on the left dot. The isRed flag is only stored and returned.
 */
package com.ixnorex.hailiao.view.device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnorex.hailiao.R;

public class PullDownBar extends RelativeLayout {

    private static final String TAG = PullDownBar.class.getSimpleName();
    /**
     * State codes run from 1101 to 1108, with STATE_NOCONTENT (1100) declared below as the
     * starting value. Only switchState reads them, matching them against its cases.
     */
    public static final int STATE_WARNING = 1101;
    public static final int STATE_WARNING_OVERTIME = 1102;
    public static final int STATE_WARNING_RECONNECT = 1103;
    public static final int STATE_LOADING = 1104;
    public static final int STATE_NORMAL = 1105;
    public static final int STATE_WEAK = 1106;
    public static final int STATE_NONE = 1107;
    public static final int STATE_POWERSAVE = 1108;

    @BindView(R.id.iv_pulldown)
    ImageView iv_pulldown;

    @BindView(R.id.iv_little_dot)
    ImageView iv_little_dot;

    @BindView(R.id.tv_signal)
    TextView tv_signal;

    @BindView(R.id.tv_signal_num)
    TextView tv_signal_num;

    @BindView(R.id.iv_solution)
    ImageView iv_solution;

    @BindView(R.id.iv_batter)
    ImageView iv_batter;

    @BindView(R.id.tv_batter)
    TextView tv_batter;


    private View rootView;


    private Animation rotateAnimation;
    public static final int STATE_NOCONTENT = 1100;
    /**
     * Starts as STATE_NOCONTENT and is replaced on each switchState call; no shown code reads it
     * back.
     */
    private int currentState = STATE_NOCONTENT;
    private boolean isRed = false;

    public boolean isRed() {
        return isRed;
    }

    public void setRed(boolean red) {
        isRed = red;
    }

    public PullDownBar(Context context) {
        this(context, null);
    }

    /**
     * Inflating with this as the parent attaches the layout's children to this RelativeLayout, and
     * the returned root is this view. Binding must come after inflation, because it looks up the
     * child ids inside rootView and fails on any id it cannot find.
     */
    public PullDownBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.view_device_pulldownbar, this);
        ButterKnife.bind(this, rootView);

        // One full turn about the view's centre takes 3000 ms and repeats without end. The linear
        // interpolator keeps the speed constant instead of easing at each turn.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

    }

    /**
     * Each setter returns this so calls can be chained, e.g.
     * bar.setContent(text).setLeftImageContent(id). They change only one view and leave
     * currentState as it is.
     */
    public PullDownBar setContent(String content) {
        tv_signal.setText(content);
        return this;
    }

    public PullDownBar setLeftImageContent(int resID) {
        iv_little_dot.setImageResource(resID);
        return this;
    }

    public PullDownBar setRightImageContent(int resID) {
        iv_batter.setImageResource(resID);
        return this;
    }

    /**
     * The click listener goes on the text view after the state switch. A null content falls back
     * to the default warning text in switchState.
     */
    public void showWarning(String content, OnClickListener onContentClickListener) {
        switchState(STATE_WARNING, R.drawable.select_orange, content);
        tv_signal.setOnClickListener(onContentClickListener);
    }

    /**
     * Each call first resets the shared parts: it clears the dot's animation, shows the pull-down
     * arrow, hides the battery icon and the signal number, and makes the bar visible. For a state
     * value with no case, the caller's resId and content are what stay on screen. iv_solution is
     * set visible only in STATE_WARNING, and nothing here sets it back.
     */
    private void switchState(int state, int resId, String content) {
        iv_little_dot.clearAnimation();
        iv_pulldown.setVisibility(View.VISIBLE);
        iv_batter.setVisibility(View.GONE);
        tv_signal_num.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        currentState = state;

        // Caller's icon and text are applied first; every known state in the switch overwrites
        // the icon, and all but STATE_WARNING overwrite the text, so there resId and content have no visible effect.
        iv_little_dot.setImageResource(resId);
        tv_signal.setText(content);


        switch (state) {
            case STATE_NOCONTENT:
                iv_little_dot.setImageResource(R.drawable.select_orange);
                tv_signal.setText("未连接设备，点此连接");
                break;
            case STATE_WARNING:
                iv_little_dot.setImageResource(R.drawable.select_orange);
                tv_signal.setText(content != null ? content : "绑定失败，点此重试");
                iv_solution.setVisibility(View.VISIBLE);
                tv_batter.setText("查看解决方法");
                break;
            case STATE_WARNING_OVERTIME:
                iv_little_dot.setImageResource(R.drawable.select_orange);
                tv_signal.setText("连接超时，点此重试");
                break;
            // RECONNECT and LOADING use the same icon and the same tv_batter text and differ only
            // in the main text.
            case STATE_WARNING_RECONNECT:
                iv_little_dot.setImageResource(R.drawable.icom_home_disconnect);
                tv_signal.setText("连接断开，正在自动连接...");
                tv_batter.setText("取消连接");
                break;
            case STATE_LOADING:
                iv_little_dot.setImageResource(R.drawable.icom_home_disconnect);
                tv_signal.setText("连接设备中...");
                tv_batter.setText("取消连接");
                break;
            // The four signal states show again the number and battery icon that the reset hid,
            // and also show tv_batter. NORMAL and WEAK share their text and differ only in the dot
            // colour.
            case STATE_NORMAL:
                iv_little_dot.setImageResource(R.drawable.select_green);
                tv_signal.setText("通讯信号良");
                tv_signal_num.setVisibility(VISIBLE);
                iv_batter.setVisibility(VISIBLE);
                tv_batter.setVisibility(VISIBLE);
                break;
            case STATE_WEAK:
                iv_little_dot.setImageResource(R.drawable.select_yellow);
                tv_signal.setText("通讯信号良");
                tv_signal_num.setVisibility(VISIBLE);
                iv_batter.setVisibility(VISIBLE);
                tv_batter.setVisibility(VISIBLE);
                break;
            case STATE_NONE:
                iv_little_dot.setImageResource(R.drawable.select_notchoose);
                tv_signal.setText("无通讯信号");
                tv_signal_num.setVisibility(VISIBLE);
                iv_batter.setVisibility(VISIBLE);
                tv_batter.setVisibility(VISIBLE);
                break;
            case STATE_POWERSAVE:
                iv_little_dot.setImageResource(R.drawable.select_notchoose);
                tv_signal.setText("已启用省电模式");
                tv_signal_num.setVisibility(VISIBLE);
                iv_batter.setVisibility(VISIBLE);
                tv_batter.setVisibility(VISIBLE);
                break;
        }
    }


}
