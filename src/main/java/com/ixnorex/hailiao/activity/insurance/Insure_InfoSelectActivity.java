/*
 * Lets the user pick one saved applicant record and returns it to the caller as the
 * "ApplicantInfo" extra with result code 1. initPhoneContacts loads every stored ApplicantInfo. It
 * moves the one whose card code equals the logged-in admin's certificate number into a separate
 * "self" view, sorts the rest by pinyin through name-only Contact wrappers, and rebuilds
 * ApplicantInfos in that order so adapter rows and list indexes line up. Typing in the search box
 * runs searchList on a worker thread; its results reach the adapter only if no newer search has
 * started. Row clicks read from filterApplicantInfos while the box has text and from
 * ApplicantInfos otherwise.
 */
package com.ixnorex.hailiao.activity.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.AddContactAdapter;
import com.ixnorex.hailiao.dao.AdminDao;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.dto.insure.ApplicantInfo;
import com.ixnorex.hailiao.entity.Admin;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.sortlistview.ClearEditText;
import com.ixnorex.hailiao.sortlistview.SideBar;
import com.ixnorex.hailiao.util.CharacterParser;
import com.ixnorex.hailiao.util.PinyinComparator;
import com.ixnorex.hailiao.util.UnicodeGBK2Alpha;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通讯录（联系人）
 */
