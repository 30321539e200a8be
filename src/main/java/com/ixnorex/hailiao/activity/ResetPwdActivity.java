/*
 * Lets a user reset a forgotten password in two steps: one button asks the server, through
 * MainApp, to send a verification code to the entered phone number, and the other validates the
 * form and submits the code, phone and new password. Both network calls run in an AsyncTask and
 * parse a JSON reply on the UI thread. The progress dialog dlg is shared between the commit task
 * and onDestroy. A successful code request starts a background countdown that keeps the code
 * button disabled for about a minute.
 */
package com.ixnorex.hailiao.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.constant.MobKey;
import com.ixnorex.hailiao.view.TextProgressDialog;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends BaseActivity {
	
	private Button btnGetCode;
	private Button btnCommit;
	private EditText etCode;
	private EditText etPhone;
	private EditText etPassword;
	private EditText etPasswordagn;
	
	private TextProgressDialog dlg;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_resetpwd;
	}

	@Override
	protected void viewsInit() {
		btnGetCode = (Button)findViewById(R.id.retpwd_button_getCode);
		btnCommit = (Button)findViewById(R.id.retpwd_button_commit);
		etCode = (EditText)findViewById(R.id.retpwd_edittext_code);
		etPhone = (EditText)findViewById(R.id.retpwd_edittext_phone);
		etPassword = (EditText)findViewById(R.id.retpwd_edittext_psw);
		etPasswordagn = (EditText)findViewById(R.id.retpwd_edittext_pswagn);
		dlg = new TextProgressDialog(getActivity());
		dlg.setTextView("正在重置密码...");
		etCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btnGetCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String countryCode = MainApp.getInstance().countryCodeType.toString();
				final String phone = etPhone.getText().toString().trim();
				if (!phone.equals("")) {
					new AsyncTask<Void, Void, String>() {
						
						@Override
						protected String doInBackground(Void... params) {
							// Returns the raw reply body; onPostExecute treats null as a network
							// failure.
							return MainApp.getInstance().getCode(countryCode, phone,MobKey.MOBKEY_FORGETPWD);
						}
						
						@Override
						protected void onPostExecute(String result) {
							if(result == null) {
								showMsg("获取验证码失败，请检查是否在公网环境下");
							} else {
								try {
									JSONObject jsonObject = new JSONObject(result);
									// The reply must carry a boolean "result". If that key is
									// missing or the JSON is malformed, the exception is only
									// printed and the user sees no message.
									boolean b = jsonObject.getBoolean("result");
									if (b) {
										// 发送验证码成功，显示获取验证码倒计时
										startCodeThread();
										showMsg("验证码已发送");
									} else {
										//发送验证码失败，显示失败原因
										showMsg(jsonObject.getString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

					}.execute((Void) null);

				} else {
					showMsg("请先填写手机号码");
				}
			}
		});

		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = etPhone.getText().toString().trim();
				final String psw = etPassword.getText().toString().trim();
				final String pswagn = etPasswordagn.getText().toString().trim();
				final String code = etCode.getText().toString().trim();

				// Checks run in this order and stop at the first failure, so each click shows one
				// message. Both password fields are trimmed before comparison, so "abc " and "abc"
				// count as equal.
				if (phone.length() == 0) {
					showMsg("手机号码不能为空");
				} else if (psw.length() == 0) {
					showMsg("密码不能为空");
				} else if (!psw.equals(pswagn)) {
					showMsg("两次密码不一致");
				} else if (code.length() == 0) {
					showMsg("验证码不能为空");
				}else if(!code.toString().matches("^[0-9]{6}$")){
					showMsg("格式不对，验证码为0~9组成的6位数");
				} else{
					dlg.show();
					new AsyncTask<Void, Void, String>() {

						@Override
						protected String doInBackground(Void... params) {
							 return MainApp.getInstance().resetpwd(etCode.getText().toString(), phone, psw);
						}

						@Override
						protected void onPostExecute(String result) {
							// When MainApp reports that the current activity has changed, the
							// reply is dropped entirely, including the dialog dismissal and any
							// message.
							if(!MainApp.getInstance().isCurrentActivityChanged(getActivity())) {
								if (dlg != null && dlg.isShowing()) {
									dlg.cancel();
								}
								if (result == null) {
									showMsg("网络出错，检测是否公网条件下");
								} else {
									try {
										JSONObject jb = new JSONObject(result);
										String status = jb.getString("status");
										// Any status other than "OK" is shown as a wrong code. A
										// JSON error is only printed, after the dialog has already
										// been cancelled.
										if (status.equals("OK")) {
											showMsg("重置密码成功");
                			    	    	finish();
										} else {
                                            showMsg("验证码错误");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}.execute((Void) null);
				}
			}
		});
	}
	

	@Override
	protected void datasInit() {
	}

	@Override
	protected void showContent() {
		
	}
	
	/**
	 * Cancels a progress dialog that is still showing, so it does not outlive the activity's
	 * window.
	 */
	protected void onDestroy() {
        super.onDestroy();
        if (dlg != null && dlg.isShowing()) {
        	dlg.cancel();
        }
    }
	
	/**
	 * Runs the countdown on a plain thread that sleeps one second between steps and posts every
	 * button change to the UI thread through runOnUiThread.
	 */
	private void startCodeThread() {
		new Thread() {
			int seconds = 0;
			public void run() {
				if (seconds == 0) {
					seconds = 60;
					runOnUiThread(new Runnable() {
						public void run() {
							btnGetCode.setEnabled(false);
						}
					});
					roll();
				}
			}
			
			// Calls itself once per second. Each step posts a runnable that decrements seconds and
			// shows the remaining time, so the label runs 59, 58 and so on down to 0. Once seconds
			// is 0, the next call re-enables the button and restores its text. An interrupt during
			// sleep ends the recursion without re-enabling the button.
			private void roll() {
				if (seconds > 0) {
					runOnUiThread(new Runnable() {
						public void run() {
							btnGetCode.setText((--seconds) + "s后重新获取");
						}
					});
					try {
						sleep(1000);
						roll();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							btnGetCode.setEnabled(true);
							btnGetCode.setText("点击获取验证码");
						}
					});
				}
			};
		}.start();
	}
}
