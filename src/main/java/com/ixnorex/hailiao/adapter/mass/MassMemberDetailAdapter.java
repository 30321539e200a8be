/*
 * Lists the members of a mass-send group, each with avatar, name, phone and a delete button.
 * BaseQuickAdapter drives it: rows come from the library's data list and convert binds each one,
 * hiding the checkbox and letter header that the shared row layout also holds. Delete taps are
 * reported through the library's child-click callback. getView and OnDeleteClickListner form a
 * separate list-adapter style path that reads the contacts field and reports the deleted row's
 * position from the button's tag.
 */
package com.ixnorex.hailiao.adapter.mass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.util.CircleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群发成员--详情--适配器
 * 
 */
public class MassMemberDetailAdapter extends BaseQuickAdapter<Contact> {
	private List<Contact> contacts;
	private List<Contact> userContacts;//用户通讯录中的全部联系人
	private Context mContext;

	public int  getCount(){
		return contacts.size();
	}
	/**
	 * Reads the library's data list, while getCount and getItemId read the contacts field.
	 */
	public Contact getItem(int position){
		return getData().get(position);
	}

	@Override
	protected void convert(BaseViewHolder helper, final Contact mContact) {
		CircleView circleViewHead = (CircleView) helper.getView(R.id.circleiv_head);
		circleViewHead.setHeadView(mContact.getName());
		// Every row passes the same constant here, unlike the contact id used in the
		// choose-contact list.
		circleViewHead.setHeadColorConstant(2131624079L);

		helper.setText(R.id.importContact_title,mContact.getName())
		.setText(R.id.importContact_tv_number,mContact.getPhone());

		helper.setVisible(R.id.cb_choose_contact,false);
		helper.setVisible(R.id.importContact_catalog,false);

		// Registers the delete button so its taps reach the adapter's item child-click listener
		// rather than the row click.
		helper.addOnClickListener(R.id.ivbtn_delete);
	}
	public MassMemberDetailAdapter() {
		// Starts with an empty list; rows arrive through the library's data methods.
		super(R.layout.listviewitem_mass_contact, new ArrayList<Contact>());
	}


	public long getItemId(int arg0) {
		return contacts.get(arg0).getId();
	}


	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final Contact mContact = contacts.get(position);
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.listviewitem_mass_contact, null);
			viewHolder.tvTitle=(TextView)convertView.findViewById(R.id.importContact_title);
			viewHolder.tvNum=(TextView)convertView.findViewById(R.id.importContact_tv_number);
			viewHolder.tvLetter = (TextView)convertView.findViewById(R.id.importContact_catalog);
			viewHolder.circleViewHead = (CircleView) convertView.findViewById(R.id.circleiv_head);
			viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_choose_contact);
			viewHolder.ivbtnDelete = (ImageView)convertView.findViewById(R.id.ivbtn_delete);
			viewHolder.circleViewHead.setHeadView(mContact.getName());
			viewHolder.circleViewHead.setHeadColorConstant(2131624079L);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.circleViewHead.setHeadView(mContact.getName());
			viewHolder.circleViewHead.setHeadColorConstant(2131624079L);
		}
		
		viewHolder.checkBox.setVisibility(View.GONE);
		viewHolder.tvLetter.setVisibility(View.GONE);
		// 删除按钮记录所在位置，供点击回调使用
		viewHolder.ivbtnDelete.setTag(position);
		viewHolder.ivbtnDelete.setOnClickListener(onDeleteClickListner);
		viewHolder.tvTitle.setText(mContact.getName());
		viewHolder.tvNum.setText(mContact.getPhone());

		return convertView;
	}

	 static final class ViewHolder {
		
		CheckBox checkBox;
		TextView tvTitle;
		
		TextView tvNum;
		/* 排序所用参考字母 */
		TextView tvLetter;
		/*圆形头像*/
		CircleView circleViewHead;
		/*删除按钮*/
		 ImageView ivbtnDelete;
		
	}

	OnDeleteClickListner onDeleteClickListner;
	public static abstract class OnDeleteClickListner implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Casts the tag to int, so this works only on views whose tag is an Integer, as
			// getView sets for the delete button.
			onDeleteClick((int)v.getTag(),v);
		}
		public abstract void onDeleteClick(int position,View v);
	}
	public void setOnDeleteClickListner(OnDeleteClickListner onDeleteClickListner){
		this.onDeleteClickListner = onDeleteClickListner;
	}

}
