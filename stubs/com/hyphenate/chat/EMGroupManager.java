package com.hyphenate.chat;

/** Stand-in for the chat SDK's group manager: the app uses no groups, so there are none to load. */
public class EMGroupManager {
    /**
     * Does nothing here, unlike the SDK, which loads saved groups into memory.
     */
    public void loadAllGroups() {
    }
}
