/*
 * Shows one insurance plan entry as a row with a name on the left, text on the right and a
 * right-hand image whose visibility callers set. Every constructor inflates the same item layout
 * into this RelativeLayout and keeps its three child views, which the setters then update. The
 * constructor that takes PlanDetails also fills both texts at once.
 */
package com.ixnorex.hailiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.dto.insure.PlanDetails;

/**
 * 保险条款控件
 *
 */
public class BenefitsLayout extends RelativeLayout {
    private TextView leftTextView = null;
    private TextView rightTextView = null;
    private ImageView rightImageView = null;

    public BenefitsLayout(Context context) {
        this(context, null);
    }

    public BenefitsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 在RelativeLayout中为该控件提供布局
        inflate(context, R.layout.listviewitem_insure_details, this);
        leftTextView = (TextView) findViewById(R.id.insure_item_left);
        rightTextView = (TextView) findViewById(R.id.insure_item_right);
        rightImageView = (ImageView) findViewById(R.id.insure_item_right_img);
    }

    public BenefitsLayout(Context context, AttributeSet attrs, PlanDetails planDetails) {
        super(context, attrs);
        // 在RelativeLayout中为该控件提供布局
        inflate(context, R.layout.listviewitem_insure_details, this);
        leftTextView = (TextView) findViewById(R.id.insure_item_left);
        rightTextView = (TextView) findViewById(R.id.insure_item_right);
        rightImageView = (ImageView) findViewById(R.id.insure_item_right_img);
        leftTextView.setText(planDetails.getName());
        rightTextView.setText(planDetails.getText());
    }

    public void setPlanDetails(PlanDetails planDetails) {
        leftTextView.setText(planDetails.getName());
        rightTextView.setText(planDetails.getText());
    }

    public void setImgVisibility(int visibility) {
        rightImageView.setVisibility(visibility);
    }
}
