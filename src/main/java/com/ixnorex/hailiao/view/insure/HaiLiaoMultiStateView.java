/*
 * Extends MultiStateView with four states keyed by integers 10002 to 10005, and switches among
 * them. The constructor inflates each state's layout, hides it and adds it as a child. It also
 * stores the view and layout id under the same key in the inherited mStateViewArray and
 * mLayoutIDArray, and keeps references to the image, title and button inside. Each show method
 * goes through switchState, which makes the state visible with setViewState and then fills that
 * state's title, button text and click listener. mLoadingHide can apply a pending target state and
 * is removed when the view detaches.
 */
package com.ixnorex.hailiao.view.insure;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnorex.hailiao.R;

public class HaiLiaoMultiStateView extends MultiStateView {
    private static final String TAG = HaiLiaoMultiStateView.class.getSimpleName();

    private View loadingView;
    private View errorView;
    private ImageView errorImageView;
    private TextView errorTitle;
    private Button errorButton;
    private View emptyView;
    private ImageView emptyImageView;
    private TextView emptyTitle;

    private Button emptyButton;

    private View trail_emptyView;
    private ImageView trail_emptyImageView;
    private TextView trail_emptyTitle;
    private Button trail_emptyButton;

    private ProgressBar loadingProgressBar;


    private static final int MIN_DELAY = 600;

    private static final int MIN_SHOW_TIME = 600;

    /**
     * Pending state for mLoadingHide; -1 means none, and the runnable resets it to -1 after
     * applying it.
     */
    private int mTargetState = -1;

    /**
     * Loading start time marker; -1 means no loading is being timed, the value mLoadingHide
     * restores.
     */
    private long mLoadingStartTime = -1;

    // Switches to the pending target state and resets the loading markers
    private final Runnable mLoadingHide = new Runnable() {
        @Override
        public void run() {
            setViewState(mTargetState);
            mLoadingStartTime = -1;
            mTargetState = -1;
        }
    };


    public HaiLiaoMultiStateView(final Context context) {
        this(context, null);
    }

    public HaiLiaoMultiStateView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HaiLiaoMultiStateView(
            final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.msv_SimpleMultiStateView);
        // States: 10002 loading, 10003 empty, 10004 error, 10005 empty with trail
        int emptyId = R.layout.msv_view_state_empty;
        // Each key is registered with addViewForStatus first. The blocks below then inflate their
        // own copies and put them under the same keys, so the title, image and button fields
        // belong to the views stored for those keys.
        addViewForStatus(10003, emptyId);
        int errorId = R.layout.msv_view_state_error;
        addViewForStatus(10004, errorId);
        //加一个带托尾的空数据展示层
        addViewForStatus(10005, R.layout.msv_view_state_empty_trail);
        int loadingId = R.layout.msv_view_state_loading;
        addViewForStatus(10002, loadingId);


        //资源初始化
        int empty_layout = R.layout.msv_view_state_empty;
        //默认都是不显示的
        emptyView = LayoutInflater.from(getContext()).inflate(empty_layout, this, false);
        emptyImageView = emptyView.findViewById(R.id.iv_empty);
        emptyTitle = emptyView.findViewById(R.id.tv_empty_title);
        emptyButton = emptyView.findViewById(R.id.btn_empty);
        emptyView.setVisibility(GONE);
        mLayoutIDArray.put(10003, empty_layout);
        mStateViewArray.put(10003, emptyView);
        addView(emptyView);

        int error_layout = R.layout.msv_view_state_error;
        errorView = LayoutInflater.from(getContext()).inflate(error_layout, this, false);
        errorImageView = errorView.findViewById(R.id.iv_error);

        // The error image is hidden here, and switchState does not touch it for 10004, so only the
        // title and button show in the error state.
        errorImageView.setVisibility(GONE);
        errorTitle = errorView.findViewById(R.id.tv_error_title);
        errorButton = errorView.findViewById(R.id.btn_error);
        errorView.setVisibility(GONE);
        mLayoutIDArray.put(10004, error_layout);
        mStateViewArray.put(10004, errorView);
        addView(errorView);

        int loading_layout = R.layout.msv_view_state_loading;
        loadingView = LayoutInflater.from(getContext()).inflate(loading_layout, this, false);
        loadingView.setVisibility(GONE);
        mLayoutIDArray.put(10002, loading_layout);
        mStateViewArray.put(10002, loadingView);
        addView(loadingView);

        int trail_empty_layout = R.layout.msv_view_state_empty_trail;
        //默认都是不显示的
        trail_emptyView = LayoutInflater.from(getContext()).inflate(trail_empty_layout, this, false);
        trail_emptyImageView = trail_emptyView.findViewById(R.id.iv_empty);
        trail_emptyTitle = trail_emptyView.findViewById(R.id.tv_empty_title);
        trail_emptyButton = trail_emptyView.findViewById(R.id.btn_empty);
        trail_emptyView.setVisibility(GONE);
        mLayoutIDArray.put(10005, trail_empty_layout);
        mStateViewArray.put(10005, trail_emptyView);
        addView(trail_emptyView);

        typedArray.recycle();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending mLoadingHide so it cannot change state after the view has left the
        // window.
        removeCallbacks(mLoadingHide);
    }

    //无数据
    public void showEmpty(int emptyImageDrawable, String emptyTextTitle,String emptyButtonText , OnClickListener onClickListener) {
        // The button text and listener replace whatever an earlier call set; a null listener
        // clears the button's listener.
        switchState(10003, emptyImageDrawable, emptyTextTitle,null,emptyButtonText, onClickListener);
    }

    //加载失败
    public void showError(int errorImageDrawable, String errorTextTitle,String errorButtonText, OnClickListener onClickListener) {
        switchState(10004,errorImageDrawable, errorTextTitle, null,errorButtonText, onClickListener);
    }

    public void showEmpty_trail(int emptyImageDrawable, String emptyTextTitle,String emptyButtonText , OnClickListener onClickListener) {
        switchState(10005, emptyImageDrawable, emptyTextTitle,null, emptyButtonText,onClickListener);
    }

    /**
     * setViewState runs first, so the new state becomes visible and its content is filled in the
     * same call. The errorText argument becomes the title for every state.
     */
    private void switchState(final int state,  int drawable, String errorText,String errorTextContent,
                             String errorButtonText, OnClickListener onClickListener) {
        setViewState(state);
        // Any key other than 10003, 10004 or 10005 only switches state. For example,
        // showEmpty_trail goes to 10005 and fills the trail copy's image, title, button text and
        // listener.
        switch (state) {
             case 10004:
                //设置加载失败
                errorView = getView(10004);
                if (errorView != null) {
                    errorTitle.setText(errorText);
                    errorButton.setText(errorButtonText);
                    errorButton.setOnClickListener(onClickListener);
                }
                break;
            case 10003:
                //设置无数据
                emptyView = getView(10003);
                if (emptyView != null) {
                    emptyImageView.setImageResource(drawable);
                    emptyTitle.setText(errorText);
                    emptyButton.setText(errorButtonText);
                    emptyButton.setOnClickListener(onClickListener);
                }
                break;
            case 10005:
                //设置无数据并且带托尾
                trail_emptyView = getView(10005);
                if (trail_emptyView != null) {
                    trail_emptyImageView.setImageResource(drawable);
                    trail_emptyTitle.setText(errorText);
                    trail_emptyButton.setText(errorButtonText);
                    trail_emptyButton.setOnClickListener(onClickListener);
                }
                break;

        }
    }
}
