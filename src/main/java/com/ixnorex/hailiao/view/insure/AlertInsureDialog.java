/*
 * Shows a modal dialog whose layout and visible parts depend on an alert type chosen at
 * construction. You can call the setters before or after the dialog is shown. Each setter stores
 * its value in a field and pushes it to the view only once that view has been looked up. onCreate
 * looks up the views, replays the stored texts, flags and colours through the same setters, and
 * then applies the type-specific visibility in changeAlertType. Taps on the left and right buttons
 * go to the registered OnAlertClickListener, or dismiss the dialog when none is set; in
 * TRAIL_TYPE, taps on the trail image or its text toggle the isTrail flag.
 */
package com.ixnorex.hailiao.view.insure;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnorex.hailiao.R;

public class AlertInsureDialog extends Dialog implements View.OnClickListener {

    private View mDialogView;
    private TextView mTitleTextView;
    private TextView mTitleTextView2;
    private TextView mMessageTextView2;
    private TextView mTrailContentTextView;
    private EditText mContentEditTextView;
    private TextView mContentTextView;
    private TextView mConfirmButton;
    private TextView mCancelButton;

    private TextView mFristButton;
    private TextView mSecondButton;

    private FrameLayout mListFrame;
    private FrameLayout mTrailFrame;

    private ListView listView;

    private LinearLayout mErrorFrame;
    private LinearLayout mSuccessFrame;
    private LinearLayout mWarningFrame;
    private LinearLayout mProgressFrame;
    private LinearLayout mNormalFrame;
    private LinearLayout mConfigLayout;

    /**
     * Alert type codes. onCreate inflates alert_dialog2 for SUCCESS_TYPE and alert_dialog for
     * every other value. changeAlertType changes views only for SUCCESS, WARNING, TRAIL, LIST and
     * EDIT; the other codes keep the layout as inflated.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;
    public static final int TRAIL_TYPE = 6;
    public static final int LIST_TYPE = 7;
    public static final int EDIT_TYPE = 8;

    private String mTitleText;
    private String mTitleText2;
    private String mMessageText;
    private boolean mShowCancel;
    private boolean mShowContent;
    private boolean mShowImage;
    private String mContentText;
    /**
     * When non-null, onCreate shows this styled text in place of mContentText.
     */
    private Spanned mContentTextSpanned;

    /**
     * Checked state of the trail option. In TRAIL_TYPE it seeds the trail image's selected state,
     * and onClick flips it on each tap of that image or its text.
     */
    private boolean isTrail;

    private String mCancelText;
    private String mConfirmText;

    private String mFristText;
    private String mSecondText;

    private int mAlertType;

    private int mCancelColor;
    private int mConfirmColor;

    private int mFristColor;
    private int mSecondColor;

    private OnAlertClickListener mCancelClickListener;
    private OnAlertClickListener mConfirmClickListener;

    private OnAlertClickListener mFristClickListener;
    private OnAlertClickListener mSecondClickListener;

    private LinearLayout mConfirmLayout;

    private ImageView mCustomImage;
    private ImageView mTrailImage;

    private BaseAdapter adapter;

