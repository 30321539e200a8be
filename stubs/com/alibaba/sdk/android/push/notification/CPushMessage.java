/*
 * Stand-in for com.alibaba.sdk.android.push.notification.CPushMessage (Aliyun push SDK, not
 * served): the pass-through push message handed to MessageReceiver.onMessage.
 */
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {

    /**
     * The message id is stored but, unlike the SDK class, has no getter here.
     */
    private String messageId;
    private String title;
    private String content;

    public CPushMessage(String messageId, String title, String content) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
