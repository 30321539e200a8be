/*
 * Lets the user pick phone contacts from a list sorted by pinyin. The list has a letter side bar
 * and a search box, and it is built only after the contacts permissions are granted. The
 * "ImportType" extra decides what a tapped contact does. In IMPORT_TO mode the contact is sent to
 * the activity whose class name came in the "activity" extra. In any other mode the contact is
 * handed back as this screen's result. When a device contact list is passed in, the next activity
 * is started for a result, and its OK result is sent straight back to this screen's caller.
 * Searches run on worker threads, and a shared counter makes sure only the newest search updates
 * the list.
 */
package com.ixnorex.hailiao.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.Mass.NewMassChooseContactActivity;
import com.ixnorex.hailiao.adapter.AddContactAdapter;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.sortlistview.ClearEditText;
import com.ixnorex.hailiao.sortlistview.SideBar;
import com.ixnorex.hailiao.util.CharacterParser;
import com.ixnorex.hailiao.util.PhoneUtil;
import com.ixnorex.hailiao.util.PinyinComparator;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class ImportContactActivity extends BaseActivity {

    public enum ImportType {
        IMPORT_FROM,//从联系人导入
        IMPORT_TO;// 导入到

        /**
         * Matches the extra against each constant's name. It returns null for a missing or unknown
         * string, and later code treats null like IMPORT_FROM: the add row is hidden and a tapped
         * contact is returned as the result.
         */
        public static ImportType getFromString(String str){
            return IMPORT_FROM.toString().equals(str) ? IMPORT_FROM : (
                    IMPORT_TO.toString().equals(str) ? IMPORT_TO : null);
        }
    }
    /**
     * Static counter of search requests, shared by every instance of this screen. Each searchList
     * call increments it, and only the call that still holds the newest value may publish its
     * results.
     */
    private static int lastest = 0;
    private ImportType mimportType;
    private ViewGroup layoutAddContact;
    /**
     * 显示字母的TextView
     */
    private TextView dialog;
    private SideBar sideBar;
    private ListView sortListView;
    private ClearEditText mClearEditText;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    private List<Contact> contacts;//本地联系人信息

    private PinyinComparator pinyinComparator;
    private AddContactAdapter adapter;
    private String nextActivityName;
    private String message;
    private String msgType;
    private List<Contact> deviceContactList;
    /**
     * The rows shown while the search box has text, so item clicks index into this list then. It
     * starts empty and each published search replaces it.
     */
    private List<Contact> filterDateList = new ArrayList<>();

    /**
     * Column names for phone data rows. initPhoneContacts reads index 0 as the display name, index
     * 1 as the number and index 2 as the owning contact id.
     */
    private static final String[] PHONES_PROJECTION = new String[] {"display_name", "data1", "contact_id", "data3"};


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_contact;
    }

    @Override
    protected void viewsInit() {
        layoutAddContact = (ViewGroup) findViewById(R.id.layout_contact_add);
        pinyinComparator = new PinyinComparator();
        characterParser = CharacterParser.getInstance();
        // request emits a single Boolean, which is true only when both permissions are granted. On
        // refusal, contacts and adapter stay null and the list is never set up.
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS)
                .subscribe(new Action1<Boolean>() {
                    @Override public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            initPhoneContacts();
                            initSortListview();
                        }
                    }
                });
    }

    /**
     * Request code 0 is used only when the next activity is started in mass-creation mode. Its OK
     * result is passed on unchanged as this screen's result and the screen closes, so the chosen
     * data reaches whoever opened it. Any other code or a cancel leaves the screen open.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String sosMob = data.getStringExtra("sosMob");
                String sosName = data.getStringExtra("sosName");
                setResult(RESULT_OK, data);
                finish();
            }
        }
        else {
            if (resultCode == RESULT_OK) {
                String sosMob = data.getStringExtra("sosMob");
                String sosName = data.getStringExtra("sosName");
            }
        }
    }

    @Override
    protected void datasInit() {
        // Uses layoutAddContact, so this must run after viewsInit has found it. The add-contact
        // row is visible only in IMPORT_TO mode.
        mimportType = ImportType.getFromString(getIntent().getStringExtra("ImportType"));
        nextActivityName = getIntent().getStringExtra("activity");
        message = getIntent().getStringExtra("message");
        msgType = getIntent().getStringExtra("msgType");
        deviceContactList = (List<Contact>) getIntent().getSerializableExtra("deviceContactList");
        if(mimportType != ImportType.IMPORT_TO){
            layoutAddContact.setVisibility(View.GONE);
        }

        layoutAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "activity" extra must be a fully qualified class name. The row opens that
                // class in add mode with no contact attached. If the class cannot be loaded, the
                // tap only prints the stack trace.
                if (nextActivityName != null) {
                    try {
                        Intent intent = new Intent(getActivity(), Class.forName(nextActivityName));
                        intent.putExtra("editContactType", EditContactActivity.EditContactType.EDITCONTACT_ADD.toString());
                        intent.putExtra("message", message);
                        intent.putExtra("msgType", msgType);
                        // In mass-creation mode the device list is passed along, and the activity
                        // is started with request code 0 so that onActivityResult can relay its
                        // result.
                        if (isCreateMassType()) {
                            intent.putExtra("deviceContactList", (Serializable) deviceContactList);
                            ImportContactActivity.this.startActivityForResult(intent, 0);
                        }
                        else {
                            startActivity(intent);
                        }

                    }
                    catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * deviceContactList 不为空，就是创建群发人员
     */
    private boolean isCreateMassType() {
        return deviceContactList != null;
    }

    @Override
    protected void showContent() {

    }

    @SuppressWarnings("unchecked")
    public void initSortListview() {
        sideBar = (SideBar) findViewById(R.id.addcontact_lv_sidebar);
        dialog = (TextView) findViewById(R.id.addcontact_tv_dialog);
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection returns -1 when no row belongs to that letter, and in that
                // case the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });
        sortListView = (ListView) findViewById(R.id.addcontact_lv_contact);
        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change in scroll state hides the soft keyboard, so the search keyboard does
                // not keep covering the list.
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // 已保存的用户联系人
        List<Contact> serverCards = ContactDao.getInstance().getUserContacts();

        // The adapter gets the sorted phone contacts together with the contacts already saved for
        // the user.
        adapter = new AddContactAdapter(this, contacts, serverCards);
        sortListView.setAdapter(adapter);
        // 设置监听
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /**
             * 两个功能发短信或者群发人员中添加联系人
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Contact contact;
                //判断搜索框是否有关键字
                if(TextUtils.isEmpty(mClearEditText.getText().toString()) || mClearEditText.getText().toString().equals("")){
                    contact = contacts.get(position);
                }else{
                    //搜索结果
                    contact = filterDateList.get(position);
                }

                // IMPORT_TO forwards the tapped contact to the named activity in add mode,
                // together with the message extras. This branch reads the same extras as the add
                // row, plus the contact itself.
                if (mimportType != null && mimportType == ImportType.IMPORT_TO) {
                    if (nextActivityName != null) {
                        try {
                            Intent intent = new Intent(ImportContactActivity.this, Class.forName(nextActivityName));
                            intent.putExtra("contact", contact);
                            intent.putExtra("editContactType", EditContactActivity.EditContactType.EDITCONTACT_ADD.toString());
                            intent.putExtra("message", message);
                            intent.putExtra("msgType", msgType);
                            if (isCreateMassType()) {
                                intent.putExtra("deviceContactList", (Serializable) deviceContactList);
                                ImportContactActivity.this.startActivityForResult(intent, 0);
                            }
                            else {
                                startActivity(intent);
                            }
                        }
                        catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            CrashReport.postCatchedException(e);
                        }
                    }
                }
                else {
                    // Reached for IMPORT_FROM or a null type. The contact is wrapped in a Bundle
                    // under "bundle" and returned with result code 1 (RESULT_FIRST_USER). The
                    // result goes to this screen's caller, whatever class the intent names.
                    Intent intent = new Intent(ImportContactActivity.this, NewMassChooseContactActivity.class);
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
                // Both branches reset the adapter's highlight text first. Empty text restores the
                // full list through searchList(""), which skips filtering.
                if (!TextUtils.isEmpty(s)) {
                    adapter.setSearchingString(s.toString());
                    searchList(s.toString());
                }else {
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
     * 读取手机联系人并按拼音排序
     */
    private void initPhoneContacts() {
        // Each row of the phone content URI is one phone number. A person with two numbers
        // therefore becomes two Contact entries that share one id. Rows with a blank name are
        // skipped. Sorting by pinyin keeps the side bar's letter positions in order. If the cursor
        // is null, contacts stays null.
        ContentResolver resolver = getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor =
                resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            contacts = new ArrayList<>();
            while (phoneCursor.moveToNext()) {

                //得到联系人ID
                Long id = phoneCursor.getLong(phoneCursor.getColumnIndex(PHONES_PROJECTION[2]));
                //得到联系人名称
                String name = phoneCursor.getString(phoneCursor.getColumnIndex(PHONES_PROJECTION[0]));
                if (name == null || name.trim().equals(""))
                    continue;
                // 得到手机号
                String phone = phoneCursor.getString(phoneCursor.getColumnIndex(PHONES_PROJECTION[1]));
                Contact contact = new Contact();
                contact.setId(id);
                contact.setName(name);
                contact.setPhone(phone);
                contacts.add(contact);
            }
            //根据名字进行排序
            Collections.sort(contacts, pinyinComparator);
        }
        if (phoneCursor != null && !phoneCursor.isClosed()) {
            phoneCursor.close();
        }

    }

    public void searchList(final String s) {
        // i is the ticket for this search. Example: typing "a" and then "ab" quickly gives tickets
        // 1 and 2. If the "a" thread finishes after lastest has become 2, its result is dropped.
        int i = (++lastest);
        new Thread(new Runnable() {
            @Override public void run() {
                //下面搜索过程
                final List<Contact> result;
                if (TextUtils.isEmpty(s)) {
                    result = contacts;
                }
                else {
                    result = PhoneUtil.search(s, contacts);
                }
                // The ticket is checked on the worker thread and again on the UI thread, because a
                // newer keystroke can arrive between posting the runnable and running it.
                if (i == lastest) {
                    final List<Contact> finalFilterDateList = result;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override public void run() {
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
     * Only the adapter's data changes here. The caller assigns filterDateList so that clicks stay
     * in step with the rows.
     */
    public void refreshList(List<Contact> filterDateList) {
        adapter.updateListView(filterDateList);
    }
}
