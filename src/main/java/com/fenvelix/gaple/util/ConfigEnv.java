/*
 * Holds shared settings: the log tag, the web payment address and a package-name lookup.
 */
package com.fenvelix.gaple.util;

import android.util.Log;

import com.fenvelix.gaple.MainActivity;

//配置
public class ConfigEnv {

    public static final String TAG = "gaple";

    //网页支付地址(支付服务器在本机)
    public static String codaPayWebViewURL = "http://localhost:8080/codapay";

    public static void Log(String msg) {
        Log.d(TAG, msg);
    }

    public static String getPackageName() {
        // Works only after MainActivity.onCreate has stored the instance; before that, this throws
        // NullPointerException.
        return MainActivity.getInstance().getPackageName();
    }

    public static String getCodaPayWebViewURL() {
        return codaPayWebViewURL;
    }
}
