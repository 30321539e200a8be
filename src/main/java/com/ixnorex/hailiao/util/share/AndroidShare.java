/*
 * Bottom-anchored dialog that shares one piece of content through an ACTION_SEND intent: the rows
 * for the two fixed apps and for others each call share with a target package or with none, and
 * every click then dismisses the dialog. share sends the content as a file stream when it names an
 * existing file and as plain text otherwise.
 */
package com.ixnorex.hailiao.util.share;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.util.ToastUtil;

import java.io.File;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 分享对话框：把文字或文件（轨迹文件）经系统分享发给微信、QQ 或其它应用
 */
public class AndroidShare extends Dialog implements View.OnClickListener {

    private static final String PACKAGE_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";

    @BindView(R.id.rl_share_wechat)
    RelativeLayout rl_share_wechat;
    @BindView(R.id.rl_share_qq)
    RelativeLayout rl_share_qq;
    @BindView(R.id.rl_share_others)
    RelativeLayout rl_share_others;
    @BindView(R.id.tv_cancle)
    TextView tv_cancle;

    private final Context context;
    /** 分享的标题 */
    private final String title;
    /** 分享的内容：已存在的文件路径时分享该文件，否则作为文字分享 */
    private final String content;

    /**
     * Set once setContentView has run, so onCreate only inflates the default layout when no view
     * was supplied earlier.
     */
    private boolean contentSet = false;

    public AndroidShare(Context context, String title, String content) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!contentSet) {
            setContentView(LayoutInflater.from(context).inflate(R.layout.activity_android_share, null));
        }
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * 设置界面时绑定其中的分享项
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentSet = true;
        // Any view passed here must contain the four bound ids, because ButterKnife.bind fails
        // when a required @BindView target is absent, and the listeners are attached right after.
        ButterKnife.bind(this, view);
        rl_share_wechat.setOnClickListener(this);
        rl_share_qq.setOnClickListener(this);
        rl_share_others.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == rl_share_wechat) {
            share(PACKAGE_WECHAT, "微信");
        } else if (v == rl_share_qq) {
            share(PACKAGE_QQ, "QQ");
        } else if (v == rl_share_others) {
            share(null, null);
        }
        // Cancel has no branch of its own and only reaches this dismiss, as the share rows do
        // after starting their intent.
        dismiss();
    }

    /**
     * 发起分享；targetPackage 为 null 时由用户在系统列表中选择应用
     */
    private void share(String targetPackage, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = content == null ? null : new File(content);
        if (file != null && file.isFile()) {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setType("text/plain");
            // A null content also lands here and is sent as a text share with no text.
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        try {
            if (targetPackage != null) {
                // Pinning the package skips the chooser; if that app is not installed,
                // startActivity throws ActivityNotFoundException and the toast names the app
                // passed in.
                intent.setPackage(targetPackage);
                context.startActivity(intent);
            } else {
                context.startActivity(Intent.createChooser(intent, title));
            }
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(appName != null ? "未安装" + appName : "没有可以分享的应用");
        }
    }
}
