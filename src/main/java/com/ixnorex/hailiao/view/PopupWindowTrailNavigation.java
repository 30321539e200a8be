/*
 * Shows a full-screen, transparent popup with six option rows that slide up into place, and
 * reports the tapped row as a number from 1 to 6 through OnPopupCallBack. getInstance builds a new
 * popup on each call. Its constructor inflates the layout, and initPopupView configures the
 * window, sends clicks on every row and on the backdrop to onClick, and starts the entry
 * animation. A tap on a row calls the callback and then close, which plays the exit animation and
 * dismisses the popup only when that animation ends. Taps do nothing until setOnItemClick has been
 * called.
 */
package com.ixnorex.hailiao.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixnorex.hailiao.R;

/**
 * 轨迹导航
 */
public class PopupWindowTrailNavigation extends PopupWindow implements View.OnClickListener {
	public View conentView; // 菜单视图
	private FrameLayout fLayoutPopup; // 弹出框背景
	private RelativeLayout rLayoutCar;//汽车
	private RelativeLayout rLayoutBike;//自行车
	private RelativeLayout rLayoutRun;//跑步
	private RelativeLayout rLayoutWalk;//步行
	private RelativeLayout rLayoutClimb;//爬山
	private RelativeLayout rLayoutShip;//船
	private OnPopupCallBack popupCallBack;
	/**
	 * Holds only the most recent instance; getInstance replaces it on every call rather than
	 * reusing it.
	 */
	private static PopupWindowTrailNavigation popupWindowTrailNavigation;

	private PopupWindowTrailNavigation(Context context){

		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popup_layout_trail_navigation, null);

		initPopupView();
	}

	public static PopupWindowTrailNavigation getInstance(Context context){
		popupWindowTrailNavigation = new PopupWindowTrailNavigation(context);
		return popupWindowTrailNavigation;
	}

	/**
	 * 初始化弹出框的视图控件
	 */
	@SuppressWarnings("deprecation")
	private void initPopupView(){

		// 设置视图
		this.setContentView(conentView);
		// 设置弹出框的宽度和高度
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Full width and height let the backdrop frame cover the screen and catch taps around the
		// rows.
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出框可获得焦点
		this.setFocusable(true);
		// 设置菜单外部可触摸
		this.setOutsideTouchable(true);
		// 更新状态
		this.update();
		// 设置菜单的背景透明（效果更好）
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);

		//找到控件
		fLayoutPopup = (FrameLayout)conentView.findViewById(R.id.popup_self);
		rLayoutCar = (RelativeLayout)conentView.findViewById(R.id.rl_layout_car);
		rLayoutBike = (RelativeLayout)conentView.findViewById(R.id.rl_layout_bike);
		rLayoutRun = (RelativeLayout)conentView.findViewById(R.id.rl_layout_run);
		rLayoutWalk = (RelativeLayout)conentView.findViewById(R.id.rl_layout_walk);
		rLayoutClimb = (RelativeLayout)conentView.findViewById(R.id.rl_layout_climb);
		rLayoutShip = (RelativeLayout)conentView.findViewById(R.id.rl_layout_ship);

		//对控件设置监听器
		fLayoutPopup.setOnClickListener(this);
		rLayoutCar.setOnClickListener(this);
		rLayoutBike.setOnClickListener(this);
		rLayoutRun.setOnClickListener(this);
		rLayoutWalk.setOnClickListener(this);
		rLayoutClimb.setOnClickListener(this);
		rLayoutShip.setOnClickListener(this);

		startAnimation();
	}

	public interface OnPopupCallBack{
		void onItemSeclect(int item);
	}

	@Override
	public void onClick(View v){

		// With no callback registered, onClick neither reports an item nor closes, and this
		// includes the backdrop.
		if(popupCallBack != null){

			switch (v.getId()){

				case R.id.popup_self:
					this.close();
					break;

				case R.id.rl_layout_car:
					// Item numbers follow the row order: car 1, bike 2, run 3, walk 4, climb 5,
					// ship 6.
					this.popupCallBack.onItemSeclect(1);
					this.close();
					break;
				case R.id.rl_layout_bike:
					this.popupCallBack.onItemSeclect(2);
					this.close();
					break;

				case R.id.rl_layout_run:
					this.popupCallBack.onItemSeclect(3);
					this.close();
					break;
				case R.id.rl_layout_walk:
					this.popupCallBack.onItemSeclect(4);
					this.close();
					break;

				case R.id.rl_layout_climb:
					this.popupCallBack.onItemSeclect(5);
					this.close();
					break;
				case R.id.rl_layout_ship:
					this.popupCallBack.onItemSeclect(6);
					this.close();
					break;
			}
		}
	}

	//动画入场
	private void startAnimation(){

		//以控件自身尺寸为参照，从下方1.8倍自身高度处移入
		TranslateAnimation sa = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF,1.8f,
				Animation.RELATIVE_TO_SELF,0f
		);

		// All six rows share one animation object: each starts 1.8 of its own height below its
		// place and overshoots slightly over 700 ms. Fill-after is off, so the rows rest at their
		// layout positions afterwards.
		sa.setDuration(700);
		sa.setInterpolator(new OvershootInterpolator());
		sa.setFillAfter(false);

		rLayoutCar.startAnimation(sa);
		rLayoutBike.startAnimation(sa);
		rLayoutRun.startAnimation(sa);
		rLayoutWalk.startAnimation(sa);
		rLayoutClimb.startAnimation(sa);
		rLayoutShip.startAnimation(sa);

	}

	//动画出场
	private void exitAnimation(){

		TranslateAnimation sb = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF,0f,
				Animation.RELATIVE_TO_SELF,2.5f
		);

		sb.setDuration(300);
		// Fill-after keeps the rows 2.5 heights down after the 300 ms slide, so they stay out of
		// place until dismiss removes the window.
		sb.setFillAfter(true);

		rLayoutCar.startAnimation(sb);
		rLayoutBike.startAnimation(sb);
		rLayoutRun.startAnimation(sb);
		rLayoutWalk.startAnimation(sb);
		rLayoutClimb.startAnimation(sb);
		rLayoutShip.startAnimation(sb);

		// Dismissal waits for onAnimationEnd, so the window stays showing while the rows slide
		// out.
		sb.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	//关闭弹窗
	public void close(){
		// Does not dismiss at once; dismiss follows the end of the exit animation.
		exitAnimation();
	}

	public void setOnItemClick(OnPopupCallBack popupCallBack){
		this.popupCallBack = popupCallBack;
	}
}
