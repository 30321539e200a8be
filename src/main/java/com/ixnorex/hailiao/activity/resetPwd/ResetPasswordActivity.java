/*
 * Single-screen password reset: the user enters a phone number, requests an SMS code, then submits
 * the code and new password together. The get-code click checks the number and runs
 * MainApp.getCode in a background task. Back on the main thread, the reply starts a countdown
 * through startCodeTimer that locks the get-code label. The submit click checks the inputs, shows
 * dlg and runs MainApp.resetpwd, closing the screen when the reply's status is "OK". The
 * "isSetPwd" extra only changes the title text.
 */
package com.ixnorex.hailiao.activity.resetPwd;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.constant.MobKey;
import com.ixnorex.hailiao.view.TextProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity
{
	private TextProgressDialog dlg;
    // 两次验证码的时间间隔
    CountDownTimer timer;
    /**
     * Locks the get-code label for time milliseconds and refreshes its countdown text every
     * second; timer holds the countdown started most recently.
     */
    private void startCodeTimer(int time)
    {
    	timer=new CountDownTimer(time, 1000)
		{
			
			@Override
			public void onTick(long millisUntilFinished)
			{
				tvGetCode.setClickable(false);
				// Whole seconds left, truncated by integer division: 59999 ms shows as 59.
				tvGetCode.setText(millisUntilFinished/1000+"s重新获取");
				tvGetCode.setTextColor(0xff868686);
			}
			
			@Override
			public void onFinish()
			{
				// When the countdown ends, the label becomes clickable again and gets back its
				// original text and green colour.
				tvGetCode.setClickable(true);
				tvGetCode.setText("获取验证码");
				tvGetCode.setTextColor(0xff44b765);
				
			}
		}.start();
    }
    
    /**
     * Read from the launching intent's "isSetPwd" extra; false when the extra is absent.
     */
    boolean isSetPwd;
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_resetpassword;
	}
	private TextView title;
	private Button btnSet;
	private TextView tvGetCode;
	private EditText etCode;
	private EditText etPhone;
	private EditText etPassword;
	@Override
	protected void viewsInit()
	{ 
		isSetPwd=getIntent().getBooleanExtra("isSetPwd", false);
		
		title = (TextView) findViewById(R.id.commoncheck_textview_title);
		btnSet = (Button) findViewById(R.id.btn_set_password);
		tvGetCode = (TextView) findViewById(R.id.btn_get_sms_code);
		etCode = (EditText) findViewById(R.id.et_sms_code);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPassword=(EditText) findViewById(R.id.et_set_password);
		// One dialog per screen, shown while the reset request runs and cancelled when its reply
		// is handled.
		dlg = new TextProgressDialog(getActivity());
	    dlg.setTextView("正在重置密码...");
	    if(isSetPwd)
	    {
	    	title.setText("设置新密码");
	    }
	    tvGetCode.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v)
			{
				final String countryCode = MainApp.getInstance().countryCodeType.toString();
				final String phone = etPhone.getText().toString().trim();
				if(!phone.equals(""))
				{   
					// Both checks apply, and isMobileNO already requires exactly 11 digits.
					if(phone.length()==11&&isMobileNO(phone))
					{
						new AsyncTask<Void, Void, String>()
						{

							@Override
							protected String doInBackground(Void... params)
							{
								// Runs off the main thread; a null result is treated below as a
								// network failure.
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
												// A successful send locks re-requests for 60
												// seconds.
												startCodeTimer(60000);
												showMsg("验证码已发送");
												
											}
											else
											{	
												showMsg(obj.getString("message"));	
												// When sending is refused, the message must be at
												// least 12 characters, with digits at indices 10 and
												// 11 giving the seconds still to wait. A shorter
												// message or non-digits there starts no timer.
												try
												{
													String _time=obj.getString("message").substring(10, 12);
													int time=Integer.parseInt(_time);
													startCodeTimer(time*1000);
												}
												catch (IndexOutOfBoundsException e)
												{
													e.printStackTrace();
												}
												catch (NumberFormatException e)
												{
													e.printStackTrace();
												}
												
											}
										}
										catch (JSONException e)
										{
											// A reply that is not valid JSON or has no "result"
											// key lands here and shows nothing to the user.
											e.printStackTrace();
										}
									}
								}
							}
						}.execute((Void)null);
				
					}
					else
					{
						showMsg("请填写正确的手机号码");			
					}
				}
				else
				{
					showMsg("请先填写手机号码");
				}
			}
	    	
	    }); 
	    
	    // Every callback is empty, so typing in the code field triggers nothing.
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
	    btnSet.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				
				 final String phone = etPhone.getText().toString().trim();
				 final String code = etCode.getText().toString().trim();
				 final String psw = etPassword.getText().toString().trim();
				// Checks run in order and stop at the first failure; the code must be exactly six
				// ASCII digits, so "123456" passes while "12345" or "12a456" fails.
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
					new AsyncTask<Void, Void, String>()
					{
						@Override
						protected String doInBackground(Void... params)
						{
							return MainApp.getInstance().resetpwd(code, phone, psw);
						}
						@Override
						protected void onPostExecute(String s)
						{
							if (!MainApp.getInstance().isCurrentActivityChanged(
									getActivity()))
							{
								dlg.cancel();
								if (s == null)
								{
									showMsg("网络出错，检测是否公网条件下");
								}
								else
								{
									try
									{
										JSONObject obj = new JSONObject(s);
										// Any status other than "OK" is reported as a wrong code;
										// a missing "status" key throws into the catch below.
										if ((obj.getString("status")).equals("OK"))
										{
											showMsg("重置密码成功");
											finish();
										}
										else
										{
											showMsg("验证码错误");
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
			}
		});
		
	}
	/**
	 * Accepts 11-digit strings that start with 1 and whose second digit is 3 to 8: "13800000000"
	 * matches, while "12800000000" and "1380000000" do not.
	 */
	public static boolean isMobileNO(String mobiles) {  
        Pattern p = Pattern  
                .compile("^1([3-8][0-9])\\d{8}$"); 
        Matcher m = p.matcher(mobiles);  
        return m.matches();  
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
