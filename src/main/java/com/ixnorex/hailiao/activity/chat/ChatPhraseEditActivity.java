/*
 * Edits one saved chat phrase, or adds a new one, in the list held by UserManager. datasInit reads
 * "index" from the intent, with -1 meaning add, loads the list and wires the save button;
 * showContent fills the editor with the phrase at that index. Saving trims the text, rejects an
 * empty result, then appends or replaces, writes the list back and closes the screen.
 */
package com.ixnorex.hailiao.activity.chat;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.util.CalculateUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatPhraseEditActivity extends BaseActivity {

  private EditText editTextMsg;
  private Button btn_save;
  private TextView textViewCount;
  private List<String> phraseList;
  /**
   * -1 for a new phrase, otherwise the list position to overwrite.
   */
  private int listIndex;
  private CalculateUtil calculateUtil;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_chat_phrase_edit;
  }

  @Override
  protected void viewsInit() {
    editTextMsg = (EditText) findViewById(R.id.etv_phrase);
    btn_save = (Button) findViewById(R.id.btn_save);
    textViewCount = (TextView) findViewById(R.id.chat_textview_count);
    calculateUtil = new CalculateUtil();
  }

  @Override
  protected void datasInit() {
    listIndex = getIntent().getIntExtra("index", -1);
    phraseList = new ArrayList<>();
    phraseList = UserManager.getInstance().getChatPhraseList();

    btn_save.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String phraseContent = editTextMsg.getText().toString().trim();
        // Whitespace-only input trims to length 0, so the message shows and the screen stays open.
        if (phraseContent.length() == 0) {
          showMsg("输入内容不能为空");
        } else {
          if (listIndex == -1) {
            phraseList.add(phraseContent);
            UserManager.getInstance().setChatPhraseList(phraseList);
          } else {
            // Replaces in place: saving d at index 1 of [a, b, c] gives [a, d, c].
            phraseList.set(listIndex, phraseContent);
            UserManager.getInstance().setChatPhraseList(phraseList);
          }
          finish();
        }
      }
    });
  }

  @Override
  protected void showContent() {
    // Relies on datasInit having set phraseList and listIndex; an add (-1) or an empty list leaves
    // the editor blank.
    if (this.phraseList != null && this.listIndex != -1) {
      if (this.phraseList.size() != 0) {
        editTextMsg.setText(this.phraseList.get(this.listIndex));
      }
    }
    calculateUtil.updateParams(textViewCount, 62, editTextMsg);
  }
}
