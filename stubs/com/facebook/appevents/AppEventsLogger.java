package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/** Stand-in for Facebook's app events (its SDK is not served here): prints and keeps what is logged. */
public class AppEventsLogger {

    public static final List<String> logged = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        log("purchase " + purchaseAmount + " " + currency);
    }

    public void logEvent(String eventName) {
        log("event " + eventName);
    }

    private static void log(String line) {
        System.out.println("Facebook " + line);
        logged.add(line);
    }
}
