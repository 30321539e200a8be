/*
 * Stand-in for com.zhy.view.flowlayout.TagFlowLayout (library zhy flowlayout, not served): a
 * FlowLayout whose children are the tag views of a TagAdapter, each in a checkable frame; a tap
 * toggles the tag's selection and is reported to the listener.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Selected tags are drawn in the checked state (the tag view duplicates its frame's state, so its
 * selectors use state_checked). The layout attribute max_select (app namespace) limits how many
 * tags may be selected: 1 makes a tap move the selection, -1 (default) sets no limit.
 */
public class TagFlowLayout extends FlowLayout {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    private final int mSelectedMax;
    /**
     * The selection lives only in this set and is lost when the view is recreated. The library's
     * TagFlowLayout saves it in onSaveInstanceState and restores it.
     */
    private final Set<Integer> mSelected = new HashSet<>();

    /**
     * Told of a tap on a tag: its view, its position in the adapter and this layout.
     */
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSelectedMax = attrs == null ? -1 : attrs.getAttributeIntValue(APP_NS, "max_select", -1);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setLayout(this);
        mSelected.clear();
        mSelected.addAll(adapter.getPreCheckedList());
        changeAdapter();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    /**
     * Selects exactly these positions.
     */
    void setSelected(Set<Integer> positions) {
        mSelected.clear();
        mSelected.addAll(positions);
        changeAdapter();
    }

    /**
     * Builds the tag views again from the adapter, keeping the selection of positions that still
     * exist.
     */
    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        int count = mTagAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            TagView frame = new TagView(getContext());
            tagView.setDuplicateParentStateEnabled(true);
            ViewGroup.LayoutParams lp = tagView.getLayoutParams();
            if (lp != null) {
                // The frame takes the tag's place (and margins) in the flow.
                frame.setLayoutParams(lp);
                frame.addView(tagView, new FrameLayout.LayoutParams(lp.width, lp.height));
            } else {
                // A tag view without layout params gets a frame with default wrap-content params
                // and no margins. The library's TagFlowLayout gives such a frame a 5dp margin on
                // each side.
                frame.addView(tagView);
            }
            frame.setChecked(mSelected.contains(i));
            final int position = i;
            frame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle((TagView) v, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(frame);
        }
    }

    private void toggle(TagView frame, int position) {
        if (frame.isChecked()) {
            frame.setChecked(false);
            mSelected.remove(position);
            return;
        }
        if (mSelectedMax == 1 && !mSelected.isEmpty()) {
            for (int old : mSelected) {
                if (old < getChildCount()) {
                    ((TagView) getChildAt(old)).setChecked(false);
                }
            }
            mSelected.clear();
        } else if (mSelectedMax > 0 && mSelected.size() >= mSelectedMax) {
            return;
        }
        frame.setChecked(true);
        mSelected.add(position);
    }

    /**
     * Frame of one tag, carrying its checked state.
     */
    static class TagView extends FrameLayout implements Checkable {

        private static final int[] CHECK_STATE = new int[]{android.R.attr.state_checked};
        private boolean mChecked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public int[] onCreateDrawableState(int extraSpace) {
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (mChecked) {
                mergeDrawableStates(states, CHECK_STATE);
            }
            return states;
        }

        @Override
        public void setChecked(boolean checked) {
            if (mChecked != checked) {
                mChecked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }
    }
}
