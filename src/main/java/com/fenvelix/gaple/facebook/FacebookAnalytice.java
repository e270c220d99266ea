/*
 * Reports app events to Facebook: purchases in US dollars and named events, with lookups of event
 * names by index and of dollar prices by product number.
 */
package com.fenvelix.gaple.facebook;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

//Facebook统计
public class FacebookAnalytice {

    //事件名, 5: 谷歌支付成功
    private static final String[] ANALYTICE_NAMES = {"open_app", "login", "register", "start_game", "open_shop", "google_pay_success"};

    public static void purchaseHistory(Context context, double money) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 0.99 is logged as 0.99
        // rather than as a long binary expansion.
        AppEventsLogger.newLogger(context).logPurchase(BigDecimal.valueOf(money), Currency.getInstance("USD"));
    }

    public static void logFansPageClickEvent(Context context, String name) {
        AppEventsLogger.newLogger(context).logEvent(name);
    }

    //商品价格(美元)
    public static double getHowMoney(int productId) {
        switch (productId) {
            case 1: return 0.99;
            case 2: return 4.99;
            default: return 0;
        }
    }

    public static String getAnalyticeName(int index) {
        // Valid indexes are 0 to 5; any other index throws ArrayIndexOutOfBoundsException.
        return ANALYTICE_NAMES[index];
    }
}
