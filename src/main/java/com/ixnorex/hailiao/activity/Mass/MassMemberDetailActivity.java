/*
 * Builds or edits a mass-message group. The topic field and member list start from the chosen mass
 * recent chat, or empty for a new group. Members are added one at a time through the contact
 * picker and removed with their delete button, and saving checks both before sending. The request
 * goes to the server in an AsyncTask when a network is open; otherwise it goes through the Beidou
 * box, with a waiting flag and a timeout. Both paths end in onMassCreated, which either updates
 * the edited record and closes, or stores a new mass recent chat and opens its chat.
 */
package com.ixnorex.hailiao.activity.Mass;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.mass.MassMemberDetailAdapter;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.constant.MultipleMessageType;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.dto.MassReceiptDto;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.util.HailiaoMethod;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建群发：填写主题并添加群发对象(最多8位)，提交后打开群发会话。
 * The group is created over the network when one is open, otherwise through the Beidou box,
 * whose answer arrives as a mass receipt. With the extra "massmemberId" (the mass recent chat's
 * id) it shows that group's members instead, and saving changes them (mass/alter or 0x3F).
 */
public class MassMemberDetailActivity extends BaseActivity {

    /**
     * Upper bound on members, enforced by addMember before the picker opens: with 7 members a tap
     * is allowed and the 8th is added, and the next tap is refused.
     */
    private static final int MAX_MEMBERS = 8;
    /**
     * Request code matched in onActivityResult to tell the picker's answer from other results.
     */
    private static final int REQUEST_ADD_MEMBER = 1;
    /**
     * NewMassChooseContactActivity in "edit" mode returns the entered contact with this code.
     */
    private static final int RESULT_CONTACT = 1;
    /**
     * How long a box request may wait for its receipt: 59000 ms, just under a minute, after which
     * createTimeout gives up.
     */
    private static final long CREATE_TIMEOUT = 59000L;

    private EditText etMassName;
    private MassMemberDetailAdapter adapter;
    private final List<Contact> members = new ArrayList<>();
    /**
     * Trimmed topic set by createMass and read later by onMassCreated, so it must be set before
     * either request is sent.
     */
    private String massName;
    /**
     * The group whose members are changed, or null for a new group.
     */
    private RecentChat massChat;
    /**
     * True while a create request over the box waits for its receipt.
     */
    private boolean waitingReceipt = false;

