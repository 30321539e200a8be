/*
 * Shows the settings screen. Two slide switches store the sound and vibration preferences in
 * MainApp and give a sample ringtone or vibration when turned on, and row layouts open further
 * screens or a logout dialog. viewsInit binds the views, datasInit attaches the listeners, and
 * showContent puts the stored switch states back on screen. The dialog offers two ways out:
 * logging out to the login screen, or calling disConnectBle and closing the whole app.
 */
package com.ixnorex.hailiao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.view.SlideSwitch;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	SlideSwitch slideSwitchSound;
	SlideSwitch slideSwitchVibration;
	ViewGroup layAboutUs;
	ViewGroup laySugession;
	ViewGroup layLoginOff;
	ViewGroup layScore;
	ViewGroup layHelp;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}
	@Override
	protected void viewsInit() {
	    slideSwitchSound = (SlideSwitch)findViewById(R.id.setting_switch_sound);
		slideSwitchVibration = (SlideSwitch)findViewById(R.id.setting_switch_vibration);
		layAboutUs = (RelativeLayout)findViewById(R.id.rlyt_about_us);
		laySugession = (RelativeLayout)findViewById(R.id.rlyt_sugession);
		layLoginOff = (RelativeLayout)findViewById(R.id.rlyt_login_off);
		layScore = (RelativeLayout)findViewById(R.id.rlyt_score);
		layHelp = (RelativeLayout)findViewById(R.id.rlyt_help);
	}

	@Override
	protected void datasInit() {
		layAboutUs.setOnClickListener(this);
		laySugession.setOnClickListener(this);
		layLoginOff.setOnClickListener(this);
		layScore.setOnClickListener(this);
		layHelp.setOnClickListener(this);

		// The default notification tone is resolved once here and reused as the preview sound each
		// time the sound switch is turned on.
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		final Ringtone r = RingtoneManager.getRingtone(getActivity(), notification);
		final Vibrator vibrator = (Vibrator) MainApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);

	    slideSwitchSound.setOnSwitchChangedListener(new SlideSwitch.OnSwitchChangedListener() {
			@Override
			public void onSwitchChanged(SlideSwitch obj, int status) {
				MobclickAgent.onEventValue(MainApp.getInstance(), "SoundSwitch", baseMap, 11);

				// A status of 1 means on, and any other value turns the preference off. The switch
				// is also set explicitly so that its display matches the stored value.
				if (status == 1) {
					MainApp.getInstance().setSoundSwitch(true);
					slideSwitchSound.setStatus(true);
					r.play();
				} else {
					MainApp.getInstance().setSoundSwitch(false);
					slideSwitchSound.setStatus(false);
				}
			}
		});

		// With repeat index -1, vibrate waits 100 ms, vibrates for 400 ms and does not repeat.
		final long[] pattern = { 100, 400 };
		slideSwitchVibration.setOnSwitchChangedListener(new SlideSwitch.OnSwitchChangedListener() {
			@Override
			public void onSwitchChanged(SlideSwitch obj, int status) {
				MobclickAgent.onEventValue(MainApp.getInstance(), "VibrationSwitch", baseMap, 12);

				if(status == 1){
					MainApp.getInstance().setVibrationSwitch(true);
					slideSwitchVibration.setStatus(true);
					vibrator.vibrate(pattern,-1);
				} else {
					MainApp.getInstance().setVibrationSwitch(false);
					slideSwitchVibration. setStatus(false);
				}
			}
		});
	}

	@Override
	protected void showContent() {
		// Reads the preferences kept in MainApp so the switches match the stored settings each
		// time content is shown.
		slideSwitchSound.setStatus(MainApp.getInstance().getSoundSwitch());
        slideSwitchVibration.setStatus(MainApp.getInstance().getVibrationSwitch());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlyt_about_us:
				startActivity(new Intent(getActivity(), AboutUsActivity.class));
			    break;
			case R.id.rlyt_sugession:
				startActivity(new Intent(getActivity(), SuggestionActivity.class));
				break;
			case R.id.rlyt_login_off:
				loginOutDialog();
			    break;
			case R.id.rlyt_help:
				MobclickAgent.onEventValue(MainApp.getInstance(), "IntoHelp", baseMap, 7);
				startActivity(new Intent(getActivity(), HelpActivity.class));
				break;
			default:
				break;
		}
	}

	private void loginOutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		// The dialog is shown first and its window content is then replaced with the custom
		// layout, so the two buttons can only be looked up after this call.
		AlertDialog dialog = builder.show();
		dialog.getWindow().setContentView(R.layout.dialog_exit);
		Button exit = (Button) dialog.findViewById(R.id.exitdialog_exit);
		Button close = (Button) dialog.findViewById(R.id.exitdialog_close);

		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEventValue(MainApp.getInstance(), "LoginOut", baseMap, 8);

				// Clears the stored password and sets beidouOnline to false before opening the
				// login screen. MainTabActivity is closed through MainApp by the string form of
				// its Class, which Class.toString gives as "class " followed by the full name.
				// This activity then finishes itself.
				MainApp.getInstance().setPassword("");
				HailiaoHandler.getInstance().checksjsc(0);
				MainApp.getInstance().beidouOnline = false;
				Intent intentHomeActivity = new Intent(getActivity(), LoginActivity.class);
				dialog.dismiss();
				startActivity(intentHomeActivity);
				MainApp.getInstance().finishActivity(MainTabActivity.class.toString());
				getActivity().finish();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEventValue(MainApp.getInstance(), "CloseApp", baseMap, 9);

				// Unlike logout, this keeps the stored password and ends the whole app through
				// MainApp.exit after disconnecting.
				HailiaoHandler.getInstance().checksjsc(0);
				HailiaoHandler.getInstance().disConnectBle();
				dialog.dismiss();
				MainApp.getInstance().exit();
			}
		});
	}
}
