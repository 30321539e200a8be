/*
 * Shows up to three emergency contacts kept on MainApp, lets the user add or edit them in
 * EditSosContactActivity, and saves all three at once. datasInit copies MainApp's values into the
 * three slot views and the sos fields, and onActivityResult writes edits back into those views
 * only. The save button snapshots the views into the fields and sends them over the network
 * through MainApp.changeSos, or takes the Beidou path when no network is open. The server reply
 * goes to each listener in HailiaoHandler.agentListeners, and onReceiveChangeSOSResult commits the
 * snapshot to MainApp and closes the screen on success. A reused progress dialog and a 30-second
 * timer bracket each save.
 */
package com.ixnorex.hailiao.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.valledex.util.BdCommonMethod;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.view.TextProgressDialog;
import com.ixnorex.hailiao.view.insure.SuperTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 紧急联系人设置
 */

public class SosContactActivity extends BaseDeviceActivity implements View.OnClickListener {
	
	/**
	 * Snapshot of the three slots taken at save time. onReceiveChangeSOSResult stores a slot only
	 * when its mobile is non-empty and clears it to null otherwise. They start as empty strings,
	 * so that equals check never meets null.
	 */
	private String sosName1 = "",sosName2 = "",sosName3 = "",
				   sosMob1 = "",sosMob2 = "",sosMob3 = "";

	/**
	 * Slot rows. A row that is GONE counts as an empty slot, both for the add limits in onClick
	 * and for choosing where a new contact goes in onActivityResult.
	 */
	ViewGroup lytSosAdd, lytSosContact1, lytSosContact2, lytSosContact3;
	TextView tvSosMob1, tvSosName1, tvSosMob2, tvSosName2, tvSosMob3, tvSosName3;

