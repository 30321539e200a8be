/*
 * Backs a selectable, letter-sectioned contact list for picking mass-send recipients. getView
 * binds each row, shows a letter header on the first row of each sort letter, pre-checks contacts
 * whose phone is already in userContacts, and highlights the search text in name and phone.
 * Checked rows are tracked in isCheckMap by list position. When the shown list is replaced by a
 * filtered one, updateListView re-keys that map through hiddenCheckMap by Contact, so choices
 * survive filtering. Unchecking a row also removes matching entries from the userContacts list the
 * caller passed in, and phoneNumberUtil separately splits a phone string into dialing prefix and
 * local number.
 */
package com.ixnorex.hailiao.adapter.mass;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.util.CircleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群发--选择联系人---适配器
 */
public class MassChooseContactAdapter extends BaseAdapter implements SectionIndexer{
	/**
	 * Rows currently shown; it starts as the constructor's list and is replaced by updateListView,
	 * and every key in isCheckMap is a position in it.
	 */
	private List<Contact> contacts;
	/**
	 * The caller's list itself is kept, so the removals made when a row is unchecked change the
	 * caller's list too.
	 */
	private List<Contact> userContacts;//用户通讯录中的全部联系人
	private Context mContext;
	/**
	 * While null or empty, getView does no highlighting.
	 */
	private String searchingString;//保存正在检索的字符串
	// 选中checkbox的map
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	// 当前列表中不可见的联系人的选中状态
	private Map<Contact, Boolean> hiddenCheckMap = new HashMap<Contact, Boolean>();

	private OnCheckBoxCheckedInterface onCheckBoxCheckedInterface;

	// 保存area的散列表
	private HashMap<String, String> codeCountry = new HashMap<String, String>();

	/**
	 * Stores both lists by reference and fills codeCountry, which maps each dialing prefix, in
	 * both its 00 and + forms, to a country key string.
	 */
	public MassChooseContactAdapter(Context mContext, List<Contact> contacts,List<Contact> userContacts) {
		this.mContext = mContext;
		this.contacts = contacts;
		this.userContacts = userContacts;
		codeCountry.put("00850", "CODE_NORTHKOREA");
		codeCountry.put("+850", "CODE_NORTHKOREA");
		codeCountry.put("0063", "CODE_PHILIPPINES");
		codeCountry.put("+63", "CODE_PHILIPPINES");
		codeCountry.put("0082", "CODE_KOREA");
		codeCountry.put("+82", "CODE_KOREA");
		codeCountry.put("00996", "CODE_KYRGYZSTAN");
		codeCountry.put("+996", "CODE_KYRGYZSTAN");
		codeCountry.put("00855", "CODE_KAMPUCHEA");
		codeCountry.put("+855", "CODE_KAMPUCHEA");
		codeCountry.put("00856", "CODE_LAOS");
		codeCountry.put("+856", "CODE_LAOS");
		codeCountry.put("00977", "CODE_NEPAL");
		codeCountry.put("+977", "CODE_NEPAL");
		codeCountry.put("0095", "CODE_BURMA");
		codeCountry.put("+95", "CODE_BURMA");
		codeCountry.put("00976", "CODE_MONGOLIA");
		codeCountry.put("+976", "CODE_MONGOLIA");
		codeCountry.put("00880", "CODE_BANGLADESH");
		codeCountry.put("+880", "CODE_BANGLADESH");
		codeCountry.put("0060", "CODE_MALAYSIA");
		codeCountry.put("+60", "CODE_MALAYSIA");
		codeCountry.put("0081", "CODE_JAPAN");
		codeCountry.put("+81", "CODE_JAPAN");
		codeCountry.put("0066", "CODE_THAILAND");
		codeCountry.put("+66", "CODE_THAILAND");
		codeCountry.put("0091", "CODE_INDIA");
		codeCountry.put("+91", "CODE_INDIA");
		codeCountry.put("0084", "CODE_VIETNAM");
		codeCountry.put("+84", "CODE_VIETNAM");
		codeCountry.put("0086", "CODE_CHINA");
		codeCountry.put("086", "CODE_CHINA");
		codeCountry.put("+86", "CODE_CHINA");

	}

