package com.hyphenate.exceptions;

/** Stand-in for the chat SDK's error. */
public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
