/*
 * Builds text messages leaving sender and time unset, whereas the SDK fills both when creating
 * them.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

/** Stand-in for the chat SDK's message (see EMClient): a text from one user to another. */
public class EMMessage {

    private static int count;

    private final String msgId = "msg" + (++count);
    private final String to;
    private final EMTextMessageBody body;
    String from;
    long msgTime;
    EMCallBack callback;

    private EMMessage(String to, EMTextMessageBody body) {
        this.to = to;
        this.body = body;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(username, new EMTextMessageBody(content));
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMTextMessageBody getBody() {
        return body;
    }
}
