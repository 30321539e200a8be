/*
 * Backs the main contact list, with A–Z letter headers and highlighting of search matches. The
 * list is held by reference, and null is replaced with an empty list; updateListView swaps it and
 * refreshes the view. With no search string, position 0 is drawn as a fixed title row with an icon
 * instead of a contact. Every other row shows a letter header only when it is the first row with
 * its section. While searching, the first match in the phone and in the name is colored. getView
 * uses getSectionForPosition and getPositionForSection to decide where headers go.
 */
package com.ixnorex.hailiao.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.util.CircleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面通讯录Adapter
 */
public class MainContactAdapter extends BaseAdapter implements SectionIndexer,Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This is the caller's list object itself, not a copy, so removeItem also changes the caller's
	 * list.
	 */
	private List<Contact> list = null;
	private Context mContext;
	/**
	 * A non-empty value puts getView into search mode. The setter does not refresh, so the change
	 * shows on the next bind.
	 */
	private String searchingString;

	public MainContactAdapter(Context mContext, List<Contact> list) {
		this.mContext = mContext;
		setList(list);
	}
	
	public void setSearchingString(String searchString){
		this.searchingString = searchString;
	}
	
	private void setList(List<Contact> list) {
		// Replacing null with an empty list lets getCount return 0 instead of throwing.
		this.list = list == null ? new ArrayList<Contact>() : list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<Contact> list) {
		setList(list);
		notifyDataSetChanged();
	}

	/**
	 * This does not call notifyDataSetChanged, so the view is not refreshed by this call alone.
	 */
	public void removeItem(int position) {
		list.remove(position);
	}

	public int getCount() {
		return this.list.size();
	}

	public Contact getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The id comes from the contact, not the position, so it stays with the contact when the
		// order changes.
		return list.get(position).getId();
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		final Contact mContact = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listviewitem_main_contact, null);
			viewHolder.tvTitle = (TextView) view
					.findViewById(R.id.maincontact_title);
			viewHolder.tvLetter = (TextView) view
					.findViewById(R.id.maincontact_catalog);
			viewHolder.tvNum = (TextView) view
					.findViewById(R.id.maincontact_tv_number);
			viewHolder.ivIcon = (ImageView) view
					.findViewById(R.id.maincontact_iv_listview_icon);
			viewHolder.circleViewHead = (CircleView) view
					.findViewById(R.id.circleiv_head);
			// The head's text and color are set in both the new-row branch and the recycled
			// branch, because a recycled view still shows the previous contact's head.
			viewHolder.circleViewHead.setHeadView(mContact.getName());
			viewHolder.circleViewHead.setHeadColorConstant(mContact.getId());
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
			viewHolder.circleViewHead.setHeadView(mContact.getName());
			viewHolder.circleViewHead.setHeadColorConstant(mContact.getId());
		}
		// The section is the character code of the first character of the sort letter; 'B', for
		// example, gives 66.
		int section = getSectionForPosition(position);
		// Both branches set visibility, color and padding explicitly, because a recycled row may
		// have been the title row or a contact row before.
		if (TextUtils.isEmpty(searchingString) && position == 0) {
			viewHolder.ivIcon.setVisibility(View.VISIBLE);
			viewHolder.circleViewHead.setVisibility(View.GONE);
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
			viewHolder.tvNum.setVisibility(View.GONE);
			// The title row and the contact rows use different left paddings, each taken from its
			// own dimension resource.
			viewHolder.tvTitle.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.title_padding_in_012), 
					viewHolder.tvTitle.getPaddingTop(), 
					viewHolder.tvTitle.getPaddingRight(), 
					viewHolder.tvTitle.getPaddingBottom());
			viewHolder.tvTitle.setText(mContext.getString(R.string.maincontact));
		} else {
			viewHolder.tvTitle.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.margin_left_item), 
					viewHolder.tvTitle.getPaddingTop(), 
					viewHolder.tvTitle.getPaddingRight(), 
					viewHolder.tvTitle.getPaddingBottom());
			// A header shows only on the first row of each letter group. With sort letters A, B, B
			// at positions 1–3, position 3 has section 66, and getPositionForSection(66) returns
			// 2, so its header stays hidden.
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContact.getSortLetter());
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
			viewHolder.ivIcon.setVisibility(View.GONE);
			viewHolder.circleViewHead.setVisibility(View.VISIBLE);
			Contact contact = getItem(position);
			viewHolder.tvTitle.setText(contact.getName());
			viewHolder.tvNum.setText(contact.getPhone());

			//搜索，关键字高亮显示部分
			if (!TextUtils.isEmpty(searchingString)) {
				// indexOf finds only the first occurrence. With phone "13800" and search "80", the
				// match is at 2 and characters 2 to 4 are colored.
				int phoneposition = contact.getPhone().indexOf(searchingString);
				if (phoneposition != -1) {
					Spannable span = new SpannableStringBuilder(contact.getPhone());
					ForegroundColorSpan colorSpan;
					colorSpan = new ForegroundColorSpan(MainApp.getInstance().getResources().getColor(R.color.qxin_yellow));
					span.setSpan(colorSpan, phoneposition, phoneposition+searchingString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.tvNum.setText(span);
					viewHolder.tvNum.setVisibility(View.VISIBLE);
				}
				int nameposition = contact.getName().indexOf(searchingString);
				if (nameposition != -1) {
					Spannable span = new SpannableStringBuilder(contact.getName());
					ForegroundColorSpan colorSpan;
					colorSpan = new ForegroundColorSpan(MainApp.getInstance().getResources().getColor(R.color.qxin_yellow));
					span.setSpan(colorSpan, nameposition, nameposition+searchingString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.tvTitle.setText(span);
				}
			}else {
				// Without a search string, phone numbers are hidden and only names show.
				viewHolder.tvNum.setVisibility(View.GONE);
			}
			
		}
		return view;
	}

	// ---------BEGIN FOR A-Z Sort---------
	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the char widened to int. An empty sort letter throws
		// StringIndexOutOfBoundsException.
		return list.get(position).getSortLetter().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// A linear scan that compares the upper-cased first character of each sort letter with
		// section. getView calls it for each row bound, so each bind costs time proportional to
		// the list size.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		// Returns -1 when no entry has that section, so no row position can equal it.
		return -1;
	}

	// ---------END FOR A-Z Sort---------

	static final class ViewHolder {
		/**
		 * The letter header shown above the first row of each group.
		 */
		TextView tvLetter;
		TextView tvTitle;
		TextView tvNum;
		ImageView ivIcon;
		CircleView circleViewHead;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	private String getAlpha(String str) {
		// Trims the string, then takes and upper-cases its first character. " zhang" gives "Z" and
		// "3abc" gives "#". An empty or all-space string throws from substring.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		// No section array is provided; sections are identified only by the character codes from
		// getSectionForPosition.
		return null;
	}
}
