/*
 * Starts a mail conversation with a new contact in two steps. Step 1 takes a typed or imported
 * phone number; Next checks its format, rejects numbers already saved locally, and hides step 1
 * while creatMsgWindow asks the server about the number. A status of OK shows the found panel with
 * name and avatar, while any other status shows the not-found panel, which returns to step 1 when
 * tapped. The create button saves the contact if it is new, then opens ChatInternetActivity in
 * mail mode and closes this screen.
 */
package com.ixnorex.hailiao.activity.mailBox;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valledex.util.CommonMethod;
import com.bumptech.glide.Glide;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.ImportContactActivity;
import com.ixnorex.hailiao.activity.main.CircleTransform;
import com.ixnorex.hailiao.adapter.AddContactAdapter;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dao.ContactNetDao;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.ContactNet;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMailMsgActivity extends BaseActivity implements
		View.OnClickListener {

	// 初始
	private LinearLayout llMailSendMsgStep1;
	// 不是海聊用户
	private LinearLayout llMailSendMsgStep2NotFound;
	// 是海聊用户
	private LinearLayout llMailSendMsgStep2Found;

	private TextView tvCheckUserPhone;
	private Button btnNextStep;
	private ImageView ivHead;

	private TextView tvSendToName;
	private TextView tvSendToPhone;
	private EditText tvSendToName2;
	private ImageView ivImportContact;

	private Button btnCreatMsgWindow;

	/**
	 * Both are shared between the click handler and the lookup. phone is reread from the field on
	 * every click, and avartar stays null until a lookup succeeds.
	 */
	private String phone;
	private String avartar;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mail_sendmsg;
	}

	@Override
	protected void viewsInit() {
		llMailSendMsgStep1 = (LinearLayout) findViewById(R.id.ll_mail_sendmsg_step1);
		llMailSendMsgStep2NotFound = (LinearLayout) findViewById(R.id.ll_mail_sendmsg_step2_notfound);
		llMailSendMsgStep2Found = (LinearLayout) findViewById(R.id.ll_mail_sendmsg_step2_found);

		tvCheckUserPhone = (TextView) findViewById(R.id.tv_mail_sendto_mob);
		btnNextStep = (Button) findViewById(R.id.btn_mail_send_next);
		ivHead = (ImageView) findViewById(R.id.iv_mail_user_icon);

		tvSendToName = (TextView) findViewById(R.id.tv_mail_sendto_name);
		tvSendToPhone = (TextView) findViewById(R.id.tv_mail_sendto_phone);
		tvSendToName2 = (EditText) findViewById(R.id.tv_mail_sendto_name2);

		btnCreatMsgWindow = (Button) findViewById(R.id.btn_mail_send_creat_msg);
		ivImportContact = (ImageView) findViewById(R.id.iv_import_conacts);
	}

	@Override
	protected void datasInit() {
		btnNextStep.setOnClickListener(this);
		ivImportContact.setOnClickListener(this);
		btnCreatMsgWindow.setOnClickListener(this);
		// Next stays disabled until the watcher sees more than 7 characters.
		btnNextStep.setEnabled(false);
		llMailSendMsgStep2NotFound.setOnClickListener(this);

		tvCheckUserPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// For example, 8 characters enable Next and 7 disable it; the real format check
				// runs on click through CommonMethod.isMobile.
				if (s.toString().length() > 7) {
					btnNextStep.setEnabled(true);
				} else {
					btnNextStep.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void showContent() {
	}

	@Override
	public void onClick(View v) {
		// Refreshed at the start of every click, so the create branch uses whatever the field
		// holds now.
		phone = tvCheckUserPhone.getText().toString();
		switch (v.getId()) {
		case R.id.btn_mail_send_creat_msg:
			MobclickAgent.onEventValue(MainApp.getInstance(),
					"MailRecentNewWindow", baseMap, 3);
			Intent intent = new Intent(this, ChatInternetActivity.class);
			Bundle bundle = new Bundle();
			ContactNet contact = new ContactNet();
			contact.setName(tvSendToName.getText().toString().trim());
			// An empty remark field falls back to the name returned by the lookup.
			if ("".equals(tvSendToName2.getText().toString())) {
				contact.setPsName(tvSendToName.getText().toString().trim());
			} else {
				contact.setPsName(tvSendToName2.getText().toString().trim());
			}
			contact.setPhone(phone);
			// The contact is owned by the signed-in user's phone number.
			contact.setAdmin(MainApp.getInstance().getUserPhone());
			contact.setAvartar(avartar);

			// A contact is saved only when none exists for this phone; an existing one is left as
			// stored, and the new object is still passed to the chat screen.
			ContactNet mycontact = ContactNetDao.getInstance()
					.getContactNetByPhone(phone);

			if (mycontact == null) {
				ContactNetDao.getInstance().saveUserContactNet(contact);
			}
			bundle.putSerializable("contact", contact);
			bundle.putSerializable("msgType", MsgType.MSG_MAIL);
			// Passes a "create" string extra alongside the contact and the mail message type.
			bundle.putString("create", "create");
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.iv_import_conacts:
			// onActivityResult tests the result code 1, not this request code.
			startActivityForResult(
					new Intent(getActivity(), ImportContactActivity.class), 1);
			break;
		case R.id.btn_mail_send_next:
			MobclickAgent.onEventValue(MainApp.getInstance(),
					"MailRecentNext", baseMap, 3);
			if (CommonMethod.isMobile(tvCheckUserPhone.getText().toString())) {
				phone = tvCheckUserPhone.getText().toString();
				ContactNet existContactNet = ContactNetDao.getInstance()
						.getContactNetByPhone(phone);
				// A number already in the local contacts stays on step 1, with a message naming
				// the existing contact.
				if (existContactNet != null) {
					showMsg("已存在该联系人:" + existContactNet.getName());
				} else {
					// Step 1 is hidden before the server answers; the no-network and null-response
					// paths in creatMsgWindow make it visible again.
					llMailSendMsgStep1.setVisibility(View.GONE);
					hideKeyboard();

					creatMsgWindow(phone);

				}
			} else {
				showMsg("请输入正确的手机号码");
			}
			break;
		case R.id.ll_mail_sendmsg_step2_notfound:
			// Tapping the not-found panel goes back to number entry.
			llMailSendMsgStep1.setVisibility(View.VISIBLE);
			llMailSendMsgStep2NotFound.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	// 导入联系人结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Expects the picked contact under "contact" inside a bundle stored as the "bundle" extra.
		if (resultCode == 1) {
			final AddContactAdapter addContactAdapter = new AddContactAdapter();
			if (data != null) {
				Bundle bundle = data.getBundleExtra("bundle");
				Contact contact = (Contact) bundle.getSerializable("contact");
				final String contactPhone = addContactAdapter
						.phoneNumberUtil(contact, "phone");

				// onActivityResult already runs on the main thread, so this update runs at once.
				// Setting the text fires the watcher, which enables Next for numbers longer than 7
				// characters.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tvCheckUserPhone.setText(contactPhone);
					}
				});

			}

		}
	}

	private void creatMsgWindow(final String phone) {
		final String mPhone = phone;
		// When offline, no request is sent; step 1 is restored with a message.
		if (HailiaoMethod.isOpenNetwork(this)) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					return MainApp.getInstance().checkHailiaoUser(mPhone);
				}

				@Override
				protected void onPostExecute(String s) {
					// The response is applied only while isCurrentActivityChanged reports false
					// for this activity.
					if (!MainApp.getInstance()
							.isCurrentActivityChanged(getActivity())) {
						if (s == null) {
							showMsg("请检查网络状态");
							llMailSendMsgStep1.setVisibility(View.VISIBLE);
						} else {
							try {
								JSONObject obj = null;
								obj = new JSONObject(s);
								// Only the exact status "OK" counts as found. A missing result,
								// name or avatar throws JSONException, which is caught below.
								if (obj.getString("status").equals("OK")) {
									JSONObject result = obj
											.getJSONObject("result");
									final String name = result
											.getString("name");
									final String avatarUrl = result
											.getString("avatar");

									// Kept for the create button, which copies it into the new
									// contact.
									avartar = avatarUrl;
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											llMailSendMsgStep2Found
													.setVisibility(View.VISIBLE);
											tvSendToName.setText(name);
											tvSendToName2.setText(name);
											tvSendToPhone.setText(mPhone);
											if (avatarUrl != null) {
												Glide.with(getActivity()).load(avatarUrl)
														.transform(new CircleTransform(SendMailMsgActivity.this))
														.placeholder(
																R.drawable.tab_personalt_normal_big)
														.into(ivHead);
											} else {
												ivHead.setImageResource(R.drawable.tab_personalt_normal_big);
											}
										}
									});
								} else {
									// Any status other than OK shows the not-found panel.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											llMailSendMsgStep2NotFound
													.setVisibility(View.VISIBLE);
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}.execute();
		} else {
			showMsg("请先开启网络");
			llMailSendMsgStep1.setVisibility(View.VISIBLE);
		}
	}
}
