/*
 * Lists the saved chat phrases from UserManager and lets the user add, edit and delete them.
 * Tapping the add area or a row opens ChatPhraseEditActivity, and for a row the position is passed
 * as "index" so that screen edits that slot. A child click on a row asks for confirmation, then
 * removes that phrase, writes the shortened list back to UserManager and refreshes the adapter.
 * phraseData is shared by these handlers and is reloaded in onResume, so changes made on the edit
 * screen show on return.
 */
package com.ixnorex.hailiao.activity.chat;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.ChatPhraseListAdapter;
import com.ixnorex.hailiao.adapter.base.FullyLinearLayoutManager;
import com.ixnorex.hailiao.view.MenuDialog;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;

import java.util.ArrayList;
import java.util.List;

public class ChatPhraseAllActivity extends BaseActivity {

  private Button btn_phrase_add;
  private RecyclerView listViewContent;
  private ChatPhraseListAdapter mQuickAdapter;
  /**
   * The list the adapter shows; it is replaced on each reload, and handlers read the field at
   * click time, so a delete acts on the latest list.
   */
  private List<String> phraseData;
  private ViewGroup layoutAdd;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_chat_phrase_all;
  }

  @Override
  protected void viewsInit() {
    btn_phrase_add = (Button) findViewById(R.id.btn_phrase_add);
    layoutAdd = (ViewGroup) findViewById(R.id.llyt_add);
    layoutAdd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // No "index" extra is sent, so the edit screen falls back to its default of -1 and appends
        // a new phrase.
        startActivity(new Intent(getActivity(), ChatPhraseEditActivity.class).putExtra("id", -1));
      }
    });
    initPhraseRecycleView();
    layoutAdd.setVisibility(View.VISIBLE);
  }

  private void initPhraseRecycleView() {
    listViewContent = (RecyclerView) findViewById(R.id.listview_phrase);
    listViewContent.setNestedScrollingEnabled(false);
    mQuickAdapter = new ChatPhraseListAdapter(true);
    listViewContent.setAdapter(mQuickAdapter);

    phraseData = new ArrayList<>();
    // This replaces the empty list created just above, and the adapter receives this same
    // instance.
    phraseData = UserManager.getInstance().getChatPhraseList();

    mQuickAdapter.setNewData(phraseData);
    LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
        false);
    listViewContent.setLayoutManager(new FullyLinearLayoutManager(this));


    listViewContent.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, final int position) {
        // The position becomes the slot the edit screen overwrites; for example, tapping the third
        // row sends 2.
        startActivity(new Intent(getActivity(), ChatPhraseEditActivity.class).putExtra("index", position));
      }

      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        new AlertInsureDialog(getActivity())
            .setTitleText("是否删除该常用短语？")
            .showContentText(false)
            .setCancelText("取消")
            .setConfirmText("删除")
            .showCustomImage(false)
            .setDialogCancelable(true)
            .setDialogCanceledOnTouchOutside(true)
            .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
              @Override
              public void onClick(AlertInsureDialog sDialog) {
                sDialog.dismiss();
              }
            })
            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
              @Override
              public void onClick(AlertInsureDialog sDialog) {
                sDialog.dismiss();
                // position was fixed when the dialog opened; with [a, b, c] and position 1 the
                // list becomes [a, c], which is then saved so the removal persists.
                phraseData.remove(position);
                UserManager.getInstance().setChatPhraseList(phraseData);
                mQuickAdapter.setNewData(phraseData);
                mQuickAdapter.notifyDataSetChanged();
              }
            })
            .show();
      }
    });
  }

  @Override
  protected void datasInit() {
  }

  @Override
  protected void showContent() {
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloading here picks up phrases added or changed in ChatPhraseEditActivity, which writes to
    // UserManager before it finishes.
    phraseData = UserManager.getInstance().getChatPhraseList();
    mQuickAdapter.setNewData(phraseData);
  }

  private void showMenuDialog(int index) {
    final int i = index;
    final MenuDialog menuDialog = new MenuDialog(getActivity(), "修改常用短语", "删除", null, null);
    menuDialog.button01.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(getActivity(), ChatPhraseEditActivity.class).putExtra("index", i));
        menuDialog.cancel();
      }
    });

    menuDialog.button02.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        phraseData.remove(i);
        UserManager.getInstance().setChatPhraseList(phraseData);
        mQuickAdapter.setNewData(phraseData);
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mQuickAdapter.notifyDataSetChanged();
          }
        });
        menuDialog.cancel();
      }
    });
    menuDialog.show();
  }
}
