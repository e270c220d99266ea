package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the chat SDK's conversation (see EMClient): all messages kept, the latest of them loaded in memory. */
public class EMConversation {

    public enum EMConversationType {Chat}

    private final List<EMMessage> messages = new ArrayList<>();
    int loaded;

    void add(EMMessage message, boolean sent) {
        messages.add(message);
        if (sent)
            loaded++;
    }

    // opening loads the latest message
    void open() {
        if (loaded == 0)
            loaded = Math.min(1, messages.size());
    }

    // nothing here counts unread messages
    public void markAllMessagesAsRead() {
    }

    public List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages.subList(messages.size() - loaded, messages.size()));
    }

    public int getAllMsgCount() {
        return messages.size();
    }

    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.size();
        for (int i = 0; i < messages.size(); i++)
            if (messages.get(i).getMsgId().equals(startMsgId))
                end = i;
        int start = Math.max(0, end - pageSize);
        loaded = Math.max(loaded, messages.size() - start);
        return new ArrayList<>(messages.subList(start, end));
    }
}
