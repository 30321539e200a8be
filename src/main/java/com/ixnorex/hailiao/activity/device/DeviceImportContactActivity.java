/*
 * Lists the phone's contacts sorted by pinyin, with a letter side bar and a search box, and passes
 * the tapped contact either to another activity or back to the caller. Once the contacts
 * permissions are granted, initPhoneContacts fills contacts from the contacts provider and
 * initSortListview wires the adapter, side bar, scroll and search listeners. datasInit reads the
 * intent extras. For IMPORT_TO a tap opens the activity class named by the "activity" extra; for
 * any other type it returns the contact with result code 1. Searches run on background threads,
 * and the static lastest counter drops results of superseded queries; filterDateList holds the
 * latest filtered list, which taps read while the search box has text.
 */
package com.ixnorex.hailiao.activity.device;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.Mass.NewMassChooseContactActivity;
import com.ixnorex.hailiao.activity.SosContactActivity;
import com.ixnorex.hailiao.adapter.AddContactAdapter;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.sortlistview.ClearEditText;
import com.ixnorex.hailiao.sortlistview.SideBar;
import com.ixnorex.hailiao.util.CharacterParser;
import com.ixnorex.hailiao.util.PhoneUtil;
import com.ixnorex.hailiao.util.PinyinComparator;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

/**
 * 从设备导入通讯录
 */
public class DeviceImportContactActivity extends BaseActivity {
    /**
     * initPhoneContacts reads the contact id with Phone.CONTACT_ID, which names the same column
     * listed here as Photo.CONTACT_ID.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.CONTACT_ID, Phone.LABEL};
    /**
     * Stays null until permission is granted and the provider query returns a cursor.
     */
    private List<Contact> contacts;// 手机中的全部联系人
    private List<DeviceContact> deviceContactList;//从设备读取的常用联系人
    private ViewGroup layoutAddContact;// 添加联系人界面
    private ListView sortListView;// 显示所有好友的List
    private SideBar sideBar;// 字母排序
    private TextView dialog;
    private AddContactAdapter adapter;
    private ClearEditText mClearEditText;// 输入搜索条件的编辑框
    /**
     * Null when the "ImportType" extra is missing or unrecognised, which then behaves like
     * IMPORT_FROM on item taps.
     */
    private ImportType mimportType;
    private String fromActivity;
    private String nextActivityName;
    private PinyinComparator pinyinComparator;// 根据拼音排列联系人
    private CharacterParser characterParser;// 汉字转换成拼音的类

