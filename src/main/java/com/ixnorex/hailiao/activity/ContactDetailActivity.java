/*
 * Shows one contact's name and phone, looked up by the id passed in the intent, and offers editing
 * plus three kinds of chat. onResume reloads the contact each time the screen returns, so changes
 * made in EditContactActivity appear, and a contact that no longer exists closes the screen. Each
 * chat button opens ChatActivity with the contact and a message type, sets result 100 and
 * finishes. Back returns the shown phone number with result 1000.
 */
package com.ixnorex.hailiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.chat.ChatActivity;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.entity.Contact;

public class ContactDetailActivity extends BaseActivity implements View.OnClickListener {
	private Contact contact;
	private TextView textViewName,textViewMob;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_contact_detail;
	}

	@Override
	protected void viewsInit() {
		textViewName = (TextView)  findViewById(R.id.contact_textview_name);
		textViewMob = (TextView) findViewById(R.id.contact_textview_mob);
		findViewById(R.id.contact_layout_sms).setOnClickListener(this);
		findViewById(R.id.contact_layout_wechat).setOnClickListener(this);
		findViewById(R.id.contact_lay_detail_info).setOnClickListener(this);
		findViewById(R.id.contact_edit).setOnClickListener(this);
		findViewById(R.id.contact_layout_beidou).setOnClickListener(this);
	}

	@Override
	protected void datasInit() {

	}

	@Override
	protected void showContent() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A missing extra yields id 0. If the lookup returns null, the screen finishes instead of
		// binding views.
		long contactId = getIntent().getLongExtra("contactId", 0);
		contact = ContactDao.getInstance().getContactById(contactId);
		if(contact == null){
			finish();
		}else{
			textViewMob.setText(contact.getPhone());
			textViewName.setText(contact.getName());
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		Intent intent;
		switch (v.getId()) {
		// The edit button and the detail-info row both fall through to the same edit action.
		case R.id.contact_edit:
		case R.id.contact_lay_detail_info:
			edit_contact();
			break;
		case R.id.contact_layout_wechat:
			bundle = new Bundle();
			bundle.putSerializable("contact", contact);
			bundle.putSerializable("msgType", MsgType.MSG_TOMOB);
			intent = new Intent(getActivity(), ChatActivity.class);
			// CLEAR_TOP brings an existing ChatActivity in the task forward and removes the
			// screens above it, rather than stacking a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
			startActivity(intent);
			setResult(100);
			finish();
			break;
		case R.id.contact_layout_sms:
			bundle = new Bundle();
			bundle.putSerializable("contact", contact);
			bundle.putSerializable("msgType", MsgType.MSG_TOSMS);
			intent = new Intent(getActivity(), ChatActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
			startActivity(intent);
			setResult(100);
			finish();
			break;
		case R.id.contact_layout_beidou:
			bundle = new Bundle();
			bundle.putSerializable("contact", contact);
			bundle.putSerializable("msgType", MsgType.MSG_TOBD);
			intent = new Intent(getActivity(), ChatActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
			startActivity(intent);
			getActivity().setResult(100);
			finish();
			break;
		default:
			break;
		}
	}
	
	private void edit_contact(){
		Intent editIntent = new Intent(this, EditContactActivity.class);
		// The edit mode is passed as the enum's string form, with the contact id next to it.
		editIntent.putExtra("editContactType", EditContactActivity.EditContactType.EDITCONTACT_EDIT.toString());
		editIntent.putExtra("contactId",contact.getId());
		startActivity(editIntent);
	}
	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		// getText returns a CharSequence, so the phone extra is stored as a CharSequence rather
		// than a String.
		i.putExtra("phone", textViewMob.getText());
		setResult(1000, i);
		super.onBackPressed();
	}

}
