/*
 * A full-screen, two-step guide overlay. Tapping either image of step one hides and disables it
 * and reveals step two. Tapping either image of step two stores a flag in shared preferences
 * saying the guide is finished, then closes the popup. Step two starts hidden, so step one is the
 * only part the user can tap first.
 */
package com.ixnorex.hailiao.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;

public class GuideStpePopuWinodow extends PopupWindow implements
		 OnClickListener {

	private View mMenuView;
	private ImageView imageViewStep1;
	private ImageView imageViewIKnow1;
	private ImageView imageViewStep2;
	private ImageView imageViewIKnow2;
	private static final String SHAREDPREFERENCES_GUIDESTEP = "guide_step";

	@SuppressLint("InflateParams")
	public GuideStpePopuWinodow(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_guide_step_panel,
				null);
		imageViewStep1 = (ImageView) mMenuView.findViewById(R.id.guidestep_imageview_step1);
		imageViewIKnow1 = (ImageView) mMenuView.findViewById(R.id.guidestep_imageview_iknow1);
		
		
		imageViewStep1.setOnClickListener(this);
		imageViewIKnow1.setOnClickListener(this);
		  
		imageViewStep2 = (ImageView) mMenuView.findViewById(R.id.guidestep_imageview_step2);
		imageViewIKnow2 = (ImageView) mMenuView.findViewById(R.id.guidestep_imageview_iknow2);
		
		
		imageViewStep2.setOnClickListener(this);
		imageViewIKnow2.setOnClickListener(this);
		// Views that are GONE get no clicks, so step two cannot be reached until step one is
		// tapped.
		imageViewStep2.setVisibility(View.GONE);
		imageViewIKnow2.setVisibility(View.GONE);
		
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupGuideAnimation);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Touches outside the popup do not close it, so the user moves on by tapping the guide
		// images.
		this.setOutsideTouchable(false);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guidestep_imageview_step1:
		case R.id.guidestep_imageview_iknow1:
			imageViewStep1.setVisibility(View.GONE);
			// Disabling as well as hiding keeps the step-one images from handling any further
			// clicks.
			imageViewStep1.setEnabled(false);
			imageViewIKnow1.setVisibility(View.GONE);
			imageViewIKnow1.setEnabled(false);
			imageViewStep2.setVisibility(View.VISIBLE);
			imageViewStep2.setEnabled(true);
			imageViewIKnow2.setVisibility(View.VISIBLE);
			imageViewIKnow2.setEnabled(true);
			break;
		case R.id.guidestep_imageview_iknow2:
		case R.id.guidestep_imageview_step2:
			setGuidStepFinish();
			dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	private void setGuidStepFinish(){
		// Stores false under isFirstInStep in the private guide_step preferences file. commit
		// writes synchronously and blocks until the write is done, so a later read of the key sees
		// the new value.
		SharedPreferences preferences = MainApp.getInstance().getSharedPreferences(SHAREDPREFERENCES_GUIDESTEP, MainApp.getInstance().MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstInStep", false);
		editor.commit();
	}

}