@SuppressWarnings("ConstantConditions")
public class Insure_InfoSelectActivity extends BaseActivity {
    private static final String[] PHONES_PROJECTION = new String[]{
            "display_name",
            "data1",
            "contact_id",
            "data3"};
    /**
     * Generation counter for searches. Each searchList call takes the next value, and a search's
     * results are applied only while its value is still the latest. It is static, so every
     * instance shares it.
     */
    private static int lastest = 0;
    private List<Contact> filterDateList = new ArrayList<>();
    /**
     * Records matching the current search, in the same order as the rows the adapter shows while
     * the box has text. searchList replaces it on the UI thread.
     */
    private List<ApplicantInfo> filterApplicantInfos = new ArrayList<>();
    /**
     * Saved records other than the user's own, in pinyin order once initPhoneContacts finishes. It
     * stays null when findAll returns null.
     */
    private List<ApplicantInfo> ApplicantInfos;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private AddContactAdapter adapter;
    private ClearEditText mClearEditText;
    private CharacterParser characterParser;
    /**
     * Name-only wrappers in pinyin order that the adapter shows before any search.
     */
    private List<Contact> contacts;
    private PinyinComparator pinyinComparator;
    private ViewGroup layoutAddContact;
    private TextView self;
    private ApplicantInfo selfInfos;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_contact;
    }

    @Override
    protected void viewsInit() {


        layoutAddContact = (ViewGroup) findViewById(R.id.layout_contact_add);
        pinyinComparator = new PinyinComparator();
        characterParser = CharacterParser.getInstance();
        self = (TextView) findViewById(R.id.self_title);
        // This must run before initSortListview, because the adapter is built from contacts and
        // ApplicantInfos.
        initPhoneContacts();
        initSortListview();
    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {
        // The add-contact layout is hidden because this screen only selects existing records.
        layoutAddContact.setVisibility(View.GONE);
    }

    public void initSortListview() {

        /** The letter and dialog **/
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
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change hides the soft keyboard opened by the search box.
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
        List<Contact> userContacts = ContactDao.getInstance().getUserContacts();

        // The adapter starts with the full sorted contacts, so row i corresponds to
        // ApplicantInfos.get(i).
        adapter = new AddContactAdapter(this, contacts, userContacts);
        sortListView.setAdapter(adapter);

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ApplicantInfo applicantInfo;
                // 有搜索内容时取过滤后的列表
                if (!TextUtils.isEmpty(mClearEditText.getText().toString()) && !mClearEditText.getText().toString().equals("")) {
                    applicantInfo = filterApplicantInfos.get(position);
                } else {
                    applicantInfo = ApplicantInfos.get(position);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("ApplicantInfo", applicantInfo);
                // Result code 1 with the record in the bundle, then finish returns control to the
                // caller.
                setResult(1, new Intent().putExtras(bundle));
                finish();
            }
        });

        mClearEditText = (ClearEditText) findViewById(R.id.addcontact_et_search);
        mClearEditText.setHint("按名称 搜索");
        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                if (!TextUtils.isEmpty(s)) {
                    adapter.setSearchingString(s.toString());
                    searchList(s.toString());
                } else {
                    adapter.setSearchingString("");
                    searchList("");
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

    /**
     * 读取已保存的投保人信息，本人单独显示，其余按拼音排序
     */

    private void initPhoneContacts() {
        // findAll may return null. Then contacts is never created and the rest of this method is
        // skipped.
        ApplicantInfos = MainApp.getInstance().getDb().findAll(ApplicantInfo.class);
        Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
        if (ApplicantInfos != null) {
            contacts = new ArrayList<>();
            List<ApplicantInfo> delList = new ArrayList<>();
            for (ApplicantInfo applicantInfo : ApplicantInfos) {
                // A record counts as the user's own when its card code equals the admin's
                // certificate number. If several records match, the last one sets the self view's
                // text and click target.
                if (admin != null && admin.getCertificateNumber() != null && applicantInfo.getCardCode().equals(admin.getCertificateNumber())) {
                    self.setText(applicantInfo.getCName());
                    self.setVisibility(View.VISIBLE);
                    self.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ApplicantInfo", applicantInfo);
                            setResult(1, new Intent().putExtras(bundle));
                            finish();
                        }
                    });
                    // Self records are collected and removed after the loop, because removing them
                    // from ApplicantInfos while iterating it would throw
                    // ConcurrentModificationException.
                    delList.add(applicantInfo);
                } else {
                    Contact contact = new Contact();
                    contact.setName(applicantInfo.getCName());
                    // Phone is set to an empty string because these wrappers carry only a name.
                    contact.setPhone("");
                    contacts.add(contact);
                }
            }
            ApplicantInfos.removeAll(delList);
            // 根据a-z进行排序源数据
            Collections.sort(contacts, pinyinComparator);
            // Rebuilds ApplicantInfos in the sorted contact order by matching names. When two
            // records share a name, each contact takes the first matching record not yet taken.
            List<ApplicantInfo> relList = new ArrayList<>();
            for (Contact contact : contacts) {
                for (ApplicantInfo applicantInfo : ApplicantInfos) {
                    if (contact.getName().equals(applicantInfo.getCName()) && !relList.contains(applicantInfo)) {
                        relList.add(applicantInfo);
                        break;
                    }
                }
            }
            // Clearing and refilling keeps the same list object that the search and click code
            // read later.
            ApplicantInfos.clear();
            ApplicantInfos.addAll(relList);
        }

    }

    /**
     * Each call bumps lastest and keeps its own value i. The worker filters, then checks i against
     * lastest twice: before building wrappers and again on the UI thread before applying. For
     * example, typing "z" then "zh" starts searches 1 and 2; if search 1 finishes last, 1 != 2 and
     * its results are dropped.
     */
    public void searchList(final String s) {
        final int i = ++lastest;

        new Thread(new Runnable() {

            @Override
            public void run() {

                final List<ApplicantInfo> result;
                if (TextUtils.isEmpty(s)) {
                    // An empty query reuses ApplicantInfos itself, so filterApplicantInfos then
                    // refers to that same list.
                    result = ApplicantInfos;
                } else {
                    result = search(s, ApplicantInfos);
                }
                if (i == lastest) {
                    final List<Contact> finalFilterDateList = new ArrayList<>();
                    for (ApplicantInfo filterApplicantInfo : result) {
                        com.ixnorex.hailiao.entity.Contact contact = new com.ixnorex.hailiao.entity.Contact();
                        contact.setName(filterApplicantInfo.getCName());
                        contact.setPhone("");
                        finalFilterDateList.add(contact);
                    }
                    // The adapter and filterApplicantInfos are changed on the UI thread, because
                    // list views must be updated there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (i == lastest) {
                                // filterApplicantInfos is assigned in the same step as the adapter
                                // refresh, so click positions match the rows on screen.
                                filterApplicantInfos = result;
                                refreshList(finalFilterDateList);
                            }
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * Keywords starting with "0", "1" or "+" are matched as substrings of non-null names.
     * Otherwise the GBK byte length picks the mode. For "张" it is 2 for length 1, and 2 == 1*2
     * gives a plain substring match on the name. For "zh" it is 2 for length 2, and 2 != 4 sends
     * the keyword through getSelling and contains. Any exception ends the loop, and the matches
     * found so far are returned.
     */
    public static ArrayList<ApplicantInfo> search(String keyword, List<ApplicantInfo> allContacts) {
        ArrayList<ApplicantInfo> infoList = new ArrayList<>();

        if (!keyword.startsWith("0") && !keyword.startsWith("1") && !keyword.startsWith("+")) {
            try {
                int sbl = keyword.getBytes("GBK").length;
                if (sbl == keyword.length() * 2) {
                    for (ApplicantInfo contact : allContacts) {
                        if (contact.getCName().contains(keyword)) {
                            infoList.add(contact);
                        }
                    }
                } else {
                    String keyword2 = CharacterParser.getInstance().getSelling(keyword);
                    for (ApplicantInfo contact : allContacts) {
                        if (contains(contact, keyword2)) {
                            infoList.add(contact);
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else {
            for (ApplicantInfo contact : allContacts) {
                if (contact.getCName() != null) {
                    if (contact.getCName().contains(keyword)) {
                        infoList.add(contact);
                    }

                }
            }
        }

        return infoList;
    }

    /**
     * Returns false when the name or keyword is empty. A keyword shorter than 6 characters is
     * first tested, case-insensitively, as a prefix of the name's getSimpleCharsOfString form. If
     * that fails or was skipped, it is searched anywhere in the name's getSelling form.
     * Pattern.quote makes characters such as "." or "+" match literally.
     */
    public static boolean contains(ApplicantInfo contact, String keyword) {
        boolean isFind = false;
        if (TextUtils.isEmpty(contact.getCName()) || TextUtils.isEmpty(keyword)) {
            return isFind;
        } else if (keyword.length() < 6) {
            String simple = UnicodeGBK2Alpha.getSimpleCharsOfString(contact.getCName());

            Pattern pattern = Pattern.compile("^" + Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(simple);
            isFind = matcher.find();
        }
        if (!isFind) {
            Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);

            Matcher matcher = pattern.matcher(CharacterParser.getInstance().getSelling(contact
                    .getCName()));
            isFind = matcher.find();
        }
        return isFind;
    }

    /**
     * Hands the name-only wrappers to the adapter; the matching records are kept in
     * filterApplicantInfos.
     */
    public void refreshList(List<com.ixnorex.hailiao.entity.Contact> filterDateList) {

        adapter.updateListView(filterDateList);
    }

}
