/*
 * Lets the user pick a contact to share to, from a list built out of the recent chats returned by
 * getRecentUnhailiaoChats. The list is set up only after GET_ACCOUNTS and READ_CONTACTS are
 * granted. After that, a search box filters the list on a background thread, and the sidebar
 * letters jump to the first matching entry. Tapping an entry looks up its recent chat. Single and
 * system chats open ChatActivity with the pending message, and mass chats open MassChatActivity.
 * datasInit reads the extras that control the "create new chat" row, and it uses layoutAddContact,
 * so it relies on viewsInit having already looked that view up.
 */
package com.ixnorex.hailiao.activity.bdupload;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.ImportContactActivity;
import com.ixnorex.hailiao.activity.Mass.MassChatActivity;
import com.ixnorex.hailiao.activity.SingleChatActivity;
import com.ixnorex.hailiao.activity.chat.ChatActivity;
import com.ixnorex.hailiao.adapter.AddContactAdapter;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.constant.MultipleMessageType;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.sortlistview.ClearEditText;
import com.ixnorex.hailiao.sortlistview.SideBar;
import com.ixnorex.hailiao.util.CharacterParser;
import com.ixnorex.hailiao.util.PhoneUtil;
import com.ixnorex.hailiao.util.PinyinComparator;
import com.ixnorex.hailiao.view.insure.SuperTextView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class LocationImportContactActivity extends BaseActivity {
    private SuperTextView layoutAddContact;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private AddContactAdapter adapter;
    private ClearEditText mClearEditText;
    /**
     * Serialized list from the intent; isCreateMassType treats a non-null value as the
     * mass-creation case.
     */
    private List<Contact> deviceContactList;
    private TextView tv_title;
    private MsgType msgType;
    private String message;
    private String nextActivityName;

    // 添加活动来源
    private ImportType mimportType;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Holds the latest search result. Item clicks index into it whenever the search box is not
     * empty, so it must match what the adapter is showing.
     */
    private List<Contact> filterDateList = new ArrayList<Contact>();

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * Full unfiltered list, built by initPhoneContacts; it stays null until the permissions are
     * granted.
     */
    private List<Contact> contacts;
    @Override
    protected int getLayoutId() {
       return R.layout.activity_location_import_contact;
    }

    @Override
    protected void viewsInit() {
        layoutAddContact = (SuperTextView) findViewById(R.id.layout_contact_add);
        tv_title = (TextView) findViewById(R.id.tv_title);
        pinyinComparator = new PinyinComparator();
        characterParser = CharacterParser.getInstance();
        // Both permissions are requested together, and RxPermissions.request emits true only if
        // all of them are granted. If they are denied, contacts, adapter and the list views are
        // never set up.
        RxPermissions rxPermission = new RxPermissions(getActivity());
        rxPermission.request(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if(aBoolean){
                            initPhoneContacts();
                            // initPhoneContacts has to run first because initSortListview passes
                            // contacts to the adapter.
                            initSortListview();
                        }
                    }
                });
        layoutAddContact.setLeftString("创建新聊天窗");
        tv_title.setText("选择分享至");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With request code 0 and RESULT_OK, the returned intent is passed back unchanged as this
        // screen's own result, and the screen closes.
        if(requestCode == 0){
            if(resultCode== Activity.RESULT_OK){
                String sosMob  = data.getStringExtra("sosMob");
                String sosName = data.getStringExtra("sosName");
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }else{
            if(resultCode== Activity.RESULT_OK) {
                String sosMob = data.getStringExtra("sosMob");
                String sosName = data.getStringExtra("sosName");
            }
        }
    }

    @Override
    protected void datasInit() {
        // getFromString returns null for a missing or unknown value. The add-contact row therefore
        // stays visible only when the extra is exactly IMPORT_TO.
        mimportType = ImportType.getFromString(getIntent().getStringExtra("ImportType"));
        nextActivityName = getIntent().getStringExtra("activity");
        message = getIntent().getStringExtra("message");
        String msgTypeStr = getIntent().getStringExtra("msgType");
        // When no msgType extra is given, MSG_TOSMS is used.
        if (msgTypeStr != null) {
            msgType = MsgType.getFromString(msgTypeStr);
        } else {
            msgType = MsgType.MSG_TOSMS;
        }
        deviceContactList = (List<Contact>) getIntent().getSerializableExtra("deviceContactList");
        if (mimportType != ImportType.IMPORT_TO) {
            // 不是导入至类型就不显示
            layoutAddContact.setVisibility(View.GONE);
        }
        // Opens ImportContactActivity in IMPORT_TO mode with SingleChatActivity as the next
        // screen. It forwards the message and the raw msgType string, which may be null.
        layoutAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ImportContactActivity.class);
                intent.putExtra("ImportType", ImportContactActivity.ImportType.IMPORT_TO.toString());
                intent.putExtra("activity",SingleChatActivity.class.getName());
                intent.putExtra("message",message);
                intent.putExtra("msgType",msgTypeStr);
                startActivity(intent);
            }
        });
    }

    private boolean isCreateMassType(){
        return deviceContactList != null;
    }
    /**
     * 来源类型
     */
    public  enum ImportType {
        IMPORT_FROM,
        IMPORT_TO;

        /**
         * Matches the enum constant names exactly, case included; null or any other text returns
         * null.
         */
        public static ImportType getFromString(String str) {
            if (IMPORT_FROM.toString().equals(str)) {
                return IMPORT_FROM;
            } else if(IMPORT_TO.toString().equals(str)) {
                return IMPORT_TO;
            }
            return null;
        }
    }

    @Override
    protected void showContent() {

    }
    /**
     * 初始化ListView
     */
    public void initSortListview() {
        sideBar = (SideBar) findViewById(R.id.addcontact_lv_sidebar);
        dialog = (TextView) findViewById(R.id.addcontact_tv_dialog);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no entry starts with the touched letter, and in that case the list is
                // left where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.addcontact_lv_contact);
        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is hidden on every scroll state change, so scrolling the results
                // dismisses it.
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        final List<Contact> userContacts = ContactDao.getInstance().getUserNotSysContacts();
        // The adapter receives the same contacts list object; searchList later swaps in filtered
        // lists through updateListView.
        adapter = new AddContactAdapter(LocationImportContactActivity.this, contacts,userContacts);
        sortListView.setAdapter(adapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact contact;
                // With an empty search box, the tapped position indexes the full list; otherwise
                // it indexes the last search result.
                if (TextUtils.isEmpty(mClearEditText.getText().toString()) || mClearEditText.getText().toString().equals("")) {
                    contact = contacts.get(position);
                } else {
                    contact = filterDateList.get(position);
                }
                // 跳转至会话界面
                Bundle bundle = new Bundle();

                //是否收过它的信息
                RecentChat recentChat = RecentChatDao.getInstance().getRencentChatByChatTo(contact.getPhone());
                // The chat type decides the screen. Single and system chats open ChatActivity,
                // mass chats open MassChatActivity, and any other type does nothing.
                MultipleMessageType multipleMessageType = recentChat.getMultipleType();
                if (multipleMessageType == MultipleMessageType.MESSAGE_SINGLE
                        || multipleMessageType == MultipleMessageType.MESSAGE_SYSTEM) {//单对单或者系统会话
                    // For a system chat the tapped contact is replaced by the app's system
                    // contact, and MSG_TOSYSTEM is forced. Otherwise the stored contact is looked
                    // up by phone number; if none exists, a stranger placeholder owned by the
                    // current user is built from the chat's name and number.
                    if (recentChat.getMsgType() == MsgType.MSG_TOSYSTEM) {
                        contact = MainApp.getInstance().sysContact;
                        bundle.putSerializable("msgType", MsgType.MSG_TOSYSTEM);
                    } else {
                        contact = ContactDao.getInstance().getContactByPhone(recentChat.getChatTo());
                        if (contact == null) {
                            contact = new Contact();
                            contact.setAdmin(MainApp.getInstance().getUserPhone());
                            contact.setName(recentChat.getName());
                            contact.setPhone(recentChat.getChatTo());
                            contact.setStrange(true);
                        }
                        bundle.putSerializable("msgType", msgType);

                    }
                    bundle.putSerializable("contact", contact);

                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("message", message);
                    //清空该会话的未读信息
                    recentChat.setUnReadCount(0);
                    RecentChatDao.getInstance().updateRecentChat(recentChat);
                    //清空分享页面
                    MainApp.getInstance().finishActivity(MyShareActivity.class.toString());
                    MainApp.getInstance().finishActivity(LocationShareActivity.class.toString());
                    startActivity(intent);
                    finish();
                } else if (multipleMessageType == MultipleMessageType.MESSAGE_MASS) {
                    Intent intent = new Intent(getActivity(), MassChatActivity.class);
                    // Mass chats are identified by the recent chat's id, passed as massmemberId
                    // together with the message.
                    intent.putExtra("massmemberId", recentChat.getId());

                    intent.putExtra("message", message);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);


                }
            }
        });
        //根据输入框输入值的改变来过滤搜索
        mClearEditText = (ClearEditText) findViewById(R.id.addcontact_et_search);
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches update the adapter's highlight text and start a search; an empty
                // query restores the full list.
                if (!TextUtils.isEmpty(s)) {
                    adapter.setSearchingString(s.toString());
                    searchList(s.toString());
                } else {
                    adapter.setSearchingString("");
                    searchList("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initPhoneContacts(){
        List<RecentChat> results = RecentChatDao.getInstance().getRecentUnhailiaoChats();
        // Each recent chat becomes a Contact holding only its name and its chatTo number. A null
        // or empty result gives an empty list, so the adapter never receives null once permission
        // is granted.
        if(results != null && !results.isEmpty()){
            contacts = new ArrayList<>();
            for(RecentChat recentChat:results){
                try{
                    Contact contact = new Contact();
                    contact.setName(recentChat.getName());
                    contact.setPhone(recentChat.getChatTo());
                    contacts.add(contact);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else{
            contacts = new ArrayList<>();
        }
    }

    /**
     * Counts search requests so that stale results can be dropped; the counter is static, so it is
     * shared by every instance.
     */
    private static int lastest = 0;

    /**
     * 获取并更新列表
     */
    public void searchList(final String s) {
        // Each search takes a new id. For example, typing "a" and then "ab" gives ids 1 and 2. If
        // the search for "a" finishes late, its i=1 no longer equals lastest=2, so its result is
        // discarded.
        ++lastest;
        final int i = lastest;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Contact> result;
                // An empty query returns the contacts list object itself rather than a filtered
                // list.
                if (TextUtils.isEmpty(s)) {
                    result = contacts;
                } else {
                    result = PhoneUtil.search(s, contacts);
                }
                if (i != lastest) {
                    return;
                }
                final List<Contact> finalFilterDateList = result;
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Checked again on the UI thread because a newer search may have started
                        // while this result was being posted.
                        if (i != lastest) {
                            return;
                        }
                        filterDateList = finalFilterDateList;
                        refreshList(finalFilterDateList);

                    }
                });
            }
        }).start();
    }

    public void refreshList(List<Contact> contacts) {
        adapter.updateListView(contacts);
    }

    /**
     * 根据ContentProvider查询手机号码
     * Contacts.DATA1 手机号,Contacts.DISPLAY_NAME 联系人姓名
     */
    private static final String[] PHONES_PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, "data3"};

}
