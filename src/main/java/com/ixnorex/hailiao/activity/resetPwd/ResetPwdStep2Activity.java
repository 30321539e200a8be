/*
 * Second step of the reset. It takes the phone number and code passed by ResetPwdStep1Activity and
 * asks for the new password twice. It then sends all three through MainApp.resetpwd in a
 * background task, showing dlg until the reply is handled. An "OK" status closes the screen; any
 * other status is reported as a wrong code.
 */
package com.ixnorex.hailiao.activity.resetPwd;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.view.TextProgressDialog;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdStep2Activity extends BaseActivity
{
	private TextProgressDialog dlg;
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_resetpwd_step2;
	}
	private EditText etPassword;
	private EditText etPasswordagn;
	private Button btnCommit;
	@Override
	protected void viewsInit()
	{
		etPassword=(EditText)findViewById(R.id.resetpwd_et_psw);
		etPasswordagn=(EditText)findViewById(R.id.resetpwd_et_pswagn);
		btnCommit=(Button)findViewById(R.id.resetpwd_btn_confirm);
		dlg = new TextProgressDialog(getActivity());
	    dlg.setTextView("正在重置密码...");
		btnCommit.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent=getIntent();
				// Both values come from the "phone" and "code" extras written by step one; this
				// screen offers no way to edit them.
				final String phone=intent.getStringExtra("phone");
				final String code=intent.getStringExtra("code");
				final String psw = etPassword.getText().toString().trim();
				String pswagn = etPasswordagn.getText().toString().trim();
				// Passwords are compared after trimming, so "abc " and "abc" count as equal;
				// beyond being non-empty, no length or format rule applies.
				if (phone.length() == 0)
				{
					showMsg("手机号码不能为空");
				}
				else if(psw.length()==0)
				{
					showMsg("密码不能为空");
				}
				else if(!psw.equals(pswagn)){
					showMsg("两次密码不一致");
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
							if (!MainApp.getInstance().isCurrentActivityChanged(getActivity()))
							{
								// The dialog is cancelled only inside this check, so it stays up
								// if MainApp reports the activity changed.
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
										// A malformed reply is only logged; the user sees no
										// message and the dialog is already gone.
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

	@Override
	protected void datasInit()
	{

	}
	@Override
	protected void showContent()
	{

	}

}
