/*
 * Keeps the current user's id in a static field; the tests set it before calling
 * CommunicationHelper.login.
 */
package com.fenvelix.gaple.util;

//当前登录用户
public class SaveCurUserConfig {

    private static String ids;

    public static String getIds() {
        return ids;
    }

    public static void setIds(String ids) {
        SaveCurUserConfig.ids = ids;
    }
}
