/*
 * Factory methods for the app's AlertInsureDialog variants and two bottom-style plain Dialogs.
 * Apart from showWarningDialog, each method only builds and configures a dialog and returns it, so
 * the caller must attach click listeners and call show(). Every AlertInsureDialog built here hides
 * the custom image and cannot be dismissed by touching outside.
 */
package com.ixnorex.hailiao.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;

public class DialogUtil {

    /**
     * Safe to call from any thread, because the dialog is built and shown inside a Runnable posted
     * to the main looper.
     */
    public static void showWarningDialog(
            @NonNull final Context context,
            @NonNull final String title,
            @Nullable final String content) {
        {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // With no content, a WARNING_TYPE dialog shows only the title and a single
                    // cancel button labelled 确认; the button just dismisses the dialog.
                    if (content == null) {
                        new AlertInsureDialog(context, AlertInsureDialog.WARNING_TYPE)
                                .setTitleText(title)
                                .showContentText(false)
                                .setCancelText("确认")
                                .showCustomImage(false)
                                .setDialogCancelable(true)
                                .setDialogCanceledOnTouchOutside(false)
                                .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(AlertInsureDialog sDialog) {
                                        sDialog.cancel();
                                    }
                                })
                                .show();
                    } else {
                        // With content, a default-type dialog shows title and text, hides the
                        // cancel button and uses the confirm button to dismiss.
                        new AlertInsureDialog(context)
                                .setTitleText(title)
                                .setContentText(content)
                                .showContentText(true)
                                .setConfirmText("确认")
                                .showCancelButton(false)
                                .showCustomImage(false)
                                .setDialogCancelable(true)
                                .setDialogCanceledOnTouchOutside(false)
                                .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(AlertInsureDialog sDialog) {
                                        sDialog.cancel();
                                    }
                                })
                                .show();
                    }
                }
            });
        }
    }

    /**
     * 获取弹窗Dialog
     */
    public static AlertInsureDialog getConfigDialog(
            @NonNull Context context,
            String title,
            @Nullable String content,
            String leftText,
            String rightText) {

        // A two-button dialog: leftText labels cancel, rightText labels confirm, and the content
        // area is shown only when content is non-null; the back key can dismiss it.
        AlertInsureDialog alertInsureDialog = new AlertInsureDialog(context);
        alertInsureDialog.setTitleText(title)
                .setContentText(content)
                .setCancelText(leftText)
                .setConfirmText(rightText)
                .showContentText(!(content == null))
                .showCustomImage(false)
                .setDialogCancelable(true)
                .setDialogCanceledOnTouchOutside(false);
        // The window exists once the dialog is constructed, so the animation can be set before the
        // caller shows it.
        alertInsureDialog.getWindow().setWindowAnimations(R.style.ActionListDialogAnimation);
        return alertInsureDialog;
    }

    /**
     * Same two-button layout as getConfigDialog, but neither the back key nor an outside touch
     * dismisses it, so the caller's button listeners must close it.
     */
    public static AlertInsureDialog getConfigDialogNotCancelable(
            @NonNull Context context,
            String title,
            @Nullable String content,
            String leftText,
            String rightText) {

        AlertInsureDialog alertInsureDialog = null;
        // The null-content branch avoids passing null to Html.fromHtml; the other branch renders
        // content as HTML, so tags such as <br> or <font> in it are formatted.
        if (content == null) {
            alertInsureDialog = new AlertInsureDialog(context)
                    .setTitleText(title)
                    .showContentText(false)
                    .setCancelText(leftText)
                    .setConfirmText(rightText)
                    .showContentText(!(content == null))
                    .showCustomImage(false)
                    .setDialogCancelable(false)
                    .setDialogCanceledOnTouchOutside(false);
            alertInsureDialog.getWindow().setWindowAnimations(R.style.ActionListDialogAnimation);
        } else {
            alertInsureDialog = new AlertInsureDialog(context)
                    .setTitleText(title)
                    .setContentText(Html.fromHtml(content))
                    .setCancelText(leftText)
                    .setConfirmText(rightText)
                    .showContentText(!(content == null))
                    .showCustomImage(false)
                    .setDialogCancelable(false)
                    .setDialogCanceledOnTouchOutside(false);
            alertInsureDialog.getWindow().setWindowAnimations(R.style.ActionListDialogAnimation);
        }
        return alertInsureDialog;
    }


    /**
     * 获取弹窗Dialog
     */
    public static AlertInsureDialog showWarningWithSubtitle(@NonNull Context context, String title, @Nullable String msg, @Nullable String content, String text) {
        // Builds a single-button dialog with a subtitle line (msg) between title and content; it
        // is returned unshown.
        AlertInsureDialog alertInsureDialog = new AlertInsureDialog(context);
        alertInsureDialog.setTitleText(title)
                .setMessageText(msg)
                .setContentText(content)
                .setConfirmText(text)
                .showCustomImage(false)
                .setDialogCancelable(true)
                .setDialogCanceledOnTouchOutside(false);
        alertInsureDialog.getWindow().setWindowAnimations(R.style.ActionListDialogAnimation);
        return alertInsureDialog;
    }

    /**
     * 获取弹窗Dialog
     */
    public static AlertInsureDialog getConfigDialogWithSubtitle(@NonNull Context context, String title, @Nullable String msg, @Nullable String content, String leftText, String rightText) {
        // Same as showWarningWithSubtitle but with both buttons: leftText for cancel and rightText
        // for confirm.
        AlertInsureDialog alertInsureDialog = new AlertInsureDialog(context);
        alertInsureDialog.setTitleText(title)
                .setMessageText(msg)
                .setContentText(content)
                .setCancelText(leftText)
                .setConfirmText(rightText)
                .showCustomImage(false)
                .setDialogCancelable(true)
                .setDialogCanceledOnTouchOutside(false);
        alertInsureDialog.getWindow().setWindowAnimations(R.style.ActionListDialogAnimation);
        return alertInsureDialog;
    }


    /**
     * 获取弹窗Dialog
     */
    public static AlertInsureDialog getConfigDialogThreeChoose(@NonNull Context context, String title, @Nullable String content, String topText, String midText, String bottomText) {
        // The three choices map top to the first button, middle to the second and bottom to the
        // cancel button; listeners for them must be set by the caller.
        AlertInsureDialog alertInsureDialog = new AlertInsureDialog(context);
        alertInsureDialog.setTitleText(title)
                .setContentText(content)
                .setCancelText(bottomText)
                .setFristText(topText)
                .setSecondText(midText)
                .showCustomImage(false)
                .setDialogCancelable(true)
                .setDialogCanceledOnTouchOutside(false);
        alertInsureDialog.getWindow().setWindowAnimations(R.style.ActionListDialogAnimation);
        return alertInsureDialog;
    }

    /**
     * 显示分享
     */
    public static Dialog getTeamShareDialog(@NonNull Context context) {
        // Inflated with a null parent, so the layout gets its parameters only when setContentView
        // attaches it to the dialog.
        Dialog dialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.activity_my_share, null);

        // Both share entries only show a toast naming the target.
        contentView.findViewById(R.id.rl_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.show("分享到微信");
            }
        });

        contentView.findViewById(R.id.rl_share_wechat_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.show("分享到朋友圈");
            }
        });

        dialog.setContentView(contentView);
        // Read after setContentView, when the dialog window has assigned the params; the cast
        // needs them to be MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        // Tapping outside dismisses the share dialog, unlike the privacy dialog below.
        dialog.setCanceledOnTouchOutside(true);
        //设置软件盘顶上去
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }

    /**
     * 显示隐私政策
     */
    public static Dialog getPrivacyPolicy(@NonNull Context context) {
        // Uses AlertDialogStyle but the bottom-dialog window animation, and returns the dialog
        // unshown.
        Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_policy, null);

        contentView.findViewById(R.id.txt_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        contentView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        dialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        // Outside touches do not close the privacy dialog.
        dialog.setCanceledOnTouchOutside(false);
        //设置软件盘顶上去
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }
}
