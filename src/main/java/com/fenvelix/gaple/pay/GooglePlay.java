/*
 * Runs one in-app purchase through the Play Billing client for the product in ThirdPay's current
 * order. Each result goes to Lua through AndroidApi.toLuaFunC with that order's callback type.
 * initGooglePlay builds the client on the UI thread and then connects. Once connected, any
 * purchases still owned are consumed first, and then the billing flow is launched. Completed
 * purchases arrive in the update listener, which reports order and token, consumes the item so it
 * can be bought again, and logs purchase events. mBillingClient is shared static state, so
 * initGoogleService and consumables need initGooglePlay to have run first.
 */
package com.fenvelix.gaple.pay;

import android.support.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.fenvelix.gaple.AndroidApi;
import com.fenvelix.gaple.MainActivity;
import com.fenvelix.gaple.facebook.FacebookAnalytice;
import com.fenvelix.gaple.util.ConfigEnv;
import com.fenvelix.gaple.util.GapleJsonUtils;

import java.util.List;

public class GooglePlay {
    /**
     * Built again on every initGooglePlay call; null until the first one.
     */
    private static BillingClient mBillingClient;


    public static void initGooglePlay()
    {
        // Building the client and connecting are posted to the main thread, so this method returns
        // before billing is set up.
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBillingClient = BillingClient.newBuilder(MainActivity.getInstance()).
                        setListener(new PurchasesUpdatedListener() {

                            @Override
                            public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
                                // A null purchase list counts as failure even with an OK code. Any
                                // other response code, a user cancel included, sends one failure
                                // result with empty fields.
                                if (responseCode==BillingClient.BillingResponse.OK&&purchases!=null)
                                {
                                    for (Purchase purchase : purchases) {

//                                        第三方支付返回成功
                                        ConfigEnv.Log(responseCode+purchase.getPurchaseToken()+"支付成功消耗商品");

                                        // Success is reported before consuming, so Lua hears of it
                                        // even if the later consume fails; in that case
                                        // consumables sends a separate failure.
                                        AndroidApi.toLuaFunC(ThirdPay.getPayvo().getCallBackType(), GapleJsonUtils.GooglePayJson(true,purchase.getOrderId(),purchase.getPurchaseToken(),purchase.getSku(),ConfigEnv.getPackageName()));

                                        //                                    谷歌服务器返回成功，消耗商品返回成功，进行消耗处理
                                        consumables(purchase.getPurchaseToken());

//                                        Facebook购买统计

                                        FacebookAnalytice.purchaseHistory(MainActivity.getInstance(),FacebookAnalytice.getHowMoney(Integer.valueOf(ThirdPay.getPayvo().getProductId())));

//                                        Facebook点击事件
                                        FacebookAnalytice.logFansPageClickEvent(MainActivity.getInstance(),FacebookAnalytice.getAnalyticeName(5));
                                    }
                                }else {
                                        //                                    谷歌服务器返回失败不进行消耗处理
//                                        支付失败
                                    AndroidApi.toLuaFunC(ThirdPay.getPayvo().getCallBackType(), GapleJsonUtils.GooglePayJson(false,"","","",""));
                                }

                            }
                        }).
                        build();

                // Connecting only after the client is assigned matters because initGoogleService
                // reads mBillingClient.
                initGoogleService();
            }
        });

    }

    public  static  void  initGoogleService()
    {
        // Setup results arrive asynchronously. A setup that is not OK, or a later disconnect,
        // sends a failure result to Lua.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {


                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    // The billing client is ready. You can query purchases here.

                    Purchase.PurchasesResult purchasesResult  = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

                    if (purchasesResult!=null&&purchasesResult.getPurchasesList()!=null)
                    {
                        ConfigEnv.Log("未消耗商品purchasesResult.getPurchasesList():"+purchasesResult.getPurchasesList());
                        // Purchases still owned are consumed so the same product can be bought
                        // again. These consumes are asynchronous and are not awaited before the
                        // flow below is launched.
                        if (purchasesResult.getPurchasesList().size()>0) {

                            for(int i  =0;i<purchasesResult.getPurchasesList().size();i++)
                            {
                                consumables(purchasesResult.getPurchasesList().get(i).getPurchaseToken());
                            }

                        }
                    }
                    // Opens the purchase screen for the product id in ThirdPay's current order, as
                    // a one-time in-app item.
                    mBillingClient.launchBillingFlow(MainActivity.getInstance(), BillingFlowParams.newBuilder().setSku(ThirdPay.getPayvo().getProductId()).setType(BillingClient.SkuType.INAPP).build());
                }else {
                    AndroidApi.toLuaFunC(ThirdPay.getPayvo().getCallBackType(), GapleJsonUtils.GooglePayJson(false,"","","",""));
                }

            }
            @Override
            public void onBillingServiceDisconnected() {
                AndroidApi.toLuaFunC(ThirdPay.getPayvo().getCallBackType(), GapleJsonUtils.GooglePayJson(false,"","","",""));
            }
        });
    }

    /**
     * Consumes a purchase by its token asynchronously. Success is only logged; failure also sends
     * a failure result with empty fields to Lua.
     */
    public  static void consumables(String PurchaseToken)
    {
        mBillingClient.consumeAsync(PurchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                if (responseCode == BillingClient.BillingResponse.OK) {
//                                        消费成功
                    //消耗商品成功
                    ConfigEnv.Log(responseCode+purchaseToken+"消耗商品成功");

                } else {
//                                        消费失败
                    ConfigEnv.Log(responseCode+purchaseToken+"消耗商品失败");
                    //消耗商品失败
                    AndroidApi.toLuaFunC(ThirdPay.getPayvo().getCallBackType(), GapleJsonUtils.GooglePayJson(false,"","","",""));
                }
            }
        });

    }
}