    public AlertInsureDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    /**
     * The dialog starts non-cancelable by back press and by outside touch; setDialogCancelable and
     * setDialogCanceledOnTouchOutside can relax that. Content text and custom image default to
     * shown, and the cancel button to hidden because mShowCancel starts false. All four button
     * colours are resolved from resources here, so the colour setters can override them before
     * show.
     */
    public AlertInsureDialog(Context context, int alertType) {
        super(context, R.style.alert_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mShowContent = true;
        mShowImage = true;
        mAlertType = alertType;
        mCancelColor = getContext().getResources().getColor(R.color.black_28);
        mConfirmColor = getContext().getResources().getColor(R.color.orange_tv);
        mFristColor = getContext().getResources().getColor(R.color.actionsheet_blue);
        mSecondColor = getContext().getResources().getColor(R.color.actionsheet_blue);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mAlertType == SUCCESS_TYPE) {
            setContentView(R.layout.alert_dialog2);
        } else {
            setContentView(R.layout.alert_dialog);
        }
        // mDialogView becomes non-null only here, and changeAlertType treats it as the sign that
        // the views exist.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        mCustomImage = (ImageView) findViewById(R.id.custom_image);

        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mTitleTextView2 = (TextView) findViewById(R.id.title_text_2);
        mMessageTextView2 = (TextView) findViewById(R.id.message_text);

        mContentTextView = (TextView) findViewById(R.id.content_text);
        mContentEditTextView = (EditText) findViewById(R.id.content_text_edit);
        mNormalFrame = (LinearLayout) findViewById(R.id.ll_norma);

        mConfirmButton = (TextView) findViewById(R.id.right_tv);
        mCancelButton = (TextView) findViewById(R.id.left_tv);
        mConfigLayout = (LinearLayout) findViewById(R.id.llyt_config);

        mConfirmLayout = (LinearLayout) findViewById(R.id.confirm_layout);

        mListFrame = (FrameLayout) findViewById(R.id.list_frame);
        listView = (ListView) findViewById(R.id.list);

        mTrailFrame = (FrameLayout) findViewById(R.id.trail_frame);
        mTrailImage = (ImageView) findViewById(R.id.trail_image);
        mTrailContentTextView = (TextView) findViewById(R.id.trail_content_text);

        // Replaying every stored value through its setter carries values set before show onto the
        // views. A null value is skipped by the setter, so the layout's own text stays in place.
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        setTitleText(mTitleText);
        setTitleText2(mTitleText2);
        setMessageText(mMessageText);
        // When both forms were set, the Spanned content wins over the plain string.
        if (mContentTextSpanned != null) {
            setContentText(mContentTextSpanned);
        } else {
            setContentText(mContentText);
        }
        setCancelText(mCancelText);
        setConfirmText(mConfirmText);

        setFristText(mFristText);
        setSecondText(mSecondText);


        // By now setContentText and setCancelText have forced their flags true if they had text.
        // So showCancelButton(false) followed by setCancelText("OK") before show still ends with a
        // visible cancel button.
        showContentText(mShowContent);
        showCustomImage(mShowImage);
        showCancelButton(mShowCancel);
        setCancelTextColor(mCancelColor);
        setConfirmTextColor(mConfirmColor);

        setFirstTextColor(mFristColor);
        setSecondTextColor(mSecondColor);
        // Passing true skips restore(), since the freshly inflated layout is already in its
        // default state.
        changeAlertType(mAlertType, true);
    }


    /**
     * Records the type and, once the views exist, changes visibility on top of the current layout.
     * The only call shown is from onCreate, with fromCreate true.
     */
    private void changeAlertType(int alertType, boolean fromCreate) {
        mAlertType = alertType;
        // call after created views
        if (mDialogView != null) {
            if (!fromCreate) {
                // restore all of views state before switching alert type
                restore();
            }
            switch (mAlertType) {

                case ERROR_TYPE:
                    break;
                // Forces the custom image and second title visible and hides the content text,
                // overriding the flags replayed just before.
                case SUCCESS_TYPE:
                    mCustomImage.setVisibility(View.VISIBLE);
                    mTitleTextView2.setVisibility(View.VISIBLE);
                    mContentTextView.setVisibility(View.GONE);
                    break;
                case WARNING_TYPE:
                    // Warning restyles the content text to 16sp in bg_black and hides the
                    // confirm_layout container.
                    mContentTextView.setTextColor(getContext().getResources().getColor(R.color.bg_black));
                    mContentTextView.setTextSize(16);
                    mConfirmLayout.setVisibility(View.GONE);

                    break;
                case CUSTOM_IMAGE_TYPE:

                    break;
                case PROGRESS_TYPE:

                    break;
                case NORMAL_TYPE:

                    break;

                // Hides the normal content and image, copies mContentText (which
                // setTrailContentText also writes) into the trail text, and mirrors isTrail on the
                // image.
                case TRAIL_TYPE:
                    mTrailFrame.setVisibility(View.VISIBLE);
                    showContentText(false);
                    showCustomImage(false);
                    mTrailImage.setOnClickListener(this);
                    mTrailContentTextView.setOnClickListener(this);
                    mTrailContentTextView.setText(mContentText);
                    mTrailImage.setSelected(isTrail);
                    break;
                // Uses whatever adapter setAdapter stored before show; with none set the list is
                // given a null adapter. It hides the title and the llyt_config layout, and turns
                // off overscroll and the scrollbar.
                case LIST_TYPE:
                    mListFrame.setVisibility(View.VISIBLE);
                    mTitleTextView.setVisibility(View.GONE);
                    showContentText(false);
                    showCustomImage(false);
                    mConfigLayout.setVisibility(View.GONE);
                    listView.setAdapter(adapter);
                    listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    listView.setVerticalScrollBarEnabled(false);

                    break;

                // Swaps the read-only content text for the EditText; callers read the input
                // through getEditTextView.
                case EDIT_TYPE:
                    mContentTextView.setVisibility(View.GONE);
                    mContentEditTextView.setVisibility(View.VISIBLE);

                    break;
            }
        }
    }

