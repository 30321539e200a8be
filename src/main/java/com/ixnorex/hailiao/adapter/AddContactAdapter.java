/*
 * Lists phone contacts for import. Each row has a letter header at the start of each sort-letter
 * group, the name and number with any search match highlighted, and an add button. A row counts as
 * added when its normalized number equals the phone of an entry in userContacts. Tapping add
 * normalizes the number with phoneNumberUtil, maps the stripped prefix to a country constant
 * through codeCountry, saves the contact through ContactDao and appends it to userContacts, so
 * later renders show the row as added.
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
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.bdupload.LocationImportContactActivity;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.entity.Contact;

import java.util.HashMap;
import java.util.List;

/**
 * 添加联系人
 */

public class AddContactAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    /**
     * Rows shown, held by reference; null is treated by getCount as an empty list.
     */
    private List<Contact> contacts;
    /**
     * Contacts already imported; the add button appends to this list so idHasImported sees new
     * additions without a reload.
     */
    private List<Contact> userContacts;
    /**
     * Substring to highlight in names and numbers; null or empty turns highlighting off.
     */
    private String searchingString;
    private HashMap<String, String> codeCountry = new HashMap<>();

    /**
     * Leaves both lists null; getCount then reports zero rows.
     */
    public AddContactAdapter() {
    }

    public AddContactAdapter(Context mContext, List<Contact> contacts, List<Contact> userContacts) {
        this.mContext = mContext;
        this.contacts = contacts;
        this.userContacts = userContacts;

        // Keys are the prefixes phoneNumberUtil returns as the code; a bare prefix such as "86" is
        // looked up with a leading "+", and a prefix with no entry yields a null country code.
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
        codeCountry.put("0081","CODE_JAPAN");
        codeCountry.put("+81","CODE_JAPAN");
        codeCountry.put("0066","CODE_THAILAND");
        codeCountry.put("+66","CODE_THAILAND");
        codeCountry.put("0091","CODE_INDIA");
        codeCountry.put("+91","CODE_INDIA");
        codeCountry.put("0084","CODE_VIETNAM");
        codeCountry.put("+84","CODE_VIETNAM");
        codeCountry.put("0086", "CODE_CHINA");
        codeCountry.put("086", "CODE_CHINA");
        codeCountry.put("+86", "CODE_CHINA");
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their old highlighting
     * until they are redrawn.
     */
    public void setSearchingString(String searchingString) {
        this.searchingString = searchingString;
    }

    /**
     * Linear scan that runs for every rendered row. It compares stored phones, which the add
     * button writes already normalized, with this contact's normalized number, so "+86
     * 138-0013-8000" matches a stored "13800138000".
     */
    public boolean idHasImported(Contact contact) {
        boolean imported = false;
        for (int i = 0; i < userContacts.size(); i++) {
            if (userContacts.get(i).getPhone().equals(phoneNumberUtil(contact, "phone"))) {
                imported = true;
                break;
            }
        }
        return imported;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<Contact> filterDateList) {
        // Keeps the caller's list itself rather than a copy, so later edits to that list show on
        // the next redraw.
        this.contacts = filterDateList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Contact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the contact's own id rather than its position.
        return contacts.get(position).getId();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final Contact mContent = contacts.get(position);
        final ViewHolder viewHolder;
        // Recycled rows reuse the holder stored in their tag, so every view below must be set on
        // each call to overwrite the previous row's state.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.listviewitem_import_contact, null);
            viewHolder.tvTitle = (TextView) view
                    .findViewById(R.id.importContact_title);
            viewHolder.tvLetter = (TextView) view
                    .findViewById(R.id.importContact_catalog);
            viewHolder.btnAdd = (Button) view
                    .findViewById(R.id.importContact_btn_add);
            viewHolder.tvNum = (TextView) view.findViewById(R.id.importContact_tv_number);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText("" + mContent.getSortLetter());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        if (idHasImported(contacts.get(position))) {
            viewHolder.btnAdd.setText("已添加");
            viewHolder.btnAdd.setEnabled(false);
        } else {
            viewHolder.btnAdd.setText("添加");
            viewHolder.btnAdd.setEnabled(true);
        }

        // The location import screen never shows letter headers, which overrides the header choice
        // made above.
        if (mContext instanceof LocationImportContactActivity) {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind because a recycled row may now show a different
        // position.
        viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button addBtn = (Button) v;
                // Disabled at once so that further taps on this button do nothing before the list
                // redraws.
                addBtn.setEnabled(false);
                Contact con = contacts.get(position);
                String countryCode = phoneNumberUtil(con, "code");
                    String phone = phoneNumberUtil(con, "phone");
                    addBtn.setText("已添加");
                    // Example: the code "86" has no key of its own, so "+86" is looked up and
                    // gives CODE_CHINA. The codes "+86" and "0086" match a key directly.
                    con.setCountryCode(codeCountry.containsKey(countryCode) ? codeCountry.get(countryCode) : codeCountry.get("+" + countryCode));
                    // Changes the list's contact in place, so its row now shows the stripped
                    // number.
                    con.setPhone(phone);
                    con.setAdmin(MainApp.getInstance().getUserPhone());
                    ContactDao.getInstance().saveUserContact(con);
                    // From now on, idHasImported returns true for this contact.
                    userContacts.add(con);

            }
        });

        Contact contact = getItem(position);
        // Plain text is set first so that a recycled row loses any highlight span left by the
        // previous contact.
        viewHolder.tvTitle.setText(contact.getName());
        viewHolder.tvNum.setText(contact.getPhone());
        if (!TextUtils.isEmpty(searchingString)) {
            //寻找位置
            int phoneposition = contact.getPhone().indexOf(searchingString);
            if (phoneposition != -1) {
                SpannableStringBuilder builder = new SpannableStringBuilder(contact.getPhone());
                ForegroundColorSpan redSpan = new ForegroundColorSpan(MainApp.getInstance().getResources().getColor(R.color.qxin_yellow));
                builder.setSpan(redSpan, phoneposition, phoneposition + searchingString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //将builder给TextView
                viewHolder.tvNum.setText(builder);
            }
            int nameposition = contact.getName().indexOf(searchingString);
            if (nameposition != -1) {
                SpannableStringBuilder builder = new SpannableStringBuilder(contact.getName());
                ForegroundColorSpan redSpan = new ForegroundColorSpan(MainApp.getInstance().getResources().getColor(R.color.qxin_yellow));
                builder.setSpan(redSpan, nameposition, nameposition + searchingString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //将builder给TextView
                viewHolder.tvTitle.setText(builder);
            }
        }

        return view;
    }

    /**
     * Removes spaces and hyphens. For numbers of 11 or more characters it then splits off a known
     * country prefix. A returntype of "code" returns that prefix, or "" when none applies; any
     * other value returns the rest of the number. Branch order matters: two-character prefixes are
     * tried first, so "8613800138000" gives code "86" and phone "13800138000", while
     * "+8613800138000" skips that test and gives "+86".
     */
    public String phoneNumberUtil(Contact con,String returntype){
        String result = new String();
        String phone = con.getPhone();
        if(phone == null){
            return "";
        }

            result = "";
            // Numbers shorter than 11 characters after this step keep their full text and get an
            // empty code.
            phone =  phone.replace(" ", "").replace("-", "");

            //忽略位数小于11的
            if(phone.length() < 11){
            }else if(phone.startsWith("86") || phone.startsWith("63") || phone.startsWith("82") || phone.startsWith("95") || phone.startsWith("60") || phone.startsWith("81") || phone.startsWith("66") || phone.startsWith("91") || phone.startsWith("84")){
                result = phone.substring(0,2);
                phone = phone.substring(2);
                }else if(phone.startsWith("+86") || phone.startsWith("+63") || phone.startsWith("+82") || phone.startsWith("+95") || phone.startsWith("+60") || phone.startsWith("+81") || phone.startsWith("+66") || phone.startsWith("+91") || phone.startsWith("+84") || phone.startsWith("850") || phone.startsWith("996") || phone.startsWith("855") || phone.startsWith("856") || phone.startsWith("977") || phone.startsWith("976") || phone.startsWith("880")){
                    result = phone.substring(0,3);
                    phone = phone.substring(3);
                }else if(phone.startsWith("+850") || phone.startsWith("0850") || phone.startsWith("+996") || phone.startsWith("0996") || phone.startsWith("+855") || phone.startsWith("0855") || phone.startsWith("+856") || phone.startsWith("0856") || phone.startsWith("+977") ||phone.startsWith("0977") ||phone.startsWith("+976") || phone.startsWith("0976") || phone.startsWith("+880") || phone.startsWith("0880") || phone.startsWith("0086") || phone.startsWith("0063") || phone.startsWith("0082") || phone.startsWith("0095") || phone.startsWith("0060") || phone.startsWith("0081") || phone.startsWith("0066") || phone.startsWith("0091") || phone.startsWith("0084")){
                    result = phone.substring(0,4);
                    phone = phone.substring(4);
                }else if(phone.startsWith("00850") || phone.startsWith("00996") || phone.startsWith("00855") || phone.startsWith("00856") || phone.startsWith("00977") ||phone.startsWith("00976") || phone.startsWith("00880")){
                    result = phone.substring(0,5);
                    phone = phone.substring(5);
                }else{
                        // With no known prefix, everything through the first ')' is dropped. For
                        // example, "(0755)12345678" becomes phone "12345678" with code "".
                        if(phone.contains(")")){
                            phone = phone.substring(phone.indexOf(')')+1);
            }
        }
        if(!returntype.equals("code"))return phone;
        return result;
    }

    @Override
    public Object[] getSections() {
        // No section array is offered; section values here are the char codes of sort letters.
        return null;
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {

        for (int i = 0; i < getCount(); i++) {
            String sortStr = contacts.get(i).getSortLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {

        // Returns the raw first character of the sort letter, not uppercased, as the section
        // value.
        return contacts.get(position).getSortLetter().charAt(0);
    }

    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    final static class ViewHolder {
        TextView tvTitle;
        TextView tvLetter;
        Button btnAdd;
        TextView tvNum;
    }
}
