/*
 * A splash screen that first requires agreement to the privacy policy, then after a one-second
 * delay routes to the main tabs or to device selection. init either shows the policy dialog or
 * posts a delayed message to mHandler. Agreeing stores the flag and calls init again.
 * handleMessage then dispatches to the matching go method, and each of those finishes this
 * activity. First entry, the neutral build, machine type 0 and the L600 check together decide the
 * target screen.
 */
package com.ixnorex.hailiao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.util.GetVersionCode;

/**
 * 闪屏页，确认隐私政策后根据是否首次进入决定跳转页面
 */
public class SplashActivity extends Activity {
	/**
	 * Message codes for mHandler. init posts only GO_MAINTAB or GO_GUIDE.
	 */
	private static final int GO_HOME 			= 1000;
	private static final int GO_GUIDE 			= 1001;
	private static final int GO_MAINTAB 	= 1002;

	private static final long SPLASH_DELAY_MILLIS = 1000;

	private static final String SHAREDPREFERENCES_NAME 	  = "first_pref";
	private static final String SHAREDPREFERENCES_GUIDESTEP 	  = "guide_step";
	private static final String SHAREDPREFERENCES_VERSIONCODE 	  = "version_code";

	int versionCode;

	boolean notFirstIn = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case GO_HOME:
					goLogin();
					break;
				case GO_GUIDE:
					goGuide();
					break;
				case GO_MAINTAB:
					goMainTab();
					break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		init();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending delayed message, so leaving during the one-second wait does not start
		// another screen.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void init()
	{
		// 验证隐私政策
		if (!ServerManager.getInstance().getIsAgreePrivacy()){
			// Nothing is scheduled while the dialog is open. The route is chosen only after the
			// user agrees, through the second call to init.
			getPrivacyPolicy().show();
		}else{
			// true routes to goMainTab and false to goGuide, both after SPLASH_DELAY_MILLIS.
			notFirstIn = ServerManager.getInstance().notFirstInApp();
			if (notFirstIn) {
				mHandler.sendEmptyMessageDelayed(GO_MAINTAB, SPLASH_DELAY_MILLIS);
			} else {
				mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
			}
		}
	}

	// 启动签署前的隐私政策说明
	public Dialog getPrivacyPolicy(){
		final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_policy, null);
		contentView.findViewById(R.id.txt_read).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full policy on top, while the dialog stays open beneath it so the user
				// returns to the same choice.
				startActivity(new Intent(SplashActivity.this, PrivacyPolicyActivity.class));
			}
		});
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining closes the splash without storing anything, so the dialog appears
				// again on the next launch.
				dialog.dismiss();
				finish();
			}
		});
		contentView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The flag is stored before init runs, so init takes the routing branch instead of
				// reopening the dialog.
				ServerManager.getInstance().setIsAgreePrivacy(true);
				init();
			}
		});
		dialog.setContentView(contentView);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
		contentView.setLayoutParams(layoutParams);
		dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
		// With both cancel paths turned off, only the two buttons close the dialog; the back key
		// and taps outside do nothing.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return dialog;
	}

	private void goMainTab() {

		// A neutral build always opens the main tabs. Otherwise, machine type 0 opens
		// DeviceSelectActivity and any other value opens MainTabActivity.
		if (ServerManager.getInstance().isNeutralApp()) {
			Intent intent = new Intent(this, MainTabActivity.class);
			startActivity(intent);
		} else {
			if (ServerManager.getInstance().getMachineType() == 0) {
				Intent intent = new Intent(this, DeviceSelectActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, MainTabActivity.class);
				startActivity(intent);
			}
		}

		finish();
	}

	private void goLogin() {

		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);

		finish();
	}

	private void goGuide() {
		// 中立版或L600第一次进来直接进入主页
		if (ServerManager.getInstance().isNeutralApp() || InitialDtoMachineInfo.getInstance().isL600()) {
			// This path sets the first-entry flag, so later launches take goMainTab. An L600
			// device is also given Moudle.MACHINE_P1 as its machine type.
			Intent intent = new Intent(this, MainTabActivity.class);
			startActivity(intent);
			ServerManager.getInstance().setNotFirstInApp(true);
			if (InitialDtoMachineInfo.getInstance().isL600()) {
				ServerManager.getInstance().setMachineType(Moudle.MACHINE_P1);
			}

		} else {
			// Other first entries are routed as in goMainTab and leave the first-entry flag
			// unchanged here.
			if (ServerManager.getInstance().getMachineType() == 0) {
				Intent intent = new Intent(this, DeviceSelectActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, MainTabActivity.class);
				startActivity(intent);
			}
		}
		finish();

	}

	private void goBack() {
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("notFirstIn", true);
		editor.apply();

		preferences = MainApp.getInstance().getSharedPreferences(SHAREDPREFERENCES_GUIDESTEP, MODE_PRIVATE);
		editor = preferences.edit();
		editor.putBoolean("isFirstInStep", true);
		editor.apply();
	}

	private void setVersionCode() {
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_VERSIONCODE, MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("versionCode", GetVersionCode.getVersionCode(this));
		editor.apply();
	}

}