	@BindView(R.id.emptycontact_layout) SuperTextView emptyContactLayout;
	@BindView(R.id.btn_name) Button btnSave;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_soscontact;
	}

	private TextProgressDialog dlg;

	/**
	 * Chooses between the empty-state prompt and the add row from UserManager's SOS state, not
	 * from which slot rows are visible on this screen.
	 */
	private void isShowEmpty() {
		if (UserManager.getInstance().isSOSEmpty()){
			emptyContactLayout.setVisibility(View.VISIBLE);
			lytSosAdd.setVisibility(View.GONE);
		}else{
			emptyContactLayout.setVisibility(View.GONE);
			lytSosAdd.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void viewsInit() {
		super.viewsInit();
		lytSosAdd = (ViewGroup) findViewById(R.id.layout_sos_addcontact);
		lytSosContact1 = (ViewGroup) findViewById(R.id.layout_sos_contact1);
		lytSosContact2 = (ViewGroup) findViewById(R.id.layout_sos_contact2);
		lytSosContact3 = (ViewGroup) findViewById(R.id.layout_sos_contact3);
		tvSosMob1 = (TextView) findViewById(R.id.tv_sos1_mob);
		tvSosMob2 = (TextView) findViewById(R.id.tv_sos2_mob);
		tvSosMob3 = (TextView) findViewById(R.id.tv_sos3_mob);
		tvSosName1 = (TextView) findViewById(R.id.tv_sos1_name);
		tvSosName2 = (TextView) findViewById(R.id.tv_sos2_name);
		tvSosName3 = (TextView) findViewById(R.id.tv_sos3_name);

		btnSave.setText("保存到云端");
		// One dialog is reused for every save. The timeout and both reply paths cancel it, and the
		// timeout acts only while it is still showing.
		dlg = new TextProgressDialog(getActivity());
		dlg.setTextView("正在设置...");
	}

	@Override
	protected void datasInit() {
		lytSosAdd.setOnClickListener(this);
		lytSosContact1.setOnClickListener(this);
		lytSosContact2.setOnClickListener(this);
		lytSosContact3.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		emptyContactLayout.setOnClickListener(this);

		// 初始化按钮
		isShowEmpty();

		// A null mobile in MainApp marks an unused slot, matching how onReceiveChangeSOSResult
		// clears it. The stored name is then not read.
		if (MainApp.getInstance().getSosMob1() == null) {
			lytSosContact1.setVisibility(View.GONE);
		} else {
			sosMob1 = MainApp.getInstance().getSosMob1();
			sosName1 = MainApp.getInstance().getSosName1();
			lytSosContact1.setVisibility(View.VISIBLE);
			tvSosName1.setText(MainApp.getInstance().getSosName1());
			tvSosMob1.setText(MainApp.getInstance().getSosMob1());
		}

		if (MainApp.getInstance().getSosMob2() == null) {
			lytSosContact2.setVisibility(View.GONE);
		} else {
			sosMob2 = MainApp.getInstance().getSosMob2();
			sosName2 = MainApp.getInstance().getSosName2();
			lytSosContact2.setVisibility(View.VISIBLE);
			tvSosName2.setText(MainApp.getInstance().getSosName2());
			tvSosMob2.setText(MainApp.getInstance().getSosMob2());
		}

		if (MainApp.getInstance().getSosMob3() == null) {
			lytSosContact3.setVisibility(View.GONE);
		} else {
			sosMob3 = MainApp.getInstance().getSosMob3();
			sosName3 = MainApp.getInstance().getSosName3();
			lytSosContact3.setVisibility(View.VISIBLE);
			tvSosName3.setText(MainApp.getInstance().getSosName3());
			tvSosMob3.setText(MainApp.getInstance().getSosMob3());
		}
	}

	@Override
	protected void showContent() {
	}

	/**
	 * Values of the "editType" extra sent to the editor, telling it whether to add a new contact
	 * or edit an existing one.
	 */
	public static final String ADDSOSCONTACT = "addSosContact";
	public static final String EDITSOSCONTACT = "editSosContact";


	@Override
	public void onClick(View v) {
		// The first two slot mobiles go with every request, whatever was clicked. Request codes
		// tell onActivityResult what to do: 0 adds into the first free slot, and 1 to 3 edit that
		// slot.
		final Intent i = new Intent(this, EditSosContactActivity.class);
		i.putExtra("sosMob1", tvSosMob1.getText().toString().trim());
		i.putExtra("sosMob2", tvSosMob2.getText().toString().trim());
		switch (v.getId()) {

			/**
			 * 添加用户
			 */
			case R.id.emptycontact_layout:
				// From the empty prompt, adding is refused once slots 1 and 2 are both shown. Slot
				// 3 is not checked here.
				if (lytSosContact1.getVisibility() == View.VISIBLE && lytSosContact2.getVisibility() == View.VISIBLE) {
					showMsg("最多可以设置两个紧急联系人");
					return;
				}
				i.putExtra("editType", ADDSOSCONTACT);
				i.putExtra("sosConotactId", "0");
				startActivityForResult(i, 0);
				break;
			case R.id.layout_sos_addcontact:
				// Here the message is only shown; the editor is opened either way.
				if (lytSosContact1.getVisibility() == View.VISIBLE) {
					showMsg("普通用户最多设置一个紧急联系人");
				}
				i.putExtra("editType", ADDSOSCONTACT);
				i.putExtra("sosConotactId", "0");
				startActivityForResult(i, 0);
				break;

			/**
			 * 编辑用户
			 */
			case R.id.layout_sos_contact1:
				i.putExtra("editType", EDITSOSCONTACT);
				i.putExtra("sosMob", tvSosMob1.getText().toString().trim());
				i.putExtra("sosName", tvSosName1.getText().toString().trim());
				startActivityForResult(i, 1);
				break;
			case R.id.layout_sos_contact2:
				i.putExtra("editType", EDITSOSCONTACT);
				i.putExtra("sosMob", tvSosMob2.getText().toString().trim());
				i.putExtra("sosName", tvSosName2.getText().toString().trim());
				startActivityForResult(i, 2);
				break;
			case R.id.layout_sos_contact3:
				i.putExtra("editType", EDITSOSCONTACT);
				i.putExtra("sosMob", tvSosMob3.getText().toString().trim());
				i.putExtra("sosName", tvSosName3.getText().toString().trim());
				startActivityForResult(i, 3);
				break;

			/**
			 * 保存
			 */
			case R.id.btn_name:

				// Saving needs either a Beidou link or an open network. With neither, it stops
				// before taking any snapshot or opening the dialog.
				if (!MainApp.getInstance().beidouOnline) {
					if (!HailiaoMethod.getInstance().isOpenNetwork(this)) {
						MainApp.getInstance().showMsg("请先连接蓝牙登陆或开启网络");
						return;
					}
				}

				// 获取文本
				sosName1 = tvSosName1.getText().toString();
				sosName2 = tvSosName2.getText().toString();
				sosName3 = tvSosName3.getText().toString();

				sosMob1 = tvSosMob1.getText().toString();
				sosMob2 = tvSosMob2.getText().toString();
				sosMob3 = tvSosMob3.getText().toString();

				// GBK编码后的十六进制长度不超过36，即最多9个汉字
				String name = BdCommonMethod.castHanziStringToGBKHexString(sosName1 + sosName2 + sosName3);
				// Example: names of 4, 3 and 2 Chinese characters make 9 characters and 36 hex
				// digits, so they pass. One more character gives 40 and is refused before the
				// dialog opens.
				if (name.length() > 36) {
					showMsg("姓名字数总和不能超过9个汉字");
					return;
				}
				dlg.show();

				// 判断指令超时，30s不收到指令视为超时
				delayHandler.postDelayed(new Runnable() {
					@Override
					public void run() {

						// If the dialog is still showing after 30 seconds, neither reply path has
						// cancelled it, so the wait is treated as timed out.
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
				}, 30 * 1000);

				// 调接口和调北斗
				if (HailiaoMethod.getInstance().isOpenNetwork(this)) {
					// The network path is used whenever a network is open, even when beidouOnline
					// is set. changeSos runs off the main thread, and its string reply is handled
					// in onPostExecute.
					new AsyncTask<Void, Void, String>() {

						@Override
						protected String doInBackground(Void... params) {
							return MainApp.getInstance().changeSos(sosName1, sosName2, sosName3, sosMob1, sosMob2, sosMob3);
						}

						@Override
						protected void onPostExecute(String result) {
							// null means no reply was obtained. The dialog is cancelled here and
							// no listener is told.
							if (result == null) {
								showMsg(getString(R.string.network_error));
								dlg.cancel();
							}else{
								try {
									JSONObject jdata = new JSONObject(result);
									String status = jdata.getString("status");
									// Only a status of "OK" counts as success. Each listener in
									// HailiaoHandler.agentListeners receives the outcome through
									// onReceiveChangeSOSResult.
									if (status.equals("OK")) {
										// 成功 通知页面修改成功
										for (AgentListener item:HailiaoHandler.agentListeners) {
											item.onReceiveChangeSOSResult(true);
										}
									} else {
										// 错误
										// 通知页面修改失败
										for (AgentListener item:HailiaoHandler.agentListeners) {
											item.onReceiveChangeSOSResult(false);
										}
									}
								} catch (JSONException e) {
									// If the reply is not JSON or has no status, the dialog stays
									// open until the 30-second timer cancels it.
									e.printStackTrace();
								}
							}
						}
					}.execute((Void) null);
				} else if (MainApp.getInstance().sentWaitSec == 0) {
					// Reached only with no network open, and only when sentWaitSec is 0; otherwise
					// the remaining seconds are shown in the else branch below. A bad signal stops
					// the save here.
					if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
						showMsg(getString(R.string.signal_bad_hint));
						dlg.cancel();
						return;
					}
					// A weak signal cancels the dialog but still goes on to start the
					// send-interval timer, just as a normal signal does.
					if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
						showMsg(getString(R.string.signal_weak_hint));
						dlg.cancel();
					} else {
						showMsg("正在通过北斗发送请求,请稍等");
					}
					MainApp.getInstance().startNewSentWaitSecTimer();
				} else {
					showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
					dlg.cancel();
				}
				break;
			default:
				break;
		}

	}

	/**
	 * 验证输入
	 */
	private boolean inputValid() {
		return true;
	}


	@Override
	public void onReceiveChangeSOSResult(boolean result) {

		// On success, the snapshot taken at save time is written to MainApp, not the current
		// views. An empty mobile clears both name and mobile to null, so datasInit hides that slot
		// next time.
		if (result) {
			dlg.cancel();
			showMsg("修改成功");
			if (!sosMob1.equals(""))
			{
				MainApp.getInstance().setSosName1(sosName1);
				MainApp.getInstance().setSosMob1(sosMob1);
			}else{
				MainApp.getInstance().setSosName1(null);
				MainApp.getInstance().setSosMob1(null);
			}
			if (!sosMob2.equals("")) {
				MainApp.getInstance().setSosName2(sosName2);
				MainApp.getInstance().setSosMob2(sosMob2);
			}else{
				MainApp.getInstance().setSosName2(null);
				MainApp.getInstance().setSosMob2(null);
			}
			if (!sosMob3.equals("")) {
				MainApp.getInstance().setSosName3(sosName3);
				MainApp.getInstance().setSosMob3(sosMob3);
			}else{
				MainApp.getInstance().setSosName3(null);
				MainApp.getInstance().setSosMob3(null);
			}
			// Success is the only outcome of a save that closes this screen.
			finish();

		} else {
			dlg.cancel();
			showMsg("系统出错，修改失败");
		}
	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent data) {

		// Runs before the result is applied, so it reflects UserManager's state rather than the
		// slot just added or removed.
		isShowEmpty();

		switch (requestCode) {
			case 0:
				if (resultCode == RESULT_OK) {
					final String mob = data.getStringExtra("sosMob");
					final String name = data.getStringExtra("sosName");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Example: with slot 1 shown and slot 2 hidden, the new contact goes
							// into slot 2. With slots 1 and 2 both shown it goes into slot 3,
							// replacing whatever is shown there.
							if (lytSosContact1.getVisibility() == View.GONE) {
								lytSosContact1.setVisibility(View.VISIBLE);
								tvSosMob1.setText(mob);
								tvSosName1.setText(name);
							} else if (lytSosContact2.getVisibility() == View.GONE) {
								lytSosContact2.setVisibility(View.VISIBLE);
								tvSosMob2.setText(mob);
								tvSosName2.setText(name);
							} else {
								lytSosContact3.setVisibility(View.VISIBLE);
								tvSosMob3.setText(mob);
								tvSosName3.setText(name);
							}
						}
					});
				}
				break;
			case 1:
				if (resultCode == RESULT_OK) {
					final String mob = data.getStringExtra("sosMob");
					final String name = data.getStringExtra("sosName");
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Edits change only the views. Nothing reaches MainApp until a save
							// succeeds.
							tvSosMob1.setText(mob);
							tvSosName1.setText(name);
						}
					});
				} else if (resultCode == 1) {
					// Result code 1 from the editor empties slot 1 and hides its row. The next
					// save then sends empty strings, and on success MainApp clears that slot.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							tvSosMob1.setText("");
							tvSosName1.setText("");
							lytSosContact1.setVisibility(View.GONE);
						}
					});
				}
				break;
			case 2:
				if (resultCode == RESULT_OK) {
					final String mob = data.getStringExtra("sosMob");
					final String name = data.getStringExtra("sosName");
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							tvSosMob2.setText(mob);
							tvSosName2.setText(name);
						}
					});
				} else if (resultCode == 1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tvSosMob2.setText("");
							tvSosName2.setText("");
							lytSosContact2.setVisibility(View.GONE);
						}
					});
				}
				break;
			case 3:
				if (resultCode == RESULT_OK) {
					final String mob = data.getStringExtra("sosMob");
					final String name = data.getStringExtra("sosName");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tvSosMob3.setText(mob);
							tvSosName3.setText(name);
						}
					});
				} else if (resultCode == 1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tvSosMob3.setText("");
							tvSosName3.setText("");
							lytSosContact3.setVisibility(View.GONE);
						}
					});
				}
				break;

			default:
				break;
		}

	}

	private boolean emailCheck(String email) {
		boolean flag = false;
		try {
			String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

}
