/*
 * Collects up to eight name-and-phone recipients and submits them either as a new mass-message
 * group or as a changed member list for an existing group. Each row is filled by typing or by
 * importing from ImportContactActivity, whose result lands in the row that matches the request
 * code. The add-more control reveals the next row once a filled row passes the mobile check.
 * Pressing save copies the fields into contactMass and calls createMassTeam, which sends over the
 * network when one is open and otherwise over the Beidou channel, under a 59-second timeout. Both
 * paths end in onReceiveMassReceipt, which saves the RecentChat and leaves the screen; in "edit"
 * mode the button instead hands the first row back to the caller.
 */
package com.ixnorex.hailiao.activity.Mass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.activity.ImportContactActivity;
import com.ixnorex.hailiao.adapter.AddContactAdapter;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.constant.MultipleMessageType;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.dto.MassReceiptDto;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.util.CharacterParser;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.PinyinComparator;
import com.ixnorex.hailiao.view.ConfigDialog;
import com.ixnorex.hailiao.view.TextProgressDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMassChooseContactActivity extends BaseDeviceActivity implements OnClickListener{


    /**
     * Contact received under the "contact" extra; datasInit copies its name and phone into row 1
     * so it can be changed and returned in edit mode.
     */
    Contact editContact;

    /**
     * The eight row containers. The add-more handler makes row k+1 visible when row k holds a name
     * and a valid mobile number.
     */
    ViewGroup llMassContact1;
    ViewGroup llMassContact2;
    ViewGroup llMassContact3;
    ViewGroup llMassContact4;
    ViewGroup llMassContact5;
    ViewGroup llMassContact6;
    ViewGroup llMassContact7;
    ViewGroup llMassContact8;

    Contact massContact;
    /**
     * Copies of the eight phone fields and, below, the eight name fields, taken when save is
     * pressed; only the save branch of onClick writes and reads them.
     */
    private String mob1;
    private String mob2;
    private String mob3;
    private String mob4;
    private String mob5;
    private String mob6;
    private String mob7;
    private String mob8;
    private String name1;
    private String name2;
    private String name3;
    private String name4;
    private String name5;
    private String name6;
    private String name7;
    private String name8;
    /**
     * Input fields for each row, indexed 1 to 8 to match the request codes used for importing.
     */
    EditText tvContactMob1;
    EditText tvContactMob2;
    EditText tvContactMob3;
    EditText tvContactMob4;
    EditText tvContactMob5;
    EditText tvContactMob6;
    EditText tvContactMob7;
    EditText tvContactMob8;
    EditText tvContactName1;
    EditText tvContactName2;
    EditText tvContactName3;
    EditText tvContactName4;
    EditText tvContactName5;
    EditText tvContactName6;
    EditText tvContactName7;
    EditText tvContactName8;
    /**
     * Import buttons, one per row; each starts ImportContactActivity with a request code equal to
     * its row number.
     */
    ImageView ivByContacts1;
    ImageView ivByContacts2;
    ImageView ivByContacts3;
    ImageView ivByContacts4;
    ImageView ivByContacts5;
    ImageView ivByContacts6;
    ImageView ivByContacts7;
    ImageView ivByContacts8;
    ViewGroup tvContactAdd;
    Button btnNext;


    /**
     * Phone and name from the last import result; both become empty strings when the result
     * carries no data.
     */
    private String contactNum;
    private String contactName;
    /**
     * Group name from the "massName" extra. When it is present the bundle is not read, so
     * createType stays "" and the create path is used; it becomes the team name of the saved
     * RecentChat.
     */
    private String massName;
    /**
     * In edit mode this is the existing group from the "massMember" extra, whose team id alterMass
     * and sendChangeTeamMember target; after a successful create it is replaced by the newly saved
     * record.
     */
    private RecentChat mMassMember;


    private List<Contact> contacts = new ArrayList<>();

    private ConfigDialog configDialog;

    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    /**
     * Starts empty so that the equals checks take the create path when no bundle was read; "edit"
     * switches the screen to edit behaviour.
     */
    private String createType = "";
    private TextProgressDialog dlg;
    /**
     * Incremented by each createMassTeam call so that only the newest pending timeout can fire;
     * see createMassTeam.
     */
    private int timeoutSeq = 0;
    /**
     * Recipients sent by createMassTeam and stored by onReceiveMassReceipt; cleared and rebuilt on
     * every save press.
     */
    private List<Contact> contactMass = new ArrayList<>();//群发对象集合
    int contactSlot1 = 0;
    int contactSlot2 = 0;
    int contactSlot3 = 0;
    int contactSlot4 = 0;
    int contactSlot5 = 0;
    int contactSlot6 = 0;
    int contactSlot7 = 0;
    int contactSlot8 = 0;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_mass_choose_contact_new;
    }

    @Override
    protected void viewsInit() {

        super.viewsInit();

        llMassContact1 = (ViewGroup) findViewById(R.id.ll_mass_contact1);
        llMassContact2 = (ViewGroup) findViewById(R.id.ll_mass_contact2);
        llMassContact3 = (ViewGroup) findViewById(R.id.ll_mass_contact3);
        llMassContact4 = (ViewGroup) findViewById(R.id.ll_mass_contact4);
        llMassContact5 = (ViewGroup) findViewById(R.id.ll_mass_contact5);
        llMassContact6 = (ViewGroup) findViewById(R.id.ll_mass_contact6);
        llMassContact7 = (ViewGroup) findViewById(R.id.ll_mass_contact7);
        llMassContact8 = (ViewGroup) findViewById(R.id.ll_mass_contact8);

        tvContactMob1 = (EditText) findViewById(R.id.tv_mass_mob1);
        tvContactMob2 = (EditText) findViewById(R.id.tv_mass_mob2);
        tvContactMob3 = (EditText) findViewById(R.id.tv_mass_mob3);
        tvContactMob4 = (EditText) findViewById(R.id.tv_mass_mob4);
        tvContactMob5 = (EditText) findViewById(R.id.tv_mass_mob5);
        tvContactMob6 = (EditText) findViewById(R.id.tv_mass_mob6);
        tvContactMob7 = (EditText) findViewById(R.id.tv_mass_mob7);
        tvContactMob8 = (EditText) findViewById(R.id.tv_mass_mob8);

        tvContactName1 = (EditText) findViewById(R.id.tv_mass_name1);
        tvContactName2 = (EditText) findViewById(R.id.tv_mass_name2);
        tvContactName3 = (EditText) findViewById(R.id.tv_mass_name3);
        tvContactName4 = (EditText) findViewById(R.id.tv_mass_name4);
        tvContactName5 = (EditText) findViewById(R.id.tv_mass_name5);
        tvContactName6 = (EditText) findViewById(R.id.tv_mass_name6);
        tvContactName7 = (EditText) findViewById(R.id.tv_mass_name7);
        tvContactName8 = (EditText) findViewById(R.id.tv_mass_name8);

        ivByContacts1 = (ImageView) findViewById(R.id.iv_mass_add_by_conacts1);
        ivByContacts2 = (ImageView) findViewById(R.id.iv_mass_add_by_conacts2);
        ivByContacts3 = (ImageView) findViewById(R.id.iv_mass_add_by_conacts3);
        ivByContacts4 = (ImageView) findViewById(R.id.iv_mass_add_by_conacts4);
        ivByContacts5 = (ImageView) findViewById(R.id.iv_mass_add_by_conacts5);
        ivByContacts6 = (ImageView) findViewById(R.id.iv_mass_add_by_conacts6);
        ivByContacts7 = (ImageView) findViewById(R.id.iv_mass_add_by_conacts7);
        ivByContacts8 = (ImageView) findViewById(R.id.iv_mass_add_by_conacts8);
        tvContactAdd = (ViewGroup) findViewById(R.id.tv_mass_add_more_contact);
        btnNext = (Button) findViewById(R.id.btn_edit_mass_contact_save);

        pinyinComparator = new PinyinComparator();//拼音比较类
        characterParser = CharacterParser.getInstance();
        dlg = new TextProgressDialog(getActivity());
        dlg.setTextView("正在提交...");
        // Shown when a submission times out. "Retry" resubmits the contactMass already built
        // rather than rereading the fields; "Cancel" only closes the dialog.
        configDialog = new ConfigDialog(getActivity(), "上传群发对象超时", "取消", "重试");
        configDialog.setCanceledOnTouchOutside(false);
        configDialog.button_yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                configDialog.dismiss();
                createMassTeam();
            }
        });
        configDialog.button_no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                configDialog.dismiss();
            }
        });

    }

    @Override
    protected void datasInit() {

        massContact = new Contact();

        ivByContacts1.setOnClickListener(this);
        ivByContacts2.setOnClickListener(this);
        ivByContacts3.setOnClickListener(this);
        ivByContacts4.setOnClickListener(this);
        ivByContacts5.setOnClickListener(this);
        ivByContacts6.setOnClickListener(this);
        ivByContacts7.setOnClickListener(this);
        ivByContacts8.setOnClickListener(this);
        tvContactAdd.setOnClickListener(this);

        // A group name means the screen is creating a new group, so the edit-related extras are
        // read only when it is absent.
        massName = getIntent().getStringExtra("massName");
        if (massName == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mMassMember = (RecentChat) bundle.getSerializable("massMember");
                createType = bundle.getString("createType");
                editContact = (Contact) bundle.getSerializable("contact");
                // Pre-fills row 1 with the contact being edited, so the user changes an existing
                // entry instead of starting blank.
                if (editContact != null) {
                    tvContactName1.setText(editContact.getName());
                    tvContactMob1.setText(editContact.getPhone());
                }
            }
        }
        // Edit mode edits a single contact, so the add-more control is hidden and the button
        // returns row 1 to the caller instead of submitting anything.
        if ("edit".equals(createType)) {
            tvContactAdd.setVisibility(View.GONE);
            btnNext.setText("确定");
            btnNext.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(NewMassChooseContactActivity.this, MassMemberDetailActivity.class);
                    Bundle bundle = new Bundle();
                    String name1 = tvContactName1.getText().toString();
                    String mob1 = tvContactMob1.getText().toString();
                    // Both fields must be non-empty; an invalid number makes isPhoneCorrect show
                    // its message and the screen stays open. The result is code 1 with the contact
                    // under "contact" inside a "bundle" extra.
                    if (!"".equals(name1) && !"".equals(mob1)) {
                        if (isPhoneCorrect(mob1)) {
                            Contact contact = new Contact();
                            contact.setName(name1);
                            contact.setPhone(mob1);
                            bundle.putSerializable("contact", contact);
                            intent.putExtra("bundle", bundle);
                            setResult(1, intent);
                            finish();
                        }
                    } else {
                        showMsg("请添加好友");
                    }
                }
            });
        } else {
            // In create mode the button falls through to onClick, which builds the recipient list
            // and submits it.
            btnNext.setOnClickListener(this);
        }

    }

    @Override
    protected void showContent() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the progress dialog when the screen leaves view; because the timeout runnable
        // checks isShowing, a later timer then shows no retry dialog.
        dlg.cancel();
    }
    /**
     * Checks the number with CommonMethod.isMobile and shows a hint when it fails, so callers only
     * branch on the result.
     */
    private boolean isPhoneCorrect(String number) {
        if (CommonMethod.isMobile(number)) {
            return true;
        } else {
            showMsg("请正确填写手机号码");
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mass_add_more_contact:
                // Every row is checked on each press. For example, with rows 1 and 2 valid and row
                // 3 empty, one press makes rows 2 and 3 visible. Each invalid number that was
                // entered shows its own hint.
                if (tvContactMob1.getText().length() != 0 && tvContactName1.getText().length() != 0) {
                    if (isPhoneCorrect(tvContactMob1.getText().toString()))
                        llMassContact2.setVisibility(View.VISIBLE);
                }
                if (tvContactMob2.getText().length() != 0 && tvContactName2.getText().length() != 0) {
                    if (isPhoneCorrect(tvContactMob2.getText().toString()))
                        llMassContact3.setVisibility(View.VISIBLE);
                }
                if (tvContactMob3.getText().length() != 0 && tvContactName3.getText().length() != 0) {
                    if (isPhoneCorrect(tvContactMob3.getText().toString()))
                        llMassContact4.setVisibility(View.VISIBLE);
                }
                if (tvContactMob4.getText().length() != 0 && tvContactName4.getText().length() != 0) {
                    if (isPhoneCorrect(tvContactMob4.getText().toString()))
                        llMassContact5.setVisibility(View.VISIBLE);
                }
                if (tvContactMob5.getText().length() != 0 && tvContactName5.getText().length() != 0) {
                    if (isPhoneCorrect(tvContactMob5.getText().toString()))
                        llMassContact6.setVisibility(View.VISIBLE);
                }
                if (tvContactMob6.getText().length() != 0 && tvContactName6.getText().length() != 0) {
                    if (isPhoneCorrect(tvContactMob6.getText().toString()))
                        llMassContact7.setVisibility(View.VISIBLE);
                }
                if (tvContactMob7.getText().length() != 0 && tvContactName7.getText().length() != 0) {
                    if (isPhoneCorrect(tvContactMob7.getText().toString()))
                        llMassContact8.setVisibility(View.VISIBLE);
                }
                // Row 8 has no following row, so a valid entry there only shows the
                // eight-recipient limit.
                if(tvContactMob8.getText().length() != 0 && tvContactName8.getText().length() != 0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isPhoneCorrect(tvContactMob8.getText().toString())){
                                showMsg("最多添加8位群发对象");
                            }
                        }
                    });
                }
                break;
            // The request code tells onActivityResult which row receives the imported contact.
            case R.id.iv_mass_add_by_conacts1:
                Intent it1 = new Intent(this, ImportContactActivity.class);
                startActivityForResult(it1, 1);
                break;
            case R.id.iv_mass_add_by_conacts2:
                Intent it2 = new Intent(this, ImportContactActivity.class);
                startActivityForResult(it2, 2);
                break;
            case R.id.iv_mass_add_by_conacts3:
                Intent it3 = new Intent(this, ImportContactActivity.class);
                startActivityForResult(it3, 3);
                break;
            case R.id.iv_mass_add_by_conacts4:
                Intent it4 = new Intent(this, ImportContactActivity.class);
                startActivityForResult(it4, 4);
                break;
            case R.id.iv_mass_add_by_conacts5:
                Intent it5 = new Intent(this, ImportContactActivity.class);
                startActivityForResult(it5, 5);
                break;
            case R.id.iv_mass_add_by_conacts6:
                Intent it6 = new Intent(this, ImportContactActivity.class);
                startActivityForResult(it6, 6);
                break;
            case R.id.iv_mass_add_by_conacts7:
                Intent it7 = new Intent(this, ImportContactActivity.class);
                startActivityForResult(it7, 7);
                break;
            case R.id.iv_mass_add_by_conacts8:
                Intent it8 = new Intent(this, ImportContactActivity.class);
                startActivityForResult(it8, 8);
                break;
            case R.id.btn_edit_mass_contact_save:
                // Reads every row, including hidden ones, because imports can fill any row
                // directly.
                name1 = tvContactName1.getText().toString();
                name2 = tvContactName2.getText().toString();
                name3 = tvContactName3.getText().toString();
                name4 = tvContactName4.getText().toString();
                name5 = tvContactName5.getText().toString();
                name6 = tvContactName6.getText().toString();
                name7 = tvContactName7.getText().toString();
                name8 = tvContactName8.getText().toString();
                mob1 = tvContactMob1.getText().toString();
                mob2 = tvContactMob2.getText().toString();
                mob3 = tvContactMob3.getText().toString();
                mob4 = tvContactMob4.getText().toString();
                mob5 = tvContactMob5.getText().toString();
                mob6 = tvContactMob6.getText().toString();
                mob7 = tvContactMob7.getText().toString();
                mob8 = tvContactMob8.getText().toString();
                // rebuild the recipient list from the current input fields, in slot order
                contactMass.clear();
                // A row counts only when both its name and its phone are non-empty. Phones are not
                // checked with isMobile here, blank rows are skipped, and the list keeps slot
                // order (rows 1, 3 and 5 filled give three entries in that order).
                if(!"".equals(name1)&& !"".equals(mob1)){
                    Contact contact = new Contact();
                    contact.setName(name1);
                    contact.setPhone(mob1);
                    contactMass.add(contact);
                }
                if(!"".equals(name2)&& !"".equals(mob2)){
                    Contact contact = new Contact();
                    contact.setName(name2);
                    contact.setPhone(mob2);
                    contactMass.add(contact);
                }
                if(!"".equals(name3)&& !"".equals(mob3)){
                    Contact contact = new Contact();
                    contact.setName(name3);
                    contact.setPhone(mob3);
                    contactMass.add(contact);
                }
                if(!"".equals(name4)&& !"".equals(mob4)){
                    Contact contact = new Contact();
                    contact.setName(name4);
                    contact.setPhone(mob4);
                    contactMass.add(contact);
                }
                if(!"".equals(name5)&& !"".equals(mob5)){
                    Contact contact = new Contact();
                    contact.setName(name5);
                    contact.setPhone(mob5);
                    contactMass.add(contact);
                }
                if(!"".equals(name6)&& !"".equals(mob6)){
                    Contact contact = new Contact();
                    contact.setName(name6);
                    contact.setPhone(mob6);
                    contactMass.add(contact);
                }
                if(!"".equals(name7)&& !"".equals(mob7)){
                    Contact contact = new Contact();
                    contact.setName(name7);
                    contact.setPhone(mob7);
                    contactMass.add(contact);
                }
                if(!"".equals(name8)&& !"".equals(mob8)){
                    Contact contact = new Contact();
                    contact.setName(name8);
                    contact.setPhone(mob8);
                    contactMass.add(contact);
                }

                createMassTeam();

                break;
            default:
                break;
        }
    }





    /**
     * Returns true only when the trimmed phone passes isMobile. An empty name shows its hint but
     * does not change the result.
     */
    private boolean inputValid(TextView TvMob, TextView TvName) {
        String phone = TvMob.getText().toString().trim();
        if (TvName.getText().toString().trim().equals("")) {
            showMsg("姓名不能为空");
        }
        if (CommonMethod.isMobile(phone)) {
            return true;
        } else {
            showMsg("请正确填写手机号码");
            return false;
        }
    }

    private void createMassTeam() {

        // With no recipients nothing is sent and no progress dialog appears.
        if (contactMass != null && contactMass.size() > 0) {
            dlg.show();
            // seq is captured when this call is made. If a retry runs before the timer fires,
            // timeoutSeq moves on (for example from 1 to 2), so the first timer sees 1 != 2 and
            // does nothing.
            final int seq = ++timeoutSeq;
            // After 59 seconds, if this is still the latest attempt and the dialog has not been
            // closed by a receipt, the progress dialog is replaced by a timeout hint and the retry
            // dialog.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (seq == timeoutSeq && dlg.isShowing()) {
                        dlg.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMsg("请求超时，请重试");
                                configDialog.show();
                            }
                        });
                    }
                }
            }, 59000);

            // The network is preferred. The Beidou channel is used only when no network is open
            // and the send interval has elapsed.
            if (HailiaoMethod.isOpenNetwork(this)) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        // Edit mode changes the members of the existing team id; otherwise a new
                        // group is created for the current user. Both receive the same contactMass
                        // list.
                        return (createType.equals("edit"))?
                                MainApp.getInstance().alterMass(mMassMember.getTeamId(),MainApp.getInstance().getUserPhone(),contactMass) :
                                MainApp.getInstance().createMass(MainApp.getInstance().getUserPhone(),contactMass);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        // A null response is taken as a network failure. The dialog is closed
                        // here, so no receipt is broadcast and the timeout will not fire.
                        if (s == null) {
                            showMsg(getString(R.string.network_error));
                            dlg.cancel();
                        } else {
                            try {
                                JSONObject obj = new JSONObject(s);
                                // The response must hold "result_code" and a "result" object; code
                                // "000" means success, and "result.groupId" then becomes the team
                                // id.
                                JSONObject resultObj = obj.getJSONObject("result");
                                MassReceiptDto massReceiptDto = new MassReceiptDto();
                                if (obj.getString("result_code").equals("000")) {
                                    massReceiptDto.setTeamId(resultObj.getString("groupId"));
                                    massReceiptDto.setResult(true);
                                    // The outcome is sent to every entry in
                                    // HailiaoHandler.agentListeners, which is the same
                                    // onReceiveMassReceipt callback this class overrides.
                                    for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                                        agentListener.onReceiveMassReceipt(massReceiptDto);
                                    }
                                } else {
                                    massReceiptDto.setResult(false);
                                    for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                                        agentListener.onReceiveMassReceipt(massReceiptDto);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed response is only printed. No receipt is sent, so the
                                // progress dialog stays until the timeout or onStop closes it.
                                e.printStackTrace();
                            }
                        }
                    }
                }.execute((Void) null);
            } else if (MainApp.getInstance().sentWaitSec == 0) {
                // A bad signal stops the attempt. A weak signal still sends but shows a warning
                // first.
                if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                    showMsg(getString(R.string.signal_bad_hint));
                    dlg.cancel();
                } else {
                    if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
                        showMsg(getString(R.string.signal_weak_hint));
                    }
                    if (createType.equals("edit")) {
                        // The Beidou result is not handled here. The progress dialog stays open
                        // until onReceiveMassReceipt or the 59-second timer closes it.
                        HailiaoHandler.getInstance().sendChangeTeamMember(mMassMember.getTeamId(), contactMass);
                    } else {

                        // The new team id is the user's phone followed by the value from
                        // getNewMassChatId(0).
                        String teamId = MainApp.getInstance().getUserPhone() + "" + MainApp.getInstance().getNewMassChatId(0);
                        HailiaoHandler.getInstance().sendCreateTeamChat(teamId, contactMass);
                    }
                }
            } else {
                // Another Beidou send is not allowed yet, so the remaining seconds are shown and
                // the dialog is closed.
                showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
                dlg.cancel();
            }
        } else {
            // Reached when no row had both a name and a phone.
            showMsg("请选择联系人");
        }
    }

    /**
     * Handles the receipt from either send path. On success the progress dialog closes and the
     * group is saved locally before the screen finishes.
     */
    @Override
    public void onReceiveMassReceipt(MassReceiptDto massReceiptDto) {
        super.onReceiveMassReceipt(massReceiptDto);
        if (massReceiptDto.isResult()) {
            dlg.cancel();
            // On create, a RecentChat is built from the returned team id, with the members, their
            // count, the type, the group name and the current time, then saved. The id read
            // afterwards opens MassChatActivity, and the naming screen is closed.
            if (!createType.equals("edit")) {
                mMassMember = new RecentChat();
                mMassMember.setAdmin(MainApp.getInstance().getUserPhone());
                mMassMember.setTeamId(massReceiptDto.getTeamId());
                mMassMember.setChatTo(massReceiptDto.getTeamId());
                mMassMember.setContactName(contactMass);
                mMassMember.setContactPhone(contactMass);
                mMassMember.setContactCount(contactMass.size());
                mMassMember.setMsgType(MsgType.MSG_TOSMS);
                mMassMember.setMultipleType(MultipleMessageType.MESSAGE_MASS);
                mMassMember.setTeamName(massName);
                mMassMember.setLastUpdateTime(CommonMethod.CalendarToString(null, null));
                RecentChatDao.getInstance().saveRecentChat(mMassMember);
                showMsg("创建成功");
                Intent intent = new Intent(getActivity(), MassChatActivity.class);
                intent.putExtra("massmemberId", mMassMember.getId());
                MainApp.getInstance().finishActivity(MassNameActivity.class.toString());
                startActivity(intent);
            } else {
                // In edit mode only the member names, phones and count of the existing record
                // change before it is updated, and the member detail screen is closed.
                mMassMember.setContactName(contactMass);
                mMassMember.setContactPhone(contactMass);
                mMassMember.setContactCount(contactMass.size());
                RecentChatDao.getInstance().updateRecentChat(mMassMember);
                showMsg("修改成功");
                MainApp.getInstance().finishActivity(MassMemberDetailActivity.class.toString());
            }
            // Runs for both successful branches, so this screen always closes after a successful
            // receipt.
            finish();
        } else {
            // A failed receipt only shows a message; the progress dialog is left for the timeout
            // or onStop to close.
            showMsg("创建失败，请重试");
        }
    }


    /**
     * Receives the contact picked in ImportContactActivity and writes it into the row given by the
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AddContactAdapter addContactAdapter = new AddContactAdapter();
        // The phone comes from AddContactAdapter.phoneNumberUtil with the "phone" key rather than
        // directly from the contact. With no data both values become empty, so a result code of 1
        // then clears the row.
        if(data!=null){
            Bundle bundle =data.getBundleExtra("bundle");
            Contact  contact = (Contact) bundle.getSerializable("contact");
            contactNum = addContactAdapter.phoneNumberUtil(contact, "phone");
            contactName = contact.getName();
        }else {
            contactNum = "";
            contactName = "";
        }


        // Only result code 1 fills a row; any other code leaves every row unchanged, although
        // contactNum and contactName were still updated above.
        if(resultCode == 1){
            switch (requestCode) {
                case 1:
                    tvContactMob1.setText(contactNum);
                    tvContactName1.setText(contactName);
                    break;
                case 2:
                    tvContactMob2.setText(contactNum);
                    tvContactName2.setText(contactName);
                    break;
                case 3:
                    tvContactMob3.setText(contactNum);
                    tvContactName3.setText(contactName);
                    break;
                case 4:
                    tvContactMob4.setText(contactNum);
                    tvContactName4.setText(contactName);
                    break;
                case 5:
                    tvContactMob5.setText(contactNum);
                    tvContactName5.setText(contactName);
                    break;
                case 6:
                    tvContactMob6.setText(contactNum);
                    tvContactName6.setText(contactName);
                    break;
                case 7:
                    tvContactMob7.setText(contactNum);
                    tvContactName7.setText(contactName);
                    break;
                case 8:
                    tvContactMob8.setText(contactNum);
                    tvContactName8.setText(contactName);
                    break;
                default:
                    break;
            }
        }



        // Passes the result on to the base activity after this screen has used it.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
