/*
 * Inflates view_goto into this layout, then styles its text and image once from GotoLayout XML
 * attributes read in the constructor. After that, setGotoText is the only way to change the shown
 * text.
 */
package com.ixnorex.hailiao.view.insure;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.util.DisplayUtil;

public class GotoLayout extends LinearLayout {

    private TextView mTextView = null;
    private ImageView mImageView = null;

    public GotoLayout(Context context) {
        this(context, null);
    }

    public GotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_goto, this);
        // initWidget recycles the TypedArray at its end, so the array must not be read after that
        // call.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GotoLayout);
        initWidget(typedArray);
    }

    private void initWidget(TypedArray typedArray) {
        mTextView = (TextView) findViewById(R.id.tv_item);
        // Indices into R.styleable.GotoLayout
        String textHint = typedArray.getString(0);
        int textColor = typedArray.getColor(1, getResources().getColor(R.color.black_28));
        // The default is 12sp converted to pixels; it is applied with COMPLEX_UNIT_PX below so the
        // size is not scaled twice.
        float textSize = typedArray.getDimension(2, DisplayUtil.sp2px(getContext(), 12));


        // 设置TextView的资源
        mTextView.setText(textHint);
        mTextView.setTextColor(textColor);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        mImageView = (ImageView) findViewById(R.id.image_item);
        int imageSrc = typedArray.getResourceId(3, R.drawable.icon_right_arrow);
        // Alpha uses the 0 to 255 scale, and the default 255 leaves the image fully opaque.
        // Styleable index 4 is not read.
        int imageAlpha = typedArray.getInt(5, 255);

        //设置ImageView的资源
        mImageView.setAlpha(imageAlpha);
        mImageView.setImageResource(imageSrc);
        typedArray.recycle();
    }

    //设置文本
    public void setGotoText(String hint) {
        mTextView.setText(hint);
    }


}
