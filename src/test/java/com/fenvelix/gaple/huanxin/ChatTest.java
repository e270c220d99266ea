/*
 * Robolectric tests of CommunicationHelper against the in-memory chat stubs, checking the lines
 * GameEngine records for the game. Each test builds MainActivity and takes fresh user names from a
 * static counter (a1/b1, then a2/b2), because the stub client keeps its accounts in a singleton.
 * After each test the user logs out and the activity is destroyed.
 */
package com.fenvelix.gaple.huanxin;

import static org.junit.Assert.assertEquals;

import com.fenvelix.gaple.MainActivity;
import com.fenvelix.gaple.util.SaveCurUserConfig;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import engine.GameEngine;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The line a successful login sends: code 30000 with result true.
     */
    private static final String OK = "C++ 30000 {\"result\":true}";
    private static int users;

    private ActivityController<MainActivity> app;
    private String a;
    private String b;

    @Before
    public void start() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        a = "a" + (++users);
        b = "b" + users;
        // Cleared after setup so that assertions see only this test's lines.
        GameEngine.received.clear();
    }

    @After
    public void stop() {
        CommunicationHelper.outlogin();
        app.pause().stop().destroy();
    }

    private static void loginAs(String user) {
        SaveCurUserConfig.setIds(user);
        CommunicationHelper.login();
    }

    private static List<String> texts() throws Exception {
        String line = GameEngine.received.get(GameEngine.received.size() - 1);
        // Parsing from the first '[' skips the prefix, such as "C++ 30008".
        JSONArray messages = new JSONArray(line.substring(line.indexOf('[')));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++)
            texts.add(messages.getJSONObject(i).getString("text"));
        return texts;
    }

    @Test
    public void loginFailsOnEmptyIdRegistersUnknownUserAndLogsInAgainWhenLoggedIn() {
        loginAs("");
        loginAs(a);
        loginAs(a);
        // An empty id fails, a new id succeeds, and logging in again while already logged in still
        // yields true.
        assertEquals(List.of("C++ 30000 {\"result\":false}", OK, OK), GameEngine.received);
    }

    @Test
    public void sentTextIsReceivedOnceAfterRestart() throws Exception {
        loginAs(a);
        CommunicationHelper.SendMessage(b, "hello");
        // Index 1 because index 0 is the login line.
        assertEquals("C++ 30002 {\"result\":true}", GameEngine.received.get(1));
        CommunicationHelper.outlogin();
        app.pause().stop().destroy();
        app = Robolectric.buildActivity(MainActivity.class).setup();
        GameEngine.received.clear();
        loginAs(b);
        // The held message reaches b on login; two lines means it arrived once, in one array.
        assertEquals(2, GameEngine.received.size());
        assertEquals(List.of("hello"), texts());
    }

    @Test
    public void sendWhileLoggedOutLogsInAgainAndFails() {
        loginAs(a);
        CommunicationHelper.outlogin();
        CommunicationHelper.SendMessage(b, "hello");
        // The send first logs in again, giving the second OK, and still fails.
        assertEquals(List.of(OK, OK, "C++ 30002 {\"result\":false}"), GameEngine.received);
    }

    @Test
    public void historyLoadsOlderMessagesUpToPageSize() throws Exception {
        loginAs(a);
        for (String text : new String[]{"1", "2", "3"})
            CommunicationHelper.SendMessage(b, text);
        CommunicationHelper.outlogin();
        loginAs(b);
        CommunicationHelper.getIncetence().onConversationInit(true, a, 2);
        // Of three messages, a page of 2 gives the newest two, oldest first.
        assertEquals(List.of("2", "3"), texts());
    }

    @Test
    public void deletedConversationHasNoHistory() throws Exception {
        loginAs(a);
        CommunicationHelper.SendMessage(b, "hello");
        CommunicationHelper.getIncetence().onConversationInit(true, b, 20);
        assertEquals(List.of("hello"), texts());
        CommunicationHelper.getIncetence().deleterMassage(b);
        CommunicationHelper.getIncetence().onConversationInit(true, b, 20);
        // Index 3 shows that deleting adds no line: the login, the send and the first history fill
        // indexes 0 to 2.
        assertEquals("C++ 30008 []", GameEngine.received.get(3));
    }
}
