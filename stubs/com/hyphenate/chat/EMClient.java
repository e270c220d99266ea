/*
 * Unlike the chat SDK, this stub never checks passwords, and logout ignores unbindToken and always
 * succeeds at once.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the chat SDK (io.hyphenate:hyphenate-chat, Android-native) and its server, held in
 * memory: accounts, who is logged in, conversations and delivery. Callbacks run on the caller's thread.
 */
public class EMClient {

    private static final EMClient instance = new EMClient();

    private final Set<String> accounts = new HashSet<>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    // connection events are not sent here
    public void addConnectionListener(EMConnectionListener listener) {
    }

    public void createAccount(String username, String password) throws HyphenateException {
        if (username == null || username.isEmpty())
            throw new HyphenateException("invalid user name");
        if (!accounts.add(username))
            throw new HyphenateException("user already exist: " + username);
    }

    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty()) {
            callback.onError(101, "invalid user name");
        } else if (!accounts.contains(username)) {
            callback.onError(204, "user not found");
        } else if (currentUser != null) {
            callback.onError(200, "user already login");
        } else {
            currentUser = username;
            callback.onSuccess();
            chatManager.deliverTo(username);
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        chatManager.unload();
        callback.onSuccess();
    }
}
