/*
 * Shows how much room is left in an EditText under a byte limit and removes characters once the
 * limit is passed. updateParams stores the views and limit, attaches the watcher and refreshes
 * once; each later edit refreshes through afterTextChanged.
 */
package com.ixnorex.hailiao.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class CalculateUtil {

    private TextView textViewCount;
    private int limitCount;
    private EditText editTextInput;

    /**
     * 输入框内容变化时更新剩余字数
     */
    private TextWatcher inputtextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any exception from the byte count or the deletion is printed and swallowed, so an
            // edit never crashes the input.
            try {
                updateTextViewCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    };


    /**
     * 更新参数
     */
    public void updateParams(TextView TextViewCount, int limitCount, EditText editTextInput) {
        // Call this before the user types, because the watcher reads these fields on every change.
        this.textViewCount = TextViewCount;
        this.limitCount = limitCount;
        this.editTextInput = editTextInput;
        this.editTextInput.addTextChangedListener(inputtextWatcher);

        try {
            updateTextViewCount();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新统计字段
     */
    private void updateTextViewCount() throws Exception {

        // limitCount counts GBK bytes (two per Chinese character, one per ASCII letter) and the
        // label shows half the remainder: with a limit of 20, "ab" leaves 18 and shows 9, and
        // three Chinese characters leave 14 and show 7.
        String str = editTextInput.getText().toString();
        int count = limitCount - str.getBytes("GBK").length;
        textViewCount.setText(String.valueOf(count/2));

        // 超出限制时删除最后一个字符
        if (count < 0) {
            // The delete fires afterTextChanged again, so trailing characters keep being removed
            // until the byte count fits.
            int selection = editTextInput.getText().toString().length();
            editTextInput.getEditableText().delete(selection - 1, selection);
        }


    }

}
