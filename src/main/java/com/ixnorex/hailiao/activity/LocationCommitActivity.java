/*
 * Lets the user choose how often the terminal reports its location: every 5, 10, 15 or 30 minutes,
 * or the 0 option. The rows act as a single-choice group, and the box matching the stored
 * frequency starts checked. Save sends the chosen value over the network when a network is open,
 * and through Beidou otherwise. A progress dialog stays up until a reply arrives or 30 seconds
 * pass. A reply comes in through onReceiveChangeLocationFreqResult, which stores the new value and
 * closes the screen.
 */
package com.ixnorex.hailiao.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.view.TextProgressDialog;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationCommitActivity extends BaseActivity {
	private RelativeLayout layoutButton5min;
	private RelativeLayout layoutButton10min;
	private RelativeLayout layoutButton15min;
	private RelativeLayout layoutButton30min;
	private RelativeLayout layoutButton0min;
	private CheckBox checkBox5min;
	private CheckBox checkBox10min;
	private CheckBox checkBox15min;
	private CheckBox checkBox30min;
	private CheckBox checkBox0min;
	private Button buttonSave;
	private TextProgressDialog dlg;
	/**
	 * The frequency chosen at save time: 300, 600, 900 or 1800 for the 5, 10, 15 and 30 minute
	 * rows, or 0. It stays -1 until save is pressed.
	 */
	private int locationCommitFreq = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_location_commit;
	}

	@Override
	protected void viewsInit() {
		layoutButton5min = (RelativeLayout) findViewById(R.id.locationCommit_layout_5min);
		layoutButton10min = (RelativeLayout) findViewById(R.id.locationCommit_layout_10min);
		layoutButton15min = (RelativeLayout) findViewById(R.id.locationCommit_layout_15min);
		layoutButton30min = (RelativeLayout) findViewById(R.id.locationCommit_layout_30min);
		layoutButton0min = (RelativeLayout) findViewById(R.id.locationCommit_layout_0min);
		checkBox5min = (CheckBox) findViewById(R.id.locationCommit_checkbox_5min);
		checkBox10min = (CheckBox) findViewById(R.id.locationCommit_checkbox_10min);
		checkBox15min = (CheckBox) findViewById(R.id.locationCommit_checkbox_15min);
		checkBox30min = (CheckBox) findViewById(R.id.locationCommit_checkbox_30min);
		checkBox0min = (CheckBox) findViewById(R.id.locationCommit_checkbox_0min);
		buttonSave = (Button) findViewById(R.id.locationCommit_button_save);
		dlg = new TextProgressDialog(getActivity());
		dlg.setTextView("正在设置...");
	}

	@Override
	protected void datasInit() {
		// A stored value outside these five leaves every box unchecked, so save asks the user to
		// choose first.
		if (MainApp.getInstance().getLocationCommitFreq() == 300) {
			checkBox5min.setChecked(true);
		} else if (MainApp.getInstance().getLocationCommitFreq() == 600) {
			checkBox10min.setChecked(true);
		} else if (MainApp.getInstance().getLocationCommitFreq() == 900) {
			checkBox15min.setChecked(true);
		} else if (MainApp.getInstance().getLocationCommitFreq() == 1800) {
			checkBox30min.setChecked(true);
		} else if (MainApp.getInstance().getLocationCommitFreq() == 0) {
			checkBox0min.setChecked(true);
		}
		buttonSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving needs at least one channel: a Beidou login or an open network.
				if (!MainApp.getInstance().beidouOnline && !HailiaoMethod.getInstance().isOpenNetwork(getActivity())) {
					MainApp.getInstance().showMsg("请先连接蓝牙登陆或开启网络");
					return;
				}
				// The first checked box in this order wins. The row handlers below keep at most
				// one box checked.
				if (checkBox5min.isChecked()) {
					locationCommitFreq = 300;
				} else if (checkBox10min.isChecked()) {
					locationCommitFreq = 600;
				} else if (checkBox15min.isChecked()) {
					locationCommitFreq = 900;
				} else if (checkBox30min.isChecked()) {
					locationCommitFreq = 1800;
				}else if(checkBox0min.isChecked()){
					locationCommitFreq = 0;
				} else {
					showMsg("请选择自动上报位置信息的周期");
					return;
				}
				dlg.show();
				// After 30 s, if the dialog is still showing because no result has cancelled it,
				// the dialog is dismissed and a timeout message is shown.
				delayHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (dlg.isShowing()) {
							dlg.cancel();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									showMsg("请求超时，请重试");

								}
							});

						}

					}
				}, 30000L);// 三十秒超时

				// The network is preferred whenever it is open, even while Beidou is online.
				if (HailiaoMethod.getInstance().isOpenNetwork(getActivity())) {
					// 网络修改设置
					new AsyncTask<Void, Void, String>() {

						@Override
						protected String doInBackground(Void... params) {
							return MainApp.getInstance().changeLocationUploadFreq(locationCommitFreq);
						}

						@Override
						protected void onPostExecute(String result) {
							// A null response means the request failed, and the dialog is closed
							// at once.
							if (result == null) {
								showMsg(getString(R.string.network_error));
								dlg.cancel();
							} else {
								try {
									JSONObject obj = new JSONObject(result);
									// Only status "OK" passes result.locationFreq to every
									// registered agent listener. Any other status, or a parse
									// error, leaves the dialog open until the 30 s timeout.
									if (obj.getString("status").equals("OK")) {
										int freq = obj.getJSONObject("result").getInt("locationFreq");
										for (AgentListener agentListener : HailiaoHandler.agentListeners) {
											agentListener.onReceiveChangeLocationFreqResult(freq);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					}.execute((Void) null);
				} else {
					// A non-zero sentWaitSec means the Beidou send interval has not yet passed,
					// and the remaining seconds are shown.
					if (MainApp.getInstance().sentWaitSec == 0) {
						if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
							showMsg("当前北斗网络信号太弱，无法发送请求，建议将海聊终端移动到空旷向南的地方。");
							dlg.cancel();
						} else {
							// A weak signal still sends the request but closes the dialog right
							// away. A bad signal, handled above, sends nothing.
							if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
								showMsg("正在通过北斗发送请求，当前北斗网络信号较弱，建议将海聊终端移动到空旷向南的地方。");
								dlg.cancel();
							} else {
								showMsg("正在通过北斗发送请求,请稍等");
							}
							HailiaoHandler.getInstance().sendChangeLocationFreq(locationCommitFreq);
							// Starting the wait timer after each Beidou send is what makes
							// sentWaitSec non-zero for the next attempt.
							MainApp.getInstance().startNewSentWaitSecTimer();// 启动发送时间间隔限制

						}
					} else {
						showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
						dlg.cancel();
					}
				}

			}

		});

		// Each row click checks its own box and clears the other four, so the five boxes behave
		// like a single-choice group.
		layoutButton5min.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkBox5min.setChecked(true);
				checkBox15min.setChecked(false);
				checkBox30min.setChecked(false);
				checkBox10min.setChecked(false);
				checkBox0min.setChecked(false);
			}
		});
		layoutButton10min.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkBox5min.setChecked(false);
				checkBox15min.setChecked(false);
				checkBox30min.setChecked(false);
				checkBox10min.setChecked(true);
				checkBox0min.setChecked(false);
			}
		});
		layoutButton15min.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkBox5min.setChecked(false);
				checkBox15min.setChecked(true);
				checkBox30min.setChecked(false);
				checkBox10min.setChecked(false);
				checkBox0min.setChecked(false);
			}
		});
		layoutButton30min.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkBox5min.setChecked(false);
				checkBox15min.setChecked(false);
				checkBox30min.setChecked(true);
				checkBox10min.setChecked(false);
				checkBox0min.setChecked(false);
			}
		});
		layoutButton0min.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkBox5min.setChecked(false);
				checkBox15min.setChecked(false);
				checkBox30min.setChecked(false);
				checkBox10min.setChecked(false);
				checkBox0min.setChecked(true);
			}
		});

	}

	@Override
	protected void showContent() {
	}

	@Override
	public void onReceiveChangeLocationFreqResult(int changeLocationfreq) {
		// -1 signals a failed change. Any other value is accepted as the new frequency.
		if (changeLocationfreq != -1) {
			dlg.cancel();
			showMsg("修改成功");
			// The value is saved in the app state and also handed to the handler's location
			// parameters together with the server card number, and then the screen closes.
			MainApp.getInstance().setLocationCommitFreq(changeLocationfreq);
			HailiaoHandler.getInstance().setLocationParams(MainApp.getInstance().getServerCardNumber(),
					String.valueOf(changeLocationfreq));
			finish();

		} else {
			dlg.cancel();
			showMsg("系统出错，修改失败");
		}
	}

}