    /**
     * All of views will be restored as default
     */
    private void restore() {
        mCustomImage.setVisibility(View.GONE);
        mErrorFrame.setVisibility(View.GONE);
        mSuccessFrame.setVisibility(View.GONE);
        mWarningFrame.setVisibility(View.GONE);
        mProgressFrame.setVisibility(View.GONE);
        mListFrame.setVisibility(View.GONE);
        mConfirmButton.setVisibility(View.VISIBLE);
    }

    public AlertInsureDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public AlertInsureDialog setDialogCanceledOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public EditText getEditTextView() {
        return mContentEditTextView;
    }

    public String getTitleText() {
        return mTitleText;
    }

    /**
     * Text set before onCreate is only stored. A null text is stored but never pushed, so the view
     * keeps its current text.
     */
    public AlertInsureDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null && mTitleText != null) {
            mTitleTextView.setText(mTitleText);
        }
        return this;
    }


    public AlertInsureDialog setTitleText2(String text) {
        mTitleText2 = text;
        if (mTitleTextView2 != null && mTitleText2 != null) {
            mTitleTextView2.setText(mTitleText2);
            // The second title, and the message below, are set to 12sp each time their text is
            // pushed.
            mTitleTextView2.setTextSize(12);
        }
        return this;
    }

    public AlertInsureDialog setMessageText(String messageText) {
        mMessageText = messageText;
        if (mMessageTextView2 != null && mMessageText != null) {
            mMessageTextView2.setText(mMessageText);
            mMessageTextView2.setTextSize(12);
        }
        return this;
    }

    public String getContentText() {
        return mContentText;
    }

    /**
     * Once views exist, a non-null text also forces the content view visible, overriding an
     * earlier showContentText(false).
     */
    public AlertInsureDialog setContentText(String text) {
        mContentText = text;
        if (mContentTextView != null && mContentText != null) {
            showContentText(true);
            mContentTextView.setText(mContentText);
        }
        return this;
    }

    public AlertInsureDialog setContentText(Spanned text) {
        mContentTextSpanned = text;
        if (mContentTextView != null && mContentTextSpanned != null) {
            showContentText(true);
            mContentTextView.setText(mContentTextSpanned);
        }
        return this;
    }

    public String getCancelText() {
        return mCancelText;
    }

    /**
     * A non-null text makes the cancel button visible; this is how the button, hidden by default,
     * gets shown.
     */
    public AlertInsureDialog setCancelText(String text) {
        mCancelText = text;
        if (mCancelButton != null && mCancelText != null) {
            showCancelButton(true);
            mCancelButton.setText(mCancelText);
        }
        return this;
    }

    public String getConfirmText() {
        return mConfirmText;
    }

    public AlertInsureDialog setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null && mConfirmText != null) {
            mConfirmButton.setText(mConfirmText);
        }
        return this;
    }

    /**
     * Stores the text and updates the view only when mFristButton is non-null.
     */
    public AlertInsureDialog setFristText(String text) {
        mFristText = text;
        if (mFristButton != null && mFristText != null) {
            mFristButton.setText(mFristText);
        }
        return this;
    }

    public AlertInsureDialog setSecondText(String text) {
        mSecondText = text;
        if (mSecondButton != null && mSecondText != null) {
            mSecondButton.setText(mSecondText);
        }
        return this;
    }


    public AlertInsureDialog setCancelTextColor(int color) {
        mCancelColor = color;
        if (mCancelButton != null) {
            mCancelButton.setTextColor(color);
        }
        return this;
    }

    public AlertInsureDialog setConfirmTextColor(int color) {
        mConfirmColor = color;
        if (mConfirmButton != null) {
            mConfirmButton.setTextColor(color);
        }
        return this;
    }

    public AlertInsureDialog setFirstTextColor(int color) {
        mFristColor = color;
        if (mFristButton != null) {
            mFristButton.setTextColor(color);
        }
        return this;
    }

    public AlertInsureDialog setSecondTextColor(int color) {
        mSecondColor = color;
        if (mSecondButton != null) {
            mSecondButton.setTextColor(color);
        }
        return this;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Read only in the LIST_TYPE branch of changeAlertType during onCreate, so set it before the
     * dialog is first shown.
     */
    public AlertInsureDialog setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    /**
     * Writes the same mContentText field as setContentText but does not touch the content view;
     * TRAIL_TYPE copies it into the trail text during onCreate.
     */
    public AlertInsureDialog setTrailContentText(String text) {
        mContentText = text;
        return this;
    }

    public boolean isTrail() {
        return isTrail;
    }

    /**
     * Changes only the flag; the trail image picks it up in onCreate, and later calls do not
     * update the image.
     */
    public void setTrail(boolean trail) {
        isTrail = trail;
    }


    public AlertInsureDialog showCancelButton(boolean isShow) {
        mShowCancel = isShow;
        if (mCancelButton != null) {
            mCancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public boolean isShowContentText() {
        return mShowContent;
    }

    public AlertInsureDialog showContentText(boolean isShow) {
        mShowContent = isShow;
        if (mContentTextView != null) {
            mContentTextView.setVisibility(mShowContent ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public boolean isShowCustomImage() {
        return mShowImage;
    }

    public AlertInsureDialog showCustomImage(boolean isShow) {
        mShowImage = isShow;
        if (mCustomImage != null) {
            mCustomImage.setVisibility(mShowImage ? View.VISIBLE : View.GONE);
        }
        return this;
    }


    /**
     * Once a listener is set, tapping that button no longer dismisses the dialog; the listener
     * must call dismiss itself if that is wanted.
     */
    public AlertInsureDialog setCancelClickListener(OnAlertClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public AlertInsureDialog setConfirmClickListener(OnAlertClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public AlertInsureDialog setFristClickListener(OnAlertClickListener listener) {
        mFristClickListener = listener;
        return this;
    }

    public AlertInsureDialog setSecondClickListener(OnAlertClickListener listener) {
        mSecondClickListener = listener;
        return this;
    }

    /**
     * Dispatches by view id. left_tv is the cancel button and right_tv the confirm button, both
     * bound to this listener in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_tv:
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(AlertInsureDialog.this);
                } else {
                    dismiss();
                }
                break;
            case R.id.right_tv:
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onClick(AlertInsureDialog.this);
                } else {
                    dismiss();
                }
                break;

            // Image and text share one toggle. Starting from false, the first tap sets isTrail
            // true and selects the image; a second tap clears both.
            case R.id.trail_image:
                if (isTrail) {
                    isTrail = false;
                    mTrailImage.setSelected(false);
                } else {
                    isTrail = true;
                    mTrailImage.setSelected(true);
                }
                break;
            case R.id.trail_content_text:
                if (isTrail) {
                    isTrail = false;
                    mTrailImage.setSelected(false);
                } else {
                    isTrail = true;
                    mTrailImage.setSelected(true);
                }
                break;
        }
    }

    /**
     * Callback for the dialog buttons; it receives the dialog so the handler can read its state or
     * dismiss it.
     */
    public interface OnAlertClickListener {
        void onClick(AlertInsureDialog sweetAlertDialog);
    }

}
