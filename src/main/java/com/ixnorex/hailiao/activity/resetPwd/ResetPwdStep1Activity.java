/*
 * First step of a two-screen reset. It requests an SMS code for the entered number and, once a
 * six-digit code is typed, passes phone and code to ResetPwdStep2Activity as "phone" and "code"
 * extras, then closes itself. The code request runs MainApp.getCode in a background task. A
 * successful reply calls startCodeThread, which disables the get-code button and counts down sixty
 * seconds on a worker thread, posting each text change to the UI thread. Here the code is only
 * checked for format; the server sees it when step two submits the reset.
 */
package com.ixnorex.hailiao.activity.resetPwd;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.constant.MobKey;
import com.ixnorex.hailiao.view.TextProgressDialog;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdStep1Activity extends BaseActivity
{
	private TextProgressDialog dlg;
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_resetpwd_step1;
	}
	private Button btnNext;
	private Button btnGetCode;
	private EditText etCode;
	private EditText etPhone;
	@Override
	protected void viewsInit()
	{
		btnGetCode=(Button)findViewById(R.id.resetpwd_btn_getCode);
		btnNext=(Button)findViewById(R.id.resetpwd_btn_next);
		etCode=(EditText)findViewById(R.id.resetpwd_et_code);
		etPhone=(EditText)findViewById(R.id.resetpwd_et_phone);
		dlg = new TextProgressDialog(getActivity());
	    dlg.setTextView("正在重置密码...");
	    btnGetCode.setOnClickListener(new OnClickListener()
		{
			

			@Override
			public void onClick(View v)
			{
				final String countryCode = MainApp.getInstance().countryCodeType.toString();
				final String phone = etPhone.getText().toString().trim();
				// Only emptiness is checked here; the number's format is not validated before the
				// request.
				if(!phone.equals(""))
				{
					new AsyncTask<Void, Void, String>()
					{

						@Override
						protected String doInBackground(Void... params)
						{
							return MainApp.getInstance().getCode(countryCode, phone, MobKey.MOBKEY_FORGETPWD);
						}

						@Override
						protected void onPostExecute(String s)
						{
							if (!MainApp.getInstance().isCurrentActivityChanged(getActivity()))
							{
								if (s == null)
								{
									showMsg("获取验证码失败，请检查是否在公网环境下");
								}
								else
								{
									try
									{
										JSONObject obj = new JSONObject(s);
										// true当次已经发送，因此不再这次倒计时后，才可发送第二次
										boolean b = obj.getBoolean("result");
										if (b)
										{
											startCodeThread();
											showMsg("验证码已发送");
										}
										else
										{
											// When sending is refused, the server message is shown
											// but no countdown starts.
											showMsg(obj.getString("message"));
										}
									}
									catch (JSONException e)
									{
										e.printStackTrace();
									}
								}
							}
						}
					}.execute((Void)null);
				}
				else
				{
					showMsg("请先填写手机号码");
				}
			}
	    	
	    }); 
	    
	    // Every callback is empty, so edits to the code field have no effect here.
	    etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
		
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
				
			}

			@Override
			public void afterTextChanged(Editable s) {
         
			}
	    	
	    });
	    btnNext.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				 final String phone = etPhone.getText().toString().trim();
				 final String code = etCode.getText().toString().trim();
				// Checks run in order and stop at the first failure; the code must be exactly six
				// digits before moving on.
				if (phone.length() == 0)
				{
					showMsg("手机号码不能为空");
				}
				else if(code.length()==0)
				{
					showMsg("验证码不能为空");
				}
				else if(!code.toString().matches("^[0-9]{6}$")){
					showMsg("格式不对，验证码为0~9组成的6位数");
				}
				else
				{
					dlg.show();
					// Step two reads these exact extra names, so renaming a key on one side breaks
					// the hand-off.
					Intent intent=new Intent(ResetPwdStep1Activity.this,ResetPwdStep2Activity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("code", code);
					startActivity(intent);
					dlg.dismiss();
					// Finishing removes this screen from the back stack, so pressing back from
					// step two does not return here.
					finish();
				}
			
			}
		});
		
	}
	
	//验证码线程
	private void startCodeThread(){
		// seconds belongs to each new thread, so every call starts its own countdown from 60.
		new Thread()
		{
			int seconds=0;
			@Override
			public void run()
			{
				// A new thread always starts with seconds at 0, so this branch runs on every call.
				if(seconds==0)
				{  
					seconds=60;
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							btnGetCode.setEnabled(false);
						}
					});
					roll(); 
				}
			}

			// Each pass posts a decrement and label update to the UI thread, sleeps one second and
			// recurses, so the label shows 59, 58 and so on until seconds reaches 0. It returns
			// early, leaving the button as it is, once MainApp reports the activity changed.
			private void roll() {
				if(MainApp.getInstance().isCurrentActivityChanged(getActivity()))return;
				if(seconds>0){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							btnGetCode.setText((--seconds)+"s后重新获取");
						}
					});
					try {
						Thread.sleep(1000);
						roll();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					// At zero the button is re-enabled and its prompt text restored.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							btnGetCode.setEnabled(true);
							btnGetCode.setText("点击获取验证码");			
						}
					});
				}
			}
		}.start();
	}
	@Override
	protected void datasInit()
	{

	}
	@Override
	protected void showContent()
	{

	}

}
