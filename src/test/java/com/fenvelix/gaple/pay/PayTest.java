/*
 * Robolectric tests of ThirdPay's Google Play and web page paths against the billing and Facebook
 * stubs. Each test starts from an order for product 1 with Lua callback 7, and teardown resets the
 * billing stub's static switches so they cannot leak into later tests. Web tests build
 * PayWebViewActivity from the intent payWeb records and drive its WebView clients through
 * Robolectric shadows.
 */
package com.fenvelix.gaple.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.facebook.appevents.AppEventsLogger;
import com.fenvelix.gaple.MainActivity;
import com.fenvelix.gaple.bean.PayVObaen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.util.List;

import engine.GameEngine;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * A failed billing payment: result false with every purchase field empty, sent to Lua callback
     * 7.
     */
    private static final String FAILED = "Lua 7 {\"result\":false,\"orderId\":\"\",\"purchaseToken\":\"\",\"sku\":\"\",\"packageName\":\"\"}";

    private final PayVObaen payvo = new PayVObaen();
    private ActivityController<MainActivity> app;
    private MainActivity main;
    private ActivityController<PayWebViewActivity> page;

    @Before
    public void start() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        main = app.get();
        GameEngine.received.clear();
        AppEventsLogger.logged.clear();
        payvo.setProductId("1");
        payvo.setCallBackType(7);
    }

    @After
    public void stop() {
        BillingClient.setPaying(false);
        BillingClient.setSetupResponse(BillingClient.BillingResponse.OK);
        app.pause().stop().destroy();
    }

    private void pay(int type) {
        payvo.setPaymentRootType(type);
        ThirdPay.Pay(payvo);
    }

    private BillingClient client() {
        // Shares the stub's static purchases; its listener ignores updates, so it only inspects or
        // seeds owned purchases.
        return BillingClient.newBuilder(main).setListener((code, purchases) -> { }).build();
    }

    private int owned() {
        return client().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().size();
    }

    private PayWebViewActivity openPage() {
        payvo.setProductMoney("0.99");
        payvo.setPaymentWebType("1");
        payvo.setUid("u9");
        payvo.setOrderID("o42");
        ThirdPay.setPayvo(payvo);
        ThirdPay.payWeb();
        // Robolectric does not start activities, so the page is built from the intent that payWeb
        // recorded on main.
        page = Robolectric.buildActivity(PayWebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return page.get();
    }

    private boolean follow(String url) {
        // The proxy answers every WebResourceRequest method with the Uri, so getUrl returns it.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        // Opens a new page on each call and returns whether its WebViewClient takes over the URL.
        return shadowOf(openPage().mWebView).getWebViewClient().shouldOverrideUrlLoading(page.get().mWebView, request);
    }

    @Test
    public void paidPurchaseReachesGameIsConsumedAndLogged() throws Exception {
        BillingClient.setPaying(true);
        pay(5);
        JSONObject json = new JSONObject(GameEngine.received.get(0).substring("Lua 7 ".length()));
        // The stub's order ids start with "GPA." and its purchase tokens are random UUIDs, 36
        // characters long.
        assertTrue(json.getBoolean("result") && json.getString("orderId").startsWith("GPA."));
        assertEquals(36, json.getString("purchaseToken").length());
        // The sku is the order's productId, and packageName is the app's own.
        assertEquals("1 com.fenvelix.gaple", json.getString("sku") + " " + json.getString("packageName"));
        assertEquals(1, GameEngine.received.size());
        // Nothing owned means the purchase was consumed after being reported.
        assertEquals(0, owned());
        // Product 1 is priced at 0.99 USD, followed by the event at index 5.
        assertEquals(List.of("purchase 0.99 USD", "event google_pay_success"), AppEventsLogger.logged);
    }

    @Test
    public void unpaidPurchaseOrUnavailableBillingFailsAndLogsNothing() {
        // When unpaid, the stub answers USER_CANCELED; next, billing setup itself fails. Each case
        // gives one FAILED line and no Facebook event.
        pay(5);
        BillingClient.setSetupResponse(BillingClient.BillingResponse.SERVICE_UNAVAILABLE);
        pay(5);
        assertEquals(List.of(FAILED, FAILED), GameEngine.received);
        assertTrue(AppEventsLogger.logged.isEmpty());
    }

    @Test
    public void leftPurchaseIsConsumedWhenNextPaymentConnects() {
        BillingClient.setPaying(true);
        // A separate client pays, leaving one purchase owned and unconsumed.
        client().launchBillingFlow(main, BillingFlowParams.newBuilder().setSku("1").build());
        BillingClient.setPaying(false);
        assertEquals(1, owned());
        // This payment's connection consumes the leftover purchase, while its own unpaid flow
        // gives only FAILED.
        pay(5);
        assertEquals(0, owned());
        assertEquals(List.of(FAILED), GameEngine.received);
    }

    @Test
    public void otherPaymentTypeStartsNoBilling() {
        // Type 3 starts no billing, so no line reaches the game.
        pay(3);
        assertTrue(GameEngine.received.isEmpty());
    }

    @Test
    public void webPageLoadsOrderFields() {
        // productId, money, pageType (the web type), user_id and orderId come from the order, and
        // ItemGaple joins product and money with an underscore.
        assertEquals("http://localhost:8080/codapay?productId=1&money=0.99&pageType=1&user_id=u9&orderId=o42&ItemGaple=1_0.99",
                shadowOf(openPage().mWebView).getLastLoadedUrl());
    }

    @Test
    public void baiduLinkClosesWebPageAndGameGetsTrue() {
        follow("https://www.baidu.com/");
        assertTrue(page.get().isFinishing());
        // The link finishes the page; the page is destroyed before checking that Lua callback 7
        // got true.
        page.pause().stop().destroy();
        assertEquals(List.of("Lua 7 true"), GameEngine.received);
    }

    @Test
    public void otherSchemeOpensActionViewOrIsDroppedWhenNoAppHandlesIt() {
        // true means the WebView does not load this URL; an ACTION_VIEW intent for it is started
        // instead.
        assertTrue(follow("market://details?id=x"));
        Intent intent = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=x", intent.getDataString());
        // With checkActivities(true), starting an activity that nothing resolves throws in
        // Robolectric, so this second follow shows the link is still handled and dropped.
        shadowOf(main.getApplication()).checkActivities(true);
        assertTrue(follow("market://details?id=x"));
    }

    @Test
    public void jsAlertShowsDialogWhoseButtonConfirms() {
        boolean[] confirmed = new boolean[1];
        PayWebViewActivity activity = openPage();
        assertTrue(shadowOf(activity.mWebView).getWebChromeClient()
                .onJsAlert(activity.mWebView, "", "paid", new JsResult(r -> confirmed[0] = r.getResult())));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("paid", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's handling is posted to the main looper, and idling runs it so that the
        // confirm reaches the listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
    }
}
