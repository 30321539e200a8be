/*
 * Reuses the contact editor as a recipient picker. datasInit reads the message text and type and
 * relabels the add screen. In edit mode onContactSaved keeps the editor's own behaviour; otherwise
 * it opens the chat with the saved contact and closes with that contact as the result.
 */
package com.ixnorex.hailiao.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.chat.ChatActivity;
import com.ixnorex.hailiao.activity.chat.ChatBroadcastActivity;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.entity.Contact;

/**
 * 单发：选择或填写收信人后打开与其的会话。
 * In EDITCONTACT_EDIT mode it only edits the contact. Otherwise the saved contact's chat opens with
 * the "message" and "msgType" extras passed on (msgType is a MsgType name; Beidou by default).
 */
public class SingleChatActivity extends EditContactActivity {

    private String message;
    private MsgType msgType;

    @Override
    protected void datasInit() {
        super.datasInit();
        message = getIntent().getStringExtra("message");
        String msgTypeStr = getIntent().getStringExtra("msgType");
        // A missing extra, or a name that getFromString maps to null, falls back to MSG_TOBD.
        msgType = msgTypeStr == null ? null : MsgType.getFromString(msgTypeStr);
        if (msgType == null) {
            msgType = MsgType.MSG_TOBD;
        }
        // Only add mode gets the send wording; other modes keep the editor's labels.
        if (editContactType == EditContactType.EDITCONTACT_ADD) {
            tvTitle.setText("发送消息");
            btnSave.setText("创建会话");
        }
    }

    @Override
    protected void onContactSaved(Contact savedContact) {
        if (editContactType == EditContactType.EDITCONTACT_EDIT) {
            super.onContactSaved(savedContact);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact", savedContact);
        bundle.putSerializable("msgType", msgType);
        bundle.putString("isCreateChat", "true");
        Intent intent;
        // The broadcast assistant's phone opens the broadcast chat instead of an ordinary one.
        if (UserManager.getInstance().isBroadcastAssistant(savedContact.getPhone())) {
            intent = new Intent(getActivity(), ChatBroadcastActivity.class);
        } else {
            intent = new Intent(getActivity(), ChatActivity.class);
        }
        intent.putExtras(bundle);
        intent.putExtra("message", message);
        startActivity(intent);
        // The caller also receives the contact, since this screen closes right after opening the
        // chat.
        setResult(RESULT_OK, new Intent().putExtra("contact", savedContact));
        finish();
    }
}
