/*
 * Lets the user create or edit a contact, optionally filling the form from a contact picked in
 * ImportContactActivity. datasInit chooses the mode and which contact to display. onClick either
 * starts the picker or runs saveContact, which validates input, checks for a stored contact with
 * the same phone, writes through ContactDao, renames the matching RecentChat and passes the result
 * to onContactSaved. The contact field is the shared state: a loaded or matched stored contact
 * makes the save an update, and null makes it an insert.
 */
package com.ixnorex.hailiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.RecentChat;

/**
 * 新建/编辑联系人。
 * Extras: "editContactType" (an EditContactType name), "contactId" (long, the stored contact to
 * edit) or "contact" (a picked Contact to start from). Saving stores the contact, renames its
 * recent chat and returns the contact to the caller.
 */
public class EditContactActivity extends BaseActivity implements View.OnClickListener {

    public enum EditContactType {
        EDITCONTACT_ADD, EDITCONTACT_EDIT
    }

    /**
     * ImportContactActivity without an ImportType returns the picked contact with this result code.
     */
    private static final int RESULT_CONTACT_PICKED = 1;
    /**
     * Request code for the import picker, checked again in onActivityResult.
     */
    private static final int REQUEST_IMPORT_CONTACT = 100;

    protected EditContactType editContactType = EditContactType.EDITCONTACT_ADD;
    /**
     * The stored contact being edited; null until one is loaded or saved.
     */
    protected Contact contact;

    protected TextView tvTitle;
    protected EditText etName;
    protected EditText etPhone;
    protected ImageView ivImport;
    protected Button btnSave;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_contact;
    }

    @Override
    protected void viewsInit() {
        tvTitle = (TextView) findViewById(R.id.tv_edit_contact_title);
        etName = (EditText) findViewById(R.id.et_edit_contact_name);
        etPhone = (EditText) findViewById(R.id.et_edit_contact_phone);
        ivImport = (ImageView) findViewById(R.id.iv_edit_contact_import);
        btnSave = (Button) findViewById(R.id.btn_edit_contact_save);
        ivImport.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    protected void datasInit() {
        // The mode becomes EDIT only when the extra equals the enum constant's name exactly. A
        // missing or different string keeps the ADD default.
        if (EditContactType.EDITCONTACT_EDIT.toString().equals(getIntent().getStringExtra("editContactType"))) {
            editContactType = EditContactType.EDITCONTACT_EDIT;
        }
        // 0 is the default for a missing extra, so a stored contact with id 0 can never be loaded
        // this way.
        long contactId = getIntent().getLongExtra("contactId", 0);
        if (contactId != 0) {
            contact = ContactDao.getInstance().getContactById(contactId);
        }
        // A stored contact takes precedence. The serialized "contact" extra only prefills the
        // fields and leaves contact null, so saving it goes through the same-phone lookup.
        if (contact != null) {
            showContact(contact);
        } else if (getIntent().getSerializableExtra("contact") instanceof Contact) {
            showContact((Contact) getIntent().getSerializableExtra("contact"));
        }
        tvTitle.setText(editContactType == EditContactType.EDITCONTACT_EDIT ? "编辑联系人" : "新建联系人");
    }

    @Override
    protected void showContent() {
    }

    protected void showContact(Contact c) {
        etName.setText(c.getName());
        etPhone.setText(c.getPhone());
        // Moves the cursor to the end of the prefilled name.
        etName.setSelection(etName.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_contact_import:
                startActivityForResult(new Intent(getActivity(), ImportContactActivity.class), REQUEST_IMPORT_CONTACT);
                break;
            case R.id.btn_edit_contact_save:
                saveContact();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's own result code is accepted, so RESULT_OK or a cancel leaves the form
        // untouched. A picked contact only fills the fields and does not replace contact.
        if (requestCode == REQUEST_IMPORT_CONTACT && resultCode == RESULT_CONTACT_PICKED && data != null) {
            Bundle bundle = data.getBundleExtra("bundle");
            if (bundle != null && bundle.getSerializable("contact") != null) {
                showContact((Contact) bundle.getSerializable("contact"));
            }
        }
    }

    /**
     * Checks the fields, then saves a new contact or updates the stored one with the same phone.
     */
    private void saveContact() {
        String name = etName.getText().toString().trim();
        // Spaces inside the number are removed too, so a phone typed in digit groups is validated,
        // looked up and stored without them.
        String phone = etPhone.getText().toString().trim().replace(" ", "");
        if ("".equals(name)) {
            showMsg("请输入姓名");
            return;
        }
        if ("".equals(phone)) {
            showMsg("请输入号码");
            return;
        }
        // A number passing either the mobile or the Beidou check is accepted. A number failing
        // both stops the save before anything is written.
        if (!CommonMethod.isMobile(phone) && !CommonMethod.isBeidou(phone)) {
            showMsg("请正确填写手机号码");
            return;
        }
        Contact samePhone = ContactDao.getInstance().getContactByPhone(phone);
        // With no contact loaded, an existing contact that has this phone is adopted. A "new"
        // entry with a known number therefore updates that entry instead of duplicating it.
        if (contact == null) {
            contact = samePhone;
        } else if (samePhone != null && samePhone.getId() != contact.getId()) {
            showMsg("该号码已存在");
            return;
        }
        // isNew is decided after the adoption above, so only a phone with no stored contact leads
        // to an insert.
        boolean isNew = contact == null;
        if (isNew) {
            contact = new Contact();
            // The admin phone is set only on creation. An update keeps whatever the stored contact
            // already had.
            contact.setAdmin(MainApp.getInstance().getUserPhone());
        }
        contact.setName(name);
        contact.setPhone(phone);
        contact.setStrange(false);
        if (isNew) {
            // contact is replaced by what saveUserContact returns, and that object is what
            // onContactSaved hands back.
            contact = ContactDao.getInstance().saveUserContact(contact);
        } else {
            ContactDao.getInstance().updateUserContact(contact);
        }
        // The recent chat is looked up by the new phone, so its name follows the saved name. A
        // chat filed under a previous phone keeps its old name.
        RecentChat recentChat = RecentChatDao.getInstance().getRencentChatByChatTo(phone);
        if (recentChat != null) {
            recentChat.setName(name);
            RecentChatDao.getInstance().updateRecentChat(recentChat);
        }
        onContactSaved(contact);
    }

    /**
     * Called once the contact is stored; returns it to the caller and closes.
     */
    protected void onContactSaved(Contact savedContact) {
        showMsg("保存成功");
        Intent intent = new Intent();
        // The caller gets the whole contact and its phone as separate extras.
        intent.putExtra("contact", savedContact);
        intent.putExtra("phone", savedContact.getPhone());
        setResult(RESULT_OK, intent);
        finish();
    }
}