	/*切换CheckBox选中状态，返回新的选中状态
	 * @param view
	 */
	public boolean setCheckBox(View view, int position)
	{
		// Expects a row view built by getView, whose tag is its ViewHolder. The new state comes
		// from isCheckMap alone: a position absent from it gets checked. The map is not written
		// here; setChecked fires the listener attached in getView, and that listener records the
		// change.
		ViewHolder holder = (ViewHolder) view.getTag();
		boolean isChecked = false;
		if (isCheckMap == null || !isCheckMap.containsKey(position))
		{
			holder.ckbChooseContact.setChecked(true);
			isChecked = true;
		} else
		{
			holder.ckbChooseContact.setChecked(false);
		}
		return isChecked;
	}

	/*联系人检索字串*/
	public void setSearchingString(String searchingString)
	{
		this.searchingString = searchingString;
	}
	
	/*ID是否被导入*/
	public boolean idHasImported(Contact c){
		// Linear scan comparing phone strings with equals, so a contact counts as imported when
		// any entry has exactly the same phone text; it runs for every bound row.
		for (int i = 0; i <= userContacts.size()-1; i++) {
			if(userContacts.get(i).getPhone().equals(c.getPhone()))
				return true;
		}
		return false;
	}

	public void updateListView(List<Contact> filterDateList) {
		// Must run before contacts is replaced, because the old keys are positions in the old
		// list. Example: contacts [A, B, C] with A and C checked, filtered to [C]: A and C move
		// into hiddenCheckMap, C is taken back out at new position 0, so isCheckMap becomes {0:
		// true} and A waits in hiddenCheckMap until a later list contains it again. Matching uses
		// Contact as a map key, so it depends on Contact's equals and hashCode.
		Map<Integer, Boolean> remapped = new HashMap<Integer, Boolean>();
		for (Map.Entry<Integer, Boolean> e : isCheckMap.entrySet())
			hiddenCheckMap.put(contacts.get(e.getKey()), e.getValue());
		for (int i = 0; i < filterDateList.size(); i++) {
			Boolean checked = hiddenCheckMap.remove(filterDateList.get(i));
			if (checked != null)
				remapped.put(i, checked);
		}
		isCheckMap = remapped;
		this.contacts = filterDateList;
		// Rebinding also re-checks imported contacts at their new positions.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Contact getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return contacts.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Contact mContact = contacts.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listviewitem_mass_contact, null);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.importContact_title);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.importContact_catalog);
			viewHolder.tvNum = (TextView) convertView.findViewById(R.id.importContact_tv_number);
			viewHolder.ckbChooseContact = (CheckBox) convertView.findViewById(R.id.cb_choose_contact);
			viewHolder.circleViewHead = (CircleView) convertView.findViewById(R.id.circleiv_head);
			viewHolder.circleViewHead.setHeadView(mContact.getName());
			viewHolder.circleViewHead.setHeadColorConstant(mContact.getId());
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// The avatar is set again here because a recycled row still shows the previous
			// contact's avatar.
			viewHolder.circleViewHead.setHeadView(mContact.getName());
			viewHolder.circleViewHead.setHeadColorConstant(mContact.getId());
		}
		// Example: sort letters A, A, B give sections 65, 65, 66; getPositionForSection returns 0
		// and 2, so only rows 0 and 2 show a header.
		int section = getSectionForPosition(position);
		// 分段中的第一个位置显示首字母标题
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText("" + mContact.getSortLetter());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		// 需要将此checkbox也设置成失去焦点，不然可以获得此焦点
		viewHolder.ckbChooseContact.setFocusable(false);
		// Not clickable, so the box only changes through setChecked calls, here and in
		// setCheckBox.
		viewHolder.ckbChooseContact.setClickable(false);
		// A new listener is attached on every bind, replacing the one from the row's earlier
		// position, so it always writes to this position. It is attached before the state is
		// restored below, so that restore also passes through it.
		viewHolder.ckbChooseContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean check)
			{
				if (check)
				{
					if(!isCheckMap.containsKey(position))
						isCheckMap.put(position, true);
				} else
				{
					// Dropping the contact from userContacts keeps the pre-check below from
					// checking it again on the next bind. The loop walks backwards so that
					// removing an entry does not shift the entries still to be visited.
					isCheckMap.remove(position);
					//移除用户通讯录中我的联系人
					for (int pos = userContacts.size() - 1; pos >= 0; pos--)
					{
						// Every user contact sharing the phone is removed.
						if(userContacts.get(pos).getPhone().equals(contacts.get(position).getPhone()))
						{
							userContacts.remove(pos);
						}
					}
				}
			}
		});
		// 已导入的联系人默认选中
		if (userContacts != null && idHasImported(contacts.get(position)) && !isCheckMap.containsKey(position)) {
			// Runs before the restore so that an imported contact shows as checked. Every value
			// put in isCheckMap is true, so restoring to unchecked only happens for contacts that
			// are not imported, and the listener's removal loop then finds nothing to remove.
			isCheckMap.put(position, true);
		}

		// 由于复用convertView的问题，因此需要每次都要进行判断该item是否应该被选中
		if (isCheckMap != null && isCheckMap.containsKey(position))
		{
			viewHolder.ckbChooseContact.setChecked(isCheckMap.get(position));

		} else
		{
			viewHolder.ckbChooseContact.setChecked(false);
		}

		final Contact item = getItem(position);
		// Plain text is set first so a recycled row drops the highlight spans of its earlier
		// contact; the spans below replace it only when a match is found.
		viewHolder.tvTitle.setText(item.getName());
		viewHolder.tvNum.setText(item.getPhone());

		if (!TextUtils.isEmpty(searchingString))
		{
			// 高亮号码中匹配的部分
			int phoneposition = item.getPhone().indexOf(
					searchingString);
			// indexOf is case-sensitive and finds only the first match. Example: phone 13800138000
			// with search 800 gives index 2, so characters 2 to 4 are colored.
			if (phoneposition != -1)
			{
				SpannableStringBuilder  stylePhone = new SpannableStringBuilder(
						item.getPhone());
				ForegroundColorSpan redSpanPhone = new ForegroundColorSpan(MainApp
						.getInstance().getResources().getColor(R.color.qxin_yellow));
				stylePhone.setSpan(redSpanPhone, phoneposition, phoneposition
								+ searchingString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.tvNum.setText(stylePhone);
			}
			int nameposition = item.getName().indexOf(
					searchingString);
			if (nameposition != -1)
			{
				SpannableStringBuilder styleContent = new SpannableStringBuilder(
						item.getName());
				ForegroundColorSpan redSpanContent = new ForegroundColorSpan(MainApp
						.getInstance().getResources().getColor(R.color.qxin_yellow));
				styleContent.setSpan(redSpanContent, nameposition, nameposition
								+ searchingString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.tvTitle.setText(styleContent);
			}
		}
		return convertView;
	}

	public  String phoneNumberUtil(Contact con, String returntype) 
	{
		String phone = con.getPhone();
		// 用于返回电话号码字符串的区号字符串
		String countryCode = new String();
		// 用一个中间变量来接受是否返回"区号"或者"电话号码"这两个参数
		String stringReturn = new String();
		// Spaces and dashes are dropped before matching; a number shorter than 11 characters after
		// that is returned unchanged, with an empty code.
		phone = phone.replace(" ", "");
		phone = phone.replace("-", "");

		// Prefixes are tried by length, first 2, then 3, 4 and 5 characters, and the first
		// matching branch wins. Example: "+86 138-0013-8000" becomes "+8613800138000" (14
		// characters), misses the two-character list and matches "+86", giving code "+86" and
		// number "13800138000".
		if (phone.length() >= 11) {
			// 如果是区号和电话号码组成的字符串，将区号和电话号码分开
			if (phone.startsWith("86") || phone.startsWith("63") || phone.startsWith("82") || phone.startsWith("95")
					|| phone.startsWith("60") || phone.startsWith("81") || phone.startsWith("66") || phone.startsWith("91")
					|| phone.startsWith("84")) {
				countryCode = phone.substring(0, 2);
				phone = phone.substring(2);
			} else if (phone.startsWith("+86") || phone.startsWith("+63") || phone.startsWith("+82")
					|| phone.startsWith("+95") || phone.startsWith("+60") || phone.startsWith("+81") || phone.startsWith("+66")
					|| phone.startsWith("+91") || phone.startsWith("+84") || phone.startsWith("850") || phone.startsWith("996")
					|| phone.startsWith("855") || phone.startsWith("856") || phone.startsWith("977") || phone.startsWith("976")
					|| phone.startsWith("880")) {
				countryCode = phone.substring(0, 3);
				phone = phone.substring(3);
			} else if (phone.startsWith("+850") || phone.startsWith("0850") || phone.startsWith("+996")
					|| phone.startsWith("0996") || phone.startsWith("+855") || phone.startsWith("0855")
					|| phone.startsWith("+856") || phone.startsWith("0856") || phone.startsWith("+977")
					|| phone.startsWith("0977") || phone.startsWith("+976") || phone.startsWith("0976")
					|| phone.startsWith("+880") || phone.startsWith("0880") || phone.startsWith("0086")
					|| phone.startsWith("0063") || phone.startsWith("0082") || phone.startsWith("0095")
					|| phone.startsWith("0060") || phone.startsWith("0081") || phone.startsWith("0066")
					|| phone.startsWith("0091") || phone.startsWith("0084")) {
				countryCode = phone.substring(0, 4);
				phone = phone.substring(4);
			} else if (phone.startsWith("00850") || phone.startsWith("00996") || phone.startsWith("00855")
					|| phone.startsWith("00856") || phone.startsWith("00977") || phone.startsWith("00976")
					|| phone.startsWith("00880")) {
				countryCode = phone.substring(0, 5);
				phone = phone.substring(5);
			} else if (phone.contains(")")) {
				// With no known prefix, everything up to the first ')' is dropped and the code
				// stays empty, e.g. "(0755)12345678" gives "12345678".
				phone = phone.substring(phone.indexOf(')') + 1);
			}
		}
		
		// Any returntype other than "code" returns the number.
		if (returntype.equals("code"))
			stringReturn = countryCode;
		else
			stringReturn = phone;

		return stringReturn;
	}

	/**
	 * 根据Contact的排序首字母获取Ascii值
	 */
	public int getSectionForPosition(int position) {

		// Returns the character code of the first sort letter as it is, e.g. 66 for "B";
		// getPositionForSection upper-cases before comparing.
		return contacts.get(position).getSortLetter().charAt(0);
	}

	/**
	 * 根据首字母的Ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan, so each bound row costs a pass over the list; returns -1 when no contact
		// has that letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = contacts.get(i).getSortLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	public Object[] getSections() {
		return null;
	}

	/**
	 * Kept in each row view's tag so that getView and setCheckBox can reach the widgets without
	 * searching the layout again.
	 */
	static final class ViewHolder {

		CheckBox ckbChooseContact;
		TextView tvTitle;

		TextView tvNum;
		/* 排序所用参考字母 */
		TextView tvLetter;
		/*圆形头像*/
		CircleView circleViewHead;

	}
	
	public interface OnCheckBoxCheckedInterface
	{
		public void setCheckBoxState(int position);
	}

}
