/*
 * Changes the user's nickname through the Beidou device. changeName sends the new name via
 * HailiaoHandler and shows a progress dialog. onReceiveChangeNameResult stores the confirmed name
 * in MainApp and closes the screen. A receiptTimeout posted on delayHandler ends the wait if no
 * receipt arrives, and both the receipt and onDestroy cancel it so it cannot fire late.
 */
package com.ixnorex.hailiao.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.beidou.HailiaoHandler;

/**
 * 修改昵称：新昵称经海聊终端发送至服务器，收到修改回执后保存。
 */
public class EditNameActivity extends BaseActivity {

    /**
     * How long to wait for the name-change receipt before giving up.
     */
    private static final long RECEIPT_TIMEOUT = 30000L;

    private EditText etName;
    private Button btnSave;

    private final Runnable receiptTimeout = new Runnable() {
        @Override
        public void run() {
            // Acts only while the progress dialog is still showing, so a receipt that has already
            // dismissed it suppresses the timeout message.
            if (waitProgress.isShowing()) {
                dismissProgress();
                showMsg("修改超时，请重试");
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_name;
    }

    @Override
    protected void viewsInit() {
        etName = (EditText) findViewById(R.id.et_edit_name);
        btnSave = (Button) findViewById(R.id.btn_edit_name_save);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save is enabled only while the trimmed text has at least one character.
                btnSave.setEnabled(s.toString().trim().length() > 0);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeName();
            }
        });
    }

    @Override
    protected void datasInit() {
        String name = MainApp.getInstance().getName();
        if (name != null) {
            etName.setText(name);
            etName.setSelection(name.length());
        }
    }

    @Override
    protected void showContent() {
    }

    private void changeName() {
        String name = etName.getText().toString().trim();
        // An unchanged name closes the screen without contacting the device.
        if (name.equals(MainApp.getInstance().getName())) {
            finish();
            return;
        }
        if (!MainApp.getInstance().isBeidouConnected()) {
            showMsg(getString(R.string.tips_bind_device));
            return;
        }
        // canSendCardMessage shows its own hint when sending is not possible now.
        if (HailiaoHandler.getInstance().canSendCardMessage()) {
            showProgress("正在修改...");
            HailiaoHandler.getInstance().sendSetName(name);
            // The timeout is posted only when canSendCardMessage allowed the send to happen.
            delayHandler.postDelayed(receiptTimeout, RECEIPT_TIMEOUT);
        }
    }

    @Override
    public void onReceiveChangeNameResult(final String name) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelled first so the timeout cannot show its message after this result.
                delayHandler.removeCallbacks(receiptTimeout);
                if (waitProgress.isShowing()) {
                    dismissProgress();
                }
                // A null or empty name in the receipt counts as failure. Otherwise the receipt's
                // name, not the typed text, is what gets saved.
                if (name != null && !"".equals(name)) {
                    MainApp.getInstance().setName(name);
                    showMsg("修改成功");
                    finish();
                } else {
                    showMsg("修改失败，请重试");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes a pending timeout so it does not run against a destroyed screen.
        delayHandler.removeCallbacks(receiptTimeout);
        super.onDestroy();
    }
}
