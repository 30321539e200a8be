/*
 * Edit screen for one SOS-style phone contact (emergency, safety check-in or location-report,
 * depending on the caller), used both to add and to edit. datasInit reads the intent extras:
 * editType selects add or edit mode, fromActivity selects the title, and the contact list feeds
 * the duplicate check. On save or config, inputValid fills sosName and sosMob, isPhoneExit rejects
 * a number already in the list, and the trimmed values go back to the caller through setResult.
 * The import icon opens ImportContactActivity, and onActivityResult copies the picked contact into
 * the two fields.
 */
package com.ixnorex.hailiao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.bdupload.LocationUploadActivity;
import com.ixnorex.hailiao.activity.device.DeviceLocationUploadContactActivity;
import com.ixnorex.hailiao.activity.device.DeviceOkContactActivity;
import com.ixnorex.hailiao.adapter.AddContactAdapter;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.util.CheckForAllUtils;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.device.DeviceStatusBar;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class EditSosContactActivity extends BaseDeviceActivity implements View.OnClickListener {

    EditText etMob;
    EditText etName;
    Button btnSave;
    Button btnConfig;
    Button btnDelete;
    TextView tvTitle;
    String editType;
    String sosName;
    String sosMob;
    /**
     * Number the contact had on entry in edit mode, left null in add mode. Because of this, saving
     * without changing the number skips the duplicate check.
     */
    String editedSosPhone;
    ImageView ivImportContact;
    @BindView(R.id.status_bar)
    DeviceStatusBar status_bar;
    @BindView(R.id.title_bar)
    RelativeLayout title_bar;
    /**
     * Contacts already stored, passed in by the caller. When it is null, isPhoneExit finds no
     * duplicates.
     */
    private List<DeviceContact> deviceContactList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editsos;
    }

    @Override
    protected void viewsInit() {
        super.viewsInit();
        tvTitle = (TextView) findViewById(R.id.tv_sos_title);
        etMob = (EditText) findViewById(R.id.et_soscontact_number);
        etName = (EditText) findViewById(R.id.et_soscontact_name);
        btnSave = (Button) findViewById(R.id.btn_sos_save);
        btnConfig = (Button) findViewById(R.id.btn_sos_config);
        btnDelete = (Button) findViewById(R.id.btn_sos_delete);
        ivImportContact = (ImageView) findViewById(R.id.iv_import_conacts);
        LogUtils.e("公网标志", UserManager.getInstance().getIsPublic() + "");
        // On the public network the title bar turns white and the custom status bar is hidden;
        // otherwise the status bar is shown.
        if (UserManager.getInstance().getIsPublic()) {
            title_bar.setBackgroundColor(Color.WHITE);
            status_bar.setVisibility(View.GONE);
        } else {
            status_bar.setVisibility(View.VISIBLE);
        }
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    Editable editable = etName.getText();
                    int len = editable.length();
                    int maxLen;
                    // The limit is 8 characters when CheckForAllUtils.hasChinese reports Chinese
                    // text, else 16. For example, a 17th Latin letter is cut back to 16.
                    if (CheckForAllUtils.hasChinese(etName.getText().toString())) {
                        maxLen = 8;
                    } else {
                        maxLen = 16;
                    }
                    if (len > maxLen) {
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String str = editable.toString();
                        //截取新字符串
                        String newStr = str.substring(0, maxLen);
                        // setText fires this watcher again, but the text is now at most maxLen
                        // long. If truncation removes the Chinese text, the limit rises to 16, so
                        // the second pass stops.
                        etName.setText(newStr);
                        editable = etName.getText();

                        //新字符串的长度
                        int newLen = editable.length();
                        //旧光标位置超过字符串长度
                        if (selEndIndex > newLen) {
                            // For example, a cursor at 17 after cutting to 16 characters is
                            // clamped to 16, since setSelection past the end would throw.
                            selEndIndex = editable.length();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void datasInit() {
        btnSave.setOnClickListener(this);
        btnConfig.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        ivImportContact.setOnClickListener(this);

        // The caller's class is matched with contains() against Class.toString(), which has the
        // form "class <full name>".
        String fromActivity = getIntent().getStringExtra("fromActivity");
        editType = getIntent().getStringExtra("editType");
        deviceContactList = (List<DeviceContact>) getIntent().getSerializableExtra("deviceContactList");

        if (editType.equals(SosContactActivity.ADDSOSCONTACT)) {
            if (fromActivity.contains(DeviceOkContactActivity.class.toString())) {
                tvTitle.setText("添加报平安联系人");
            } else if (fromActivity.contains(DeviceLocationUploadContactActivity.class.toString())) {
                tvTitle.setText("添加位置上报联系人");
            } else {
                tvTitle.setText("添加紧急联系人");
            }
            // Prefill happens only when both name and number extras are present. The number is
            // passed through AddContactAdapter.phoneNumberUtil with the "phone" key, the same way
            // an imported contact is handled.
            if (getIntent().getStringExtra("sosName") != null && getIntent().getStringExtra("sosMob") != null) {
                AddContactAdapter addContactAdapter = new AddContactAdapter();
                Contact contact = new Contact();
                contact.setName(getIntent().getStringExtra("sosName"));
                contact.setPhone(getIntent().getStringExtra("sosMob"));
                String contactPhone = addContactAdapter.phoneNumberUtil(contact, "phone");
                etMob.setText(contactPhone);
                etName.setText(getIntent().getStringExtra("sosName"));
            }
            btnSave.setVisibility(View.VISIBLE);
        } else {
            // Edit-mode titles check LocationUploadActivity, while add-mode titles check
            // DeviceLocationUploadContactActivity.
            if (fromActivity.contains(DeviceOkContactActivity.class.toString())) {
                tvTitle.setText("编辑报平安联系人");
            } else if (fromActivity.contains(LocationUploadActivity.class.toString())) {
                tvTitle.setText("编辑位置上报联系人");
            } else {
                tvTitle.setText("编辑紧急联系人");
            }
            editedSosPhone = getIntent().getStringExtra("sosMob");
            etMob.setText(getIntent().getStringExtra("sosMob"));
            etName.setText(getIntent().getStringExtra("sosName"));
            btnSave.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showContent() {
    }

    @Override
    public void onClick(View v) {
        // This intent only carries the result extras back to the caller through setResult.
        Intent intent = new Intent(getActivity(), SosContactActivity.class);
        switch (v.getId()) {
            case R.id.btn_sos_config:
            case R.id.btn_sos_save:
                if (inputValid()) {
                    // inputValid must run first because it assigns sosMob and sosName. In add mode
                    // editedSosPhone is null, so every number is checked for duplicates.
                    if (!sosMob.equals(editedSosPhone) && isPhoneExit(sosMob)) {
                        showMsg("该手机号码已添加，不可重复添加");
                        break;
                    }
                    intent.putExtra("sosMob", sosMob);
                    intent.putExtra("sosName", sosName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.iv_import_conacts:
                // Request code 1. The reply is handled in onActivityResult, which checks the
                // result code, not the request code.
                startActivityForResult(new Intent(getActivity(), ImportContactActivity.class), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only when the returned result code is 1. The contact is read from the "contact"
        // entry of the "bundle" extra.
        if (resultCode == 1) {
            AddContactAdapter addContactAdapter = new AddContactAdapter();
            if (data != null) {
                Bundle bundle = data.getBundleExtra("bundle");
                Contact contact = (Contact) bundle.getSerializable("contact");
                String contactPhone = addContactAdapter.phoneNumberUtil(contact, "phone");
                assert contact != null;
                String contactName = contact.getName();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        etMob.setText(contactPhone);
                        etName.setText(contactName);
                    }
                });
            }
        }
    }

    /**
     * Trims and stores both fields, then checks them in order: name not empty, name within 6
     * bytes, number accepted by CommonMethod.isMobile. It shows a message and returns false at the
     * first failure.
     */
    private boolean inputValid() {
        sosMob = etMob.getText().toString().trim();
        sosName = etName.getText().toString().trim();
        if (sosName.equals("")) {
            showMsg("姓名不能为空");
        } else {
            try {
                // GBK encodes each Chinese character in 2 bytes and each ASCII character in 1
                // byte. So "张三" (4 bytes) passes, while four Chinese characters (8 bytes) or
                // "abcdefg" (7 bytes) fail.
                if (sosName.getBytes("GBK").length > 6) {
                    showMsg("姓名不能大于3个汉字或6字节");
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            if (!CommonMethod.isMobile(sosMob)) {
                showMsg("请正确填写手机号码");
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans the whole list for a contact whose phone equals the given number. In edit mode, a
     * match on the original sosMob extra is not counted.
     */
    private boolean isPhoneExit(String phone) {
        boolean isExit = false;
        if (deviceContactList != null) {
            for (DeviceContact deviceContact : deviceContactList) {
                if (phone.equals(deviceContact.getPhone())) {
                    if (editType.equals(SosContactActivity.EDITSOSCONTACT) && phone.equals(getIntent().getStringExtra("sosMob"))) {
                        isExit = false;
                    } else {
                        isExit = true;
                    }
                }
            }
        }
        return isExit;
    }

    @Override
    protected void onResume() {
        // Re-applies only the status bar visibility from viewsInit, so a change to the
        // public-network flag shows up when the screen returns.
        super.onResume();
        LogUtils.e("公网标志", UserManager.getInstance().getIsPublic() + "");
        if (UserManager.getInstance().getIsPublic()) {
            status_bar.setVisibility(View.GONE);
        } else {
            status_bar.setVisibility(View.VISIBLE);
        }
    }
}
