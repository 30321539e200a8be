/*
 * Stand-in for com.alibaba.sdk.android.push.MessageReceiver (Aliyun push SDK, not served): a plain
 * BroadcastReceiver that turns a push broadcast into the callbacks the app overrides. Nothing is
 * registered with a push service; a broadcast carrying the extras below (sent by a test or by the
 * host) is delivered as a message or notification.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    /** Action of the push broadcasts (the manifest's intent-filter for a subclass). */
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.standin.RECEIVE";

    /** Extra naming the kind of push event: one of the KIND_* values. */
    public static final String EXTRA_KIND = "push_kind";
    public static final String EXTRA_MESSAGE_ID = "push_message_id";
    public static final String EXTRA_TITLE = "push_title";
    public static final String EXTRA_CONTENT = "push_content";
    public static final String EXTRA_EXTRA_MAP = "push_extra_map";

    public static final String KIND_MESSAGE = "message";
    public static final String KIND_NOTIFICATION = "notification";
    public static final String KIND_NOTIFICATION_OPENED = "notification_opened";
    public static final String KIND_NOTIFICATION_REMOVED = "notification_removed";

    @Override
    public void onReceive(Context context, Intent intent) {
        onHandleCall(context, intent);
        String kind = intent.getStringExtra(EXTRA_KIND);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        if (KIND_MESSAGE.equals(kind)) {
            onMessage(context, new CPushMessage(intent.getStringExtra(EXTRA_MESSAGE_ID), title, content));
        } else if (KIND_NOTIFICATION.equals(kind)) {
            Map<String, String> extraMap = new HashMap<>();
            java.io.Serializable extra = intent.getSerializableExtra(EXTRA_EXTRA_MAP);
            if (extra instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) extra).entrySet()) {
                    extraMap.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
            onNotification(context, title, content, extraMap);
        } else if (KIND_NOTIFICATION_OPENED.equals(kind)) {
            onNotificationOpened(context, title, content, intent.getStringExtra(EXTRA_EXTRA_MAP));
        } else if (KIND_NOTIFICATION_REMOVED.equals(kind)) {
            onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
        }
    }

    /** A pass-through (data) message. */
    public void onMessage(Context context, CPushMessage message) {
    }

    /** A notification shown by the push service. */
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    public void onNotificationRemoved(Context context, String messageId) {
    }

    /** Called for every push broadcast before it is dispatched. */
    public void onHandleCall(Context context, Intent intent) {
    }
}
