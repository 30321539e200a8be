/*
 * Quick adapter for chat phrase strings. The constructor chooses a plain or an editable row
 * layout, and the last row gets an edit icon when it is the "编辑常用短语" entry.
 */
package com.ixnorex.hailiao.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;

public class ChatPhraseListAdapter extends BaseQuickAdapter<String> {
    public ChatPhraseListAdapter() {
        super(R.layout.listviewitem_phrase,null);
    }
    public ChatPhraseListAdapter(boolean showDelete) {
        super(R.layout.listviewitem_phrase_edit,null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String phraseContent) {
        baseViewHolder.setText(R.id.phraseitem_textview_content,phraseContent);
        //设置底部编辑按钮
        if(baseViewHolder.getAdapterPosition()==getData().size()-1 && "编辑常用短语".equals(phraseContent)){
            baseViewHolder.setVisible(R.id.iv_phrase_edit,true);
        }else {
            baseViewHolder.setVisible(R.id.iv_phrase_edit,false);
        }
        // Taps on the delete button go to the adapter's child-click listener instead of the row
        // click.
        baseViewHolder.addOnClickListener(R.id.ivbtn_delete);
    }
}
