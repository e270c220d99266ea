/*
 * Holds the current payment order in a static field shared by the payment screens, and sends a new
 * order to its payment path.
 */
package com.fenvelix.gaple.pay;

import android.content.Intent;

import com.fenvelix.gaple.MainActivity;
import com.fenvelix.gaple.bean.PayVObaen;

//支付管理
public class ThirdPay {

    private  static PayVObaen payvo;


    /**
     * Never returns null: if no order has been set it creates an empty one, so callers that read
     * before Pay see default values.
     */
    public static PayVObaen getPayvo() {
        if (payvo==null)
        {
            payvo = new PayVObaen();
        }
        return payvo;
    }

    public static void setPayvo(PayVObaen payvo) {
        ThirdPay.payvo = payvo;
    }


    public static void payWeb()
    {
        Intent  intent  = new Intent(MainActivity.getInstance(), PayWebViewActivity.class);
        MainActivity.getInstance().startActivity(intent);
    }

    public static  void  Pay(PayVObaen  payvo)
    {


        setPayvo(payvo);

        // Only root type 5 starts Play billing. Any other type just stores the order, and the web
        // payment screen is started separately through payWeb.
        switch (payvo.getPaymentRootType())
        {
            case 5:

//                谷歌支付
                GooglePlay.initGooglePlay();
                break;


            default: break;
        }
    }





}
