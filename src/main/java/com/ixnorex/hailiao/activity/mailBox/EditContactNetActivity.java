/*
 * Lets the user rename an internet contact passed in as the "contact" extra, then hands the
 * updated contact back to the caller. showContent fills the screen from that extra and finishes
 * immediately when it is missing. The edit field's watcher enables the confirm button only while
 * the field is non-empty. On confirm, onClick saves the trimmed name through ContactNetDao, copies
 * it into a matching recent-chat entry, and finishes with RESULT_OK.
 */
package com.ixnorex.hailiao.activity.mailBox;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.main.CircleTransform;
import com.ixnorex.hailiao.dao.ContactNetDao;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.entity.ContactNet;
import com.ixnorex.hailiao.entity.RecentChat;

public class EditContactNetActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivHead;

	private TextView tvSendToName;
	private TextView tvSendToPhone;
	private EditText tvSendToName2;

	private Button btnCreatMsgWindow;

	/**
	 * Set from the intent in showContent and mutated by onClick; it is the object returned to the
	 * caller.
	 */
	private ContactNet contact;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_editcontact_net;
	}

	@Override
	protected void viewsInit() {
		ivHead = (ImageView) findViewById(R.id.iv_mail_user_icon);

		tvSendToName = (TextView) findViewById(R.id.tv_mail_sendto_name);
		tvSendToPhone = (TextView) findViewById(R.id.tv_mail_sendto_phone);
		tvSendToName2 = (EditText) findViewById(R.id.tv_mail_sendto_name2);

		btnCreatMsgWindow = (Button) findViewById(R.id.btn_mail_send_creat_msg);
	}

	@Override
	protected void datasInit() {
		btnCreatMsgWindow.setOnClickListener(this);
		tvSendToName2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() > 0) {
					btnCreatMsgWindow.setEnabled(true);
				} else {
					btnCreatMsgWindow.setEnabled(false);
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
		contact = (ContactNet) getIntent().getSerializableExtra("contact");
		if (contact == null) {
			finish();
		} else {
			tvSendToPhone.setText(contact.getPhone());
			tvSendToName.setText(contact.getName());
			tvSendToName2.setText(contact.getPsName());
			// Without an avatar URL the default drawable is shown; with one, Glide shows that
			// drawable as a placeholder while loading and crops the image with CircleTransform.
			if (contact.getAvartar() != null) {
				Glide.with(getActivity()).load(contact.getAvartar()).transform(new CircleTransform(getActivity())).placeholder(R.drawable.tab_personalt_normal_big).into(ivHead);
			} else {
				ivHead.setImageResource(R.drawable.tab_personalt_normal_big);
			}
		}
	}

	@Override
	public void onClick(View v) {
		String newName = tvSendToName2.getText().toString().trim();
		contact.setPsName(newName);
		ContactNetDao.getInstance().updateUserContactNet(contact);
		// The recent-chat entry is looked up by phone so the chat list shows the new name too;
		// when none exists, only the contact is updated.
		RecentChat recentChat = RecentChatDao.getInstance()
				.getMailRencentChatByChatTo(contact.getPhone());
		if (recentChat != null) {
			recentChat.setName(contact.getPsName());
			RecentChatDao.getInstance().updateRecentChat(recentChat);
		}
		// This intent only carries the result back through setResult; it is not started, so only
		// the extra matters.
		Intent intent = new Intent(getActivity(), ChatInternetActivity.class);
		intent.putExtra("contact", contact);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
