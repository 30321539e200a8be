/*
 * Lets the user type a code's content instead of scanning it: onCreate builds a vertical layout in
 * code with an input box and a confirm button, and the button's click runs returnResult, which
 * hands the trimmed text back to the caller as the activity result under DECODED_CONTENT_KEY and
 * closes the screen.
 */
package com.ixnorex.hailiao.util.QRcode.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * 扫描二维码
 * <p>
 * 本构建没有相机解码，改为由用户输入二维码的内容；确定后以 RESULT_OK 返回，
 * 内容放在 "codedContent" 中。
 */
public class CaptureActivity extends Activity {

    /** 结果中二维码内容的键 */
    public static final String DECODED_CONTENT_KEY = "codedContent";

    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");
        // Converts 16 dp to pixels for the current screen so the padding keeps the same physical
        // size on every density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        etContent = new EditText(this);
        etContent.setHint("请输入二维码内容");
        root.addView(etContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button btnConfirm = new Button(this);
        btnConfirm.setText("确定");
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
        root.addView(btnConfirm, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void returnResult() {
        // Trimming comes first, so input of only spaces counts as empty: it shows the hint toast
        // and keeps the screen open with no result set.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入二维码内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(DECODED_CONTENT_KEY, content);
        // The result is set before finish() so the caller's onActivityResult receives RESULT_OK
        // together with the content.
        setResult(RESULT_OK, intent);
        finish();
    }
}
