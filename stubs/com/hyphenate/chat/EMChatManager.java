/*
 * Unlike the chat SDK, this stub sends at once in memory and hands a message to the recipient's
 * listeners only when that user next logs in.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the chat SDK's chat manager (see EMClient): keeps each user's conversations and delivers messages. */
public class EMChatManager {

    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private final Map<String, List<EMMessage>> undelivered = new HashMap<>();
    private final List<EMMessageListener> listeners = new ArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(EMMessage message) {
        String from = client.currentUser;
        if (from == null) {
            message.callback.onError(201, "not logged in");
            return;
        }
        message.from = from;
        message.msgTime = System.currentTimeMillis();
        String to = message.getTo();
        conversation(from, to).add(message, true);
        conversation(to, from).add(message, false);
        undelivered.computeIfAbsent(to, user -> new ArrayList<>()).add(message);
        message.callback.onSuccess();
    }

    void deliverTo(String user) {
        List<EMMessage> messages = undelivered.remove(user);
        if (messages == null)
            return;
        for (EMMessageListener listener : new ArrayList<>(listeners))
            listener.onMessageReceived(messages);
    }

    // after a log-out no conversation is in memory
    void unload() {
        for (Map<String, EMConversation> owned : conversations.values())
            for (EMConversation conversation : owned.values())
                conversation.loaded = 0;
    }

    public EMConversation getConversation(String username, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = createIfNotExists ? conversation(client.currentUser, username)
                : conversationsOf(client.currentUser).get(username);
        if (conversation != null)
            conversation.open();
        return conversation;
    }

    public void loadAllConversations() {
        for (EMConversation conversation : conversationsOf(client.currentUser).values())
            conversation.open();
    }

    /**
     * deleteMessages is ignored here, whereas the SDK uses it to decide whether stored messages
     * are deleted too.
     */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        return conversationsOf(client.currentUser).remove(username) != null;
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        return conversations.computeIfAbsent(user, key -> new HashMap<>());
    }

    private EMConversation conversation(String owner, String username) {
        return conversationsOf(owner).computeIfAbsent(username, key -> new EMConversation());
    }
}
