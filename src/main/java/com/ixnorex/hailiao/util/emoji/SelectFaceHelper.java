/*
 * Builds an emoji picker: the constructor puts a seven-column GridView into the given container,
 * FaceAdapter fills it with every face from ParseEmojiMsgUtil plus a delete key in the last cell,
 * and item clicks go to the listener as either a ready-to-display face code or a delete event.
 */
package com.ixnorex.hailiao.util.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * 表情面板：在给定的容器中列出全部表情和一个删除键
 */
public class SelectFaceHelper {

    private static final int NUM_COLUMNS = 7;
    /** 删除键的文字 */
    private static final String DELETE_KEY = "\u232B";

    private final Context context;
    private OnFaceOprateListener mOnFaceOprateListener;

    public interface OnFaceOprateListener {
        /** 选中一个表情，参数是已设好显示的表情编码 */
        void onFaceSelected(SpannableString spanEmojiStr);

        /** 点击删除键 */
        void onFaceDeleted();
    }

    /**
     * @param toolView 放表情面板的容器（ViewGroup），其原有内容被替换
     */
    public SelectFaceHelper(Context context, View toolView) {
        this.context = context;
        // A view that is not a ViewGroup gets no grid, and the helper then shows nothing.
        if (toolView instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) toolView;
            container.removeAllViews();
            container.addView(createFaceGrid(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Clicks are ignored until a listener is set, because the click handler returns early while it
     * is null.
     */
    public void setFaceOpreateListener(OnFaceOprateListener listener) {
        mOnFaceOprateListener = listener;
    }

    private GridView createFaceGrid() {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(NUM_COLUMNS);
        gridView.setGravity(Gravity.CENTER);
        gridView.setAdapter(new FaceAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnFaceOprateListener == null) {
                    return;
                }
                // The delete key sits at position getFaceCount(), one past the last face, matching
                // getCount() and getItem().
                if (position == ParseEmojiMsgUtil.getFaceCount()) {
                    mOnFaceOprateListener.onFaceDeleted();
                } else {
                    // Position p maps to face code p + 1, and spans are applied from offset 0 with
                    // no TextView, so the listener receives text whose code already draws as an
                    // emoji.
                    SpannableString span = new SpannableString(ParseEmojiMsgUtil.getFaceCode(position));
                    mOnFaceOprateListener.onFaceSelected(
                            ParseEmojiMsgUtil.dealExpressionBYH(context, span, null, 0));
                }
            }
        });
        return gridView;
    }

    /**
     * 全部表情，最后一格为删除键
     */
    private class FaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ParseEmojiMsgUtil.getFaceCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == ParseEmojiMsgUtil.getFaceCount()
                    ? DELETE_KEY : ParseEmojiMsgUtil.getFaceText(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are, since every cell this adapter makes is a
            // plain TextView; only new ones get centered 24 sp text and 6 dp vertical padding.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                        context.getResources().getDisplayMetrics());
                textView.setPadding(0, padding, 0, padding);
            }
            // The text is reset on every call, so a recycled cell never keeps the symbol of its
            // old position.
            textView.setText((String) getItem(position));
            return textView;
        }
    }
}