    /**
     * Fires after CREATE_TIMEOUT unless onReceiveMassReceipt removes it; the waitingReceipt check
     * makes it do nothing if the receipt was already handled.
     */
    private final Runnable createTimeout = new Runnable() {
        @Override
        public void run() {
            if (waitingReceipt) {
                waitingReceipt = false;
                dismissProgress();
                showMsg("创建超时，请重试");
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mass_member_detail;
    }

    @Override
    protected void viewsInit() {
        etMassName = (EditText) findViewById(R.id.et_mass_detail_name);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_mass_detail_members);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MassMemberDetailAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The bounds check guards against a stale position from the adapter; the adapter
                // always gets a copy, so its list never aliases members.
                if (view.getId() == R.id.ivbtn_delete && position >= 0 && position < members.size()) {
                    members.remove(position);
                    adapter.setNewData(new ArrayList<>(members));
                }
            }
        });
        findViewById(R.id.tv_mass_detail_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMember();
            }
        });
        findViewById(R.id.btn_mass_detail_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createMass();
            }
        });
    }

    @Override
    protected void datasInit() {
        // With no extra the id is 0, and massChat stays null unless some mass chat has that id, so
        // the screen starts a new group.
        long massmemberId = getIntent().getLongExtra("massmemberId", 0);
        List<RecentChat> massChats = RecentChatDao.getInstance().getMassRecentChats();
        // The loop does not stop at a match, so if ids repeat, the last match wins.
        for (int i = 0; massChats != null && i < massChats.size(); i++) {
            if (massChats.get(i).getId() == massmemberId) {
                massChat = massChats.get(i);
            }
        }
        if (massChat != null) {
            ((android.widget.TextView) findViewById(R.id.tv_mass_detail_title)).setText("群发对象");
            etMassName.setText(massChat.getTeamName());
            // Names and phones are each stored as one string joined by 、, in the same order.
            String[] names = massChat.getContactName().split("、");
            String[] phones = massChat.getContactPhone().split("、");
            // The loop stops at the first empty phone, so a record with no phones ("" splits to
            // one empty element) yields no members. A missing name falls back to the phone: two
            // phones and one name give the second member its phone as name.
            for (int i = 0; i < phones.length && !"".equals(phones[i]); i++) {
                Contact contact = new Contact();
                contact.setPhone(phones[i]);
                contact.setName(i < names.length ? names[i] : phones[i]);
                members.add(contact);
            }
        }
        // Runs in both modes, so the list shows the loaded members or an empty list.
        adapter.setNewData(new ArrayList<>(members));
    }

    @Override
    protected void showContent() {
    }

    private void addMember() {
        // Checked here because onActivityResult adds the returned contact without a size check.
        if (members.size() >= MAX_MEMBERS) {
            showMsg("最多添加8位群发对象");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("createType", "edit");
        startActivityForResult(new Intent(getActivity(), NewMassChooseContactActivity.class).putExtras(bundle), REQUEST_ADD_MEMBER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled picker, leaves the list unchanged.
        if (requestCode == REQUEST_ADD_MEMBER && resultCode == RESULT_CONTACT && data != null) {
            Bundle bundle = data.getBundleExtra("bundle");
            Contact contact = bundle == null ? null : (Contact) bundle.getSerializable("contact");
            if (contact == null) {
                return;
            }
            // Members are unique by phone; a repeat is refused with a message and not added.
            for (Contact member : members) {
                if (member.getPhone().equals(contact.getPhone())) {
                    showMsg("该号码已添加");
                    return;
                }
            }
            members.add(contact);
            adapter.setNewData(new ArrayList<>(members));
        }
    }

    private void createMass() {
        massName = etMassName.getText().toString().trim();
        // Blank or whitespace-only topics are refused, since trim runs first.
        if ("".equals(massName)) {
            showMsg("请输入群发主题");
            return;
        }
        if (members.isEmpty()) {
            showMsg("请添加群发对象");
            return;
        }
        // The network path is preferred and the box is used only when no network is open; if the
        // box cannot send either, the tap does nothing.
        if (HailiaoMethod.isOpenNetwork(this)) {
            showProgress("正在提交...");
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // massChat decides between changing the existing group and creating a new one;
                    // onPostExecute treats a null response as a network error.
                    return massChat != null
                            ? MainApp.getInstance().alterMass(massChat.getTeamId(), MainApp.getInstance().getUserPhone(), members)
                            : MainApp.getInstance().createMass(MainApp.getInstance().getUserPhone(), members);
                }

                @Override
                protected void onPostExecute(String s) {
                    dismissProgress();
                    if (s == null) {
                        showMsg(getString(R.string.network_error));
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject(s);
                        // Result code "000" carries the server's group id.
                        if ("000".equals(obj.getString("result_code"))) {
                            onMassCreated(obj.getJSONObject("result").getString("groupId"));
                        } else {
                            // Only a failed change shows the server's result_msg, falling back to
                            // a fixed text; a failed create always shows the fixed text.
                            showMsg(massChat != null ? obj.optString("result_msg", "修改失败，请重试") : "创建失败，请重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMsg(massChat != null ? "修改失败，请重试" : "创建失败，请重试");
                    }
                }
            }.execute();
        } else if (HailiaoHandler.getInstance().canSendCardMessage()) {
            // The flag is set before the send so that onReceiveMassReceipt does not ignore a
            // receipt arriving at once.
            waitingReceipt = true;
            showProgress("正在提交...");
            delayHandler.postDelayed(createTimeout, CREATE_TIMEOUT);
            if (massChat != null) {
                // A change keeps the existing team id, and a successful receipt leads to
                // onMassCreated updating massChat.
                HailiaoHandler.getInstance().sendChangeTeamMember(massChat.getTeamId(), members);
                return;
            }
            // Over the box the group id is the user's phone followed by a new mass chat id.
            String teamId = MainApp.getInstance().getUserPhone() + MainApp.getInstance().getNewMassChatId(0);
            // This teamId is only sent; onMassCreated stores the team id carried back in the
            // receipt.
            HailiaoHandler.getInstance().sendCreateTeamChat(teamId, members);
        }
    }

    @Override
    public void onReceiveMassReceipt(final MassReceiptDto massReceiptDto) {
        super.onReceiveMassReceipt(massReceiptDto);
        // Receipts that arrive while no box request is pending, or after the timeout has fired,
        // are ignored.
        if (!waitingReceipt) {
            return;
        }
        // The result is handled on the UI thread, where the progress dialog and messages are
        // shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waitingReceipt = false;
                // Cancelling the timer stops a late timeout message after the receipt.
                delayHandler.removeCallbacks(createTimeout);
                dismissProgress();
                if (massReceiptDto.isResult()) {
                    onMassCreated(massReceiptDto.getTeamId());
                } else {
                    showMsg(massChat != null ? "修改失败，请重试" : "创建失败，请重试");
                }
            }
        });
    }

    /**
     * Stores the new group as a mass recent chat and opens its chat.
     */
    private void onMassCreated(String teamId) {
        // In change mode teamId is not used: the edited record keeps its own team id, and the
        // screen just closes.
        if (this.massChat != null) {
            this.massChat.setContactName(members);
            this.massChat.setContactPhone(members);
            this.massChat.setContactCount(members.size());
            this.massChat.setTeamName(massName);
            RecentChatDao.getInstance().updateRecentChat(this.massChat);
            showMsg("修改成功");
            finish();
            return;
        }
        // A new record uses teamId both as team id and as chat target, with the user as admin.
        RecentChat massChat = new RecentChat();
        massChat.setAdmin(MainApp.getInstance().getUserPhone());
        massChat.setTeamId(teamId);
        massChat.setChatTo(teamId);
        massChat.setContactName(members);
        massChat.setContactPhone(members);
        massChat.setContactCount(members.size());
        massChat.setMsgType(MsgType.MSG_TOSMS);
        massChat.setMultipleType(MultipleMessageType.MESSAGE_MASS);
        massChat.setTeamName(massName);
        massChat.setLastUpdateTime(CommonMethod.CalendarToString(null, null));
        // The id passed on is read after saveRecentChat, so MassChatActivity gets the id the
        // record holds once stored.
        RecentChatDao.getInstance().saveRecentChat(massChat);
        showMsg("创建成功");
        Intent intent = new Intent(getActivity(), MassChatActivity.class);
        intent.putExtra("massmemberId", massChat.getId());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing the timer keeps createTimeout from touching the dialog after the screen is
        // gone.
        delayHandler.removeCallbacks(createTimeout);
        super.onDestroy();
    }
}
