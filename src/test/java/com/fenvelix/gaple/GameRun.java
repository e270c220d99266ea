/*
 * Maps each line of the calls file to one user, chat or payment call, given as a command word
 * followed by at most two argument fields; a payweb line keeps its page so that a later back line
 * acts on it.
 */
package com.fenvelix.gaple;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.fenvelix.gaple.bean.PayVObaen;
import com.fenvelix.gaple.huanxin.CommunicationHelper;
import com.fenvelix.gaple.pay.PayWebViewActivity;
import com.fenvelix.gaple.pay.ThirdPay;
import com.fenvelix.gaple.util.SaveCurUserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The README's example (not in `mvn test`): starts the app, then makes the game's calls from -Dcalls=FILE. */
@RunWith(RobolectricTestRunner.class)
public class GameRun {

    /**
     * Null until a payweb line runs; a back line before that throws NullPointerException, which
     * the loop does not catch.
     */
    private ActivityController<PayWebViewActivity> page;

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // A missing calls property gives Paths.get a null and throws NullPointerException.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            try {
                // Limit 3 keeps the rest of the line whole, so "send b hello there" gives [send,
                // b, hello there].
                call(line.trim().split(" +", 3));
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("cannot read: " + line);
            }
        }
    }

    private void call(String[] f) {
        switch (f[0]) {
            case "user":
                SaveCurUserConfig.setIds(f[1]);
                break;
            case "login":
                CommunicationHelper.login();
                break;
            case "logout":
                CommunicationHelper.outlogin();
                break;
            case "send":
                CommunicationHelper.SendMessage(f[1], f[2]);
                break;
            case "history":
                // f[1] is the other user and f[2] is the page size.
                CommunicationHelper.getIncetence().onConversationInit(true, f[1], Integer.parseInt(f[2]));
                break;
            case "delete":
                CommunicationHelper.getIncetence().deleterMassage(f[1]);
                break;
            case "pay":
                ThirdPay.Pay(order(f));
                break;
            case "payweb":
                ThirdPay.setPayvo(order(f));
                ThirdPay.payWeb();
                // Robolectric only records the intent that payWeb starts; the page is built from
                // that intent here.
                page = Robolectric.buildActivity(PayWebViewActivity.class,
                        shadowOf(MainActivity.getInstance()).getNextStartedActivity()).setup();
                break;
            case "back":
                page.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                // Only a finishing page is taken through pause, stop and destroy.
                if (page.get().isFinishing())
                    page.pause().stop().destroy();
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    //TYPE SKU MONEY WEBTYPE UID ORDERID CALLBACK
    private static PayVObaen order(String[] f) {
        // Rejoins and resplits the arguments, so "pay 5 1 0.99 1 u9 o42 7" gives v = [5, 1, 0.99,
        // 1, u9, o42, 7]; fewer than seven values throws an IndexOutOfBoundsException.
        String[] v = (f[1] + " " + f[2]).split(" +");
        PayVObaen payvo = new PayVObaen();
        payvo.setPaymentRootType(Integer.parseInt(v[0]));
        payvo.setProductId(v[1]);
        payvo.setProductMoney(v[2]);
        payvo.setPaymentWebType(v[3]);
        payvo.setUid(v[4]);
        payvo.setOrderID(v[5]);
        payvo.setCallBackType(Integer.parseInt(v[6]));
        return payvo;
    }
}