    @BindView(R.id.title_bar)
    RelativeLayout title_bar;//标题栏

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_contact;
    }

    @Override
    protected void viewsInit() {
        if (UserManager.getInstance().getIsPublic())
            title_bar.setBackgroundColor(Color.WHITE);
        layoutAddContact = (ViewGroup) findViewById(R.id.layout_contact_add);
        pinyinComparator = new PinyinComparator();
        characterParser = CharacterParser.getInstance();

        // The request emits true only if both permissions are granted. initPhoneContacts must run
        // before initSortListview because the adapter is built from contacts.
        new RxPermissions(getActivity())
                .request(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            initPhoneContacts();
                            initSortListview();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 0 is used by both launches of the next activity; an OK result is passed
            // straight back to this screen's caller with the same intent data.
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    String contactNum = data.getStringExtra("sosMob");
                    String contactName = data.getStringExtra("sosName");
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            default:
                if (resultCode == Activity.RESULT_OK) {
                    String contactNum = data.getStringExtra("sosMob");
                    String contactName = data.getStringExtra("sosName");

                }
                break;
        }

    }

    @Override
    protected void datasInit() {
        // This and the lines below depend on viewsInit having run first, since layoutAddContact is
        // looked up there.
        mimportType = ImportType.getFromString(getIntent().getStringExtra("ImportType"));
        nextActivityName = getIntent().getStringExtra("activity");
        // Unchecked cast of a serializable extra; it may be null and is forwarded to the next
        // activity unchanged.
        deviceContactList = (List<DeviceContact>) getIntent().getSerializableExtra("deviceContactList");
        fromActivity = getIntent().getStringExtra("fromActivity");
        // The add-contact row is shown only for IMPORT_TO.
        if (mimportType != ImportType.IMPORT_TO) {
            layoutAddContact.setVisibility(View.GONE);
        }
        layoutAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the next activity with the same extras as toNextActivity(null), so no
                // sosMob or sosName is prefilled.
                if (nextActivityName != null) {
                    try {
                        // If the class name cannot be resolved, the exception is only logged and
                        // nothing opens.
                        Intent activity_back = new Intent(getActivity(), Class.forName(nextActivityName));
                        activity_back.putExtra("editType", SosContactActivity.ADDSOSCONTACT);
                        activity_back.putExtra("sosConotactId", "0");
                        activity_back.putExtra("fromActivity", fromActivity);
                        activity_back.putExtra("deviceContactList", (Serializable) deviceContactList);
                        startActivityForResult(activity_back, 0);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Builds the intent for the class named by nextActivityName and adds the contact's phone and
     * name as sosMob and sosName when a contact is given. The result comes back to
     * onActivityResult under request code 0.
     */
    private void toNextActivity(Contact contact) {
        try {
            Intent activity_back = new Intent(getActivity(), Class.forName(nextActivityName));
            activity_back.putExtra("editType", SosContactActivity.ADDSOSCONTACT);
            activity_back.putExtra("sosConotactId", "0");
            activity_back.putExtra("fromActivity", fromActivity);
            activity_back.putExtra("deviceContactList", (Serializable) deviceContactList);
            if (contact != null) {
                activity_back.putExtra("sosMob", contact.getPhone());
                activity_back.putExtra("sosName", contact.getName());
            }
            startActivityForResult(activity_back, 0);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void showContent() {

    }


    public void initSortListview() {
        sideBar = (SideBar) findViewById(R.id.addcontact_lv_sidebar);
        dialog = (TextView) findViewById(R.id.addcontact_tv_dialog);
        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        sortListView = (ListView) findViewById(R.id.addcontact_lv_contact);
        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Any scroll state change hides the soft keyboard, so the keyboard does not cover the
            // list while scrolling.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 隐藏软键盘
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });


        // The adapter receives both the phone contacts and the stored user contacts.
        List<Contact> userContacts = ContactDao.getInstance().getUserContacts();
        adapter = new AddContactAdapter(this, contacts, userContacts);
        sortListView.setAdapter(adapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact contact;
                // With an empty search box, position indexes the full contacts list; otherwise it
                // indexes filterDateList, the last result delivered by searchList. mClearEditText
                // is assigned below, before any tap can happen.
                if (TextUtils.isEmpty(mClearEditText.getText().toString())
                        || mClearEditText.getText().toString().equals("")) {
                    contact = contacts.get(position);

                } else {
                    contact = filterDateList.get(position);
                }
                if (mimportType != null && mimportType == ImportType.IMPORT_TO) {
                    if (nextActivityName != null) {
                        toNextActivity(contact);
                    }
                } else {
                    // The contact is returned inside a Bundle under "contact", with result code 1
                    // rather than RESULT_OK.
                    Intent intent = new Intent(DeviceImportContactActivity.this, NewMassChooseContactActivity.class);//跳转的activity不一样
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("contact", contact);
                    intent.putExtra("bundle", bundle);
                    setResult(1, intent);
                    finish();
                }

            }
        });

        mClearEditText = (ClearEditText) findViewById(R.id.addcontact_et_search);

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches search; an empty string makes searchList restore the full contact
                // list.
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

    /**
     * Phone.CONTENT_URI yields one row per phone number, so a person with two numbers becomes two
     * Contact entries. Rows with a null or blank display name are skipped, and a null cursor
     * leaves contacts null.
     */
    private void initPhoneContacts() {
        ContentResolver resolver = getContentResolver();
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null,
                null);
        if (phoneCursor != null) {
            contacts = new ArrayList<Contact>();
            while (phoneCursor.moveToNext()) {
                Long id = phoneCursor.getLong(phoneCursor.getColumnIndex(Phone.CONTACT_ID));
                String name = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.DISPLAY_NAME));
                if (name != null && !name.trim().equals("")) {
                    String phone = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
                    Contact contact = new Contact();
                    contact.setId(id);
                    contact.setName(name);
                    contact.setPhone(phone);
                    contacts.add(contact);
                }
            }
            // 根据a-z进行排序
            Collections.sort(contacts, pinyinComparator);
        }
        // The cursor is closed only after all rows have been copied into Contact objects.
        if (phoneCursor != null && !phoneCursor.isClosed()) {
            phoneCursor.close();
        }
    }

    /**
     * Each call takes a new sequence number. For example, typing "a" and then "ab" gives i=1 and
     * i=2; if the "a" thread finishes last, 1 != lastest (2), so its result is dropped. The check
     * is repeated on the UI thread because a newer search may start between the two checks.
     */
    public void searchList(final String s) {
        final int i = ++lastest;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Contact> result;
                if (TextUtils.isEmpty(s)) {
                    // An empty query returns the contacts list itself rather than a copy.
                    result = contacts;
                } else {
                    result = PhoneUtil.search(s, contacts);

                }
                //掐断并发较快时产生的粗数据
                if (i == lastest) {
                    final List<Contact> finalFilterDateList = result;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (i == lastest) {
                                filterDateList = finalFilterDateList;
                                refreshList(finalFilterDateList);
                            }
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Static, so the sequence is shared by every instance of this activity.
     */
    private static int lastest = 0;
    private List<Contact> filterDateList = new ArrayList<>();

    public void refreshList(List<Contact> filterDateList) {
        adapter.updateListView(filterDateList);

    }

    /**
     * getFromString matches the exact constant names "IMPORT_FROM" and "IMPORT_TO" and returns
     * null for anything else, including null.
     */
    public enum ImportType {
        IMPORT_FROM, IMPORT_TO;
        static public ImportType getFromString(String type) {
            if (IMPORT_FROM.toString().equals(type))
                return IMPORT_FROM;
            if (IMPORT_TO.toString().equals(type))
                return IMPORT_TO;
            return null;
        }
    }

}
