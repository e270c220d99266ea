/*
 * The game's main activity. On create it stores itself in a static field, which ConfigEnv uses for
 * the package name, and registers the chat helper's state and message listener. On destroy it
 * removes that listener before the activity is torn down.
 */
package com.fenvelix.gaple;

import android.app.Activity;
import android.os.Bundle;

import com.fenvelix.gaple.huanxin.CommunicationHelper;

//游戏主界面
public class MainActivity extends Activity {

    private static MainActivity mActivity;

    public static MainActivity getInstance() {
        return mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        CommunicationHelper.getIncetence().registerState();
        CommunicationHelper.addMessageListener();
    }

    @Override
    protected void onDestroy() {
        CommunicationHelper.removeMessageListener();
        super.onDestroy();
    }
}
