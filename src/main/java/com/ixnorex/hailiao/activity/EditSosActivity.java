/*
 * Lets the user edit the emergency (SOS) contact's name, mobile number and mail, prefilled from
 * MainApp, and submit them over the network, or over the Beidou link through HailiaoHandler when
 * there is no network. A save click validates the input, copies the fields, shows a progress
 * dialog and arms a 30-second timeout. The network path passes its result to every listener in
 * HailiaoHandler.agentListeners. onReceiveChangeSOSResult here closes the dialog, and on success
 * stores the values in MainApp and finishes. Whether the dialog is still showing is how the
 * timeout tells that no result has arrived yet.
 */
package com.ixnorex.hailiao.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.view.TextProgressDialog;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑SOS紧急联系人，通过网络或北斗提交
 *
 */

public class EditSosActivity extends BaseActivity implements View.OnClickListener {
	private EditText editTextName;
	private EditText editTextMob;
	private EditText editTextMail;
	/**
	 * Copies of the inputs taken at save time. onReceiveChangeSOSResult writes these, not the live
	 * text fields, into MainApp, so edits made while waiting are not stored.
	 */
	private String sosName;
	private String sosMob;
	private String sosMail;
	/**
	 * One dialog is shared by both send paths and the timeout. Cancelling it marks the request as
	 * finished, so the timeout stays silent.
	 */
	private TextProgressDialog dlg;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_editsos;
	}

	@Override
	protected void viewsInit() {
		findViewById(R.id.editsos_button_save).setOnClickListener(this);
		editTextName = (EditText) findViewById(R.id.editsos_editText_name);
		editTextMob = (EditText) findViewById(R.id.editsos_editText_mob);
		editTextMail = (EditText) findViewById(R.id.editsos_editText_mail);
		dlg = new TextProgressDialog(getActivity());
		dlg.setTextView("正在设置...");
	}

	@Override
	protected void datasInit() {
		editTextName.setText(MainApp.getInstance().getSosName());
		editTextMail.setText(MainApp.getInstance().getSosMail());
		editTextMob.setText(MainApp.getInstance().getSosMob());
		
		
	}

	@Override
	protected void showContent() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.editsos_button_save:

			// Saving is refused only when Bluetooth is offline and the network is also off; either
			// one is enough to continue.
			if (!MainApp.getInstance().bleOnline) {
				if (!HailiaoMethod.getInstance().isOpenNetwork(EditSosActivity.this)) {
					MainApp.getInstance().showMsg("请先连接蓝牙登陆或开启网络");
					return;
				}
			}

			
			if (inputValid()) {
				sosName = editTextName.getText().toString();
				sosMob = editTextMob.getText().toString();
				sosMail = editTextMail.getText().toString();

				dlg.show();

				// 30秒后仍未返回结果则提示超时
				delayHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// If a result or an early error has already cancelled the dialog, the
						// timeout does nothing. Otherwise it cancels the dialog and posts the
						// message through runOnUiThread.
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
				}, 30000);

				// The network takes priority: with Bluetooth online and the network on, the
				// request still goes over the network.
				if (HailiaoMethod.getInstance().isOpenNetwork(EditSosActivity.this)) {
					new AsyncTask<Void, Void, String>() {
						@Override
						protected String doInBackground(Void... params) {
							return MainApp.getInstance().changeSos(sosName,
									sosMail, sosMob);
						}

						@Override
						protected void onPostExecute(String result) {
							// A null reply counts as a failure here directly, without going
							// through the listeners.
							if (result == null) {
								showMsg("修改失败，系统异常");
								dlg.cancel();
							} else {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									String status = jsonObject
											.getString("status");
									// Any status other than "OK" reports failure. A reply that is
									// not JSON, or that lacks "status", only prints the stack
									// trace and leaves the dialog to the timeout.
									if (status.equals("OK")) {
										// The result is broadcast to every listener in
										// HailiaoHandler.agentListeners rather than passed to this
										// activity directly.
										for (AgentListener agentListener : HailiaoHandler.agentListeners) {
											agentListener
													.onReceiveChangeSOSResult(true);
										}
									} else {
										for (AgentListener agentListener : HailiaoHandler.agentListeners) {
											agentListener
													.onReceiveChangeSOSResult(false);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}.execute();
				}else{
					// 无网络时通过北斗发送
					
					if (MainApp.getInstance().sentWaitSec == 0) {
						// 信号太弱则不发送，信号较弱时仍发送但给出提示
						if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
							showMsg("当前北斗网络信号太弱，无法发送请求，建议将海聊终端移动到空旷向南的地方。");
							dlg.cancel();
							return;
						}else if(MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK){
							showMsg("正在通过北斗发送请求，当前北斗网络信号较弱，建议将海聊终端移动到空旷向南的地方。");
							dlg.cancel();
						}else{
							showMsg("正在通过北斗发送请求,请稍等");
						}
						// The box takes SOS contacts as (name, phone) pairs; the mail goes only over the network.
						HailiaoHandler.getInstance().sendSetSos(Collections.singletonList(new DeviceContact(sosName, sosMob)));
						// Restarts the send-interval countdown. Until sentWaitSec is back at 0,
						// the branch below refuses another Beidou send and shows the remaining
						// seconds.
						MainApp.getInstance().startNewSentWaitSecTimer();
					}else{
						showMsg("发送频度未到，请等待"+MainApp.getInstance().sentWaitSec+"秒");
						dlg.cancel();
					}
				}
			}
			break;
		}
	}

	/**
	 * Checks the fields in order and toasts only the first failure; it returns true only when all
	 * checks pass. Any exception, such as GB2312 being unavailable, shows "未知错误" and returns
	 * false.
	 */
	private boolean inputValid() {
		try {
			if (TextUtils.isEmpty(editTextName.getText().toString().trim())) {
				Toast.makeText(EditSosActivity.this, "请输入紧急联系人名称",
						Toast.LENGTH_SHORT).show();
			} else if (editTextName.getText().toString()
					.getBytes("gb2312").length > 12) {
				// The untrimmed name is limited to 12 bytes in GB2312, which takes one byte per
				// ASCII character and two per Chinese character: 12 letters pass, 13 fail.
				Toast.makeText(EditSosActivity.this,
						"名称长度不能超过10个字符（5个中文）", Toast.LENGTH_SHORT).show();
			} else if (!CommonMethod.isMobile(editTextMob.getText().toString())) {
				// The mobile number is checked untrimmed, while the mail checks below use trimmed
				// text.
				Toast.makeText(EditSosActivity.this,
						"请输入正确的紧急联系人手机号码", Toast.LENGTH_SHORT).show();
			}  else if (TextUtils.isEmpty(editTextMail.getText().toString()
					.trim())) {
				Toast.makeText(EditSosActivity.this, "请输入紧急联系人邮箱",
						Toast.LENGTH_SHORT).show();
			} else if (!emailCheck(editTextMail.getText().toString().trim())) {
				Toast.makeText(EditSosActivity.this,
						"请输入正确的紧急联系人邮箱", Toast.LENGTH_SHORT).show();
			} else {
				return true;
			}
		} catch (Exception ex) {
			Toast.makeText(EditSosActivity.this, "未知错误", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return false;
	}

	/**
	 * 设置SOS联系人的结果回调
	 */
	@Override
	public void onReceiveChangeSOSResult(boolean isSuccess) {
		// Both outcomes close the dialog. Only success stores the values captured at click time in
		// MainApp and closes the screen.
		if(isSuccess){
			dlg.cancel();
			showMsg("修改成功");
			
			MainApp.getInstance().setSosMail(sosMail);
			MainApp.getInstance().setSosName(sosName);
			MainApp.getInstance().setSosMob(sosMob);
			
			this.finish();
		}else{
			dlg.cancel();
			showMsg("系统出错，修改失败");
		}
		
	}
	
	/**
	 * 判断邮箱格式
	 * @param email
	 * @return
	 */
	 private boolean emailCheck(String email) {
		  boolean isValid = false;
		  try {
		         String reg =
		    "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		         Pattern regex = Pattern.compile(reg);
		         Matcher matcher = regex.matcher(email);
		         isValid =   matcher.matches();
		  } catch (Exception e) {
		    isValid = false;
		  }
		 return isValid;
	 }
	
}
