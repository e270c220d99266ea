/*
 * Shows a full-screen web page for paying ThirdPay's current order, with the URL built from a
 * configured base plus the order's product, amount, page type, user and order ids. The WebView is
 * created in code with JavaScript on and caching off. Its clients keep http and https links in the
 * view, hand other schemes to the system, close the screen when a URL contains either of two fixed
 * fragments, and show page alerts as native dialogs. When the activity is destroyed, the view is
 * torn down and Lua is called with "true" under the order's callback type, whatever happened on
 * the page.
 */
package com.fenvelix.gaple.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.fenvelix.gaple.AndroidApi;
import com.fenvelix.gaple.util.ConfigEnv;

//网页支付类
public class PayWebViewActivity extends Activity {


    WebView  mWebView;

    WebSettings mWebSettings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values are appended as they are, without URL encoding. ItemGaple joins product id and
        // amount with an underscore, so product 12 with amount 5000 gives 12_5000.
        StringBuffer url =  new StringBuffer("");
        url.append(ConfigEnv.getCodaPayWebViewURL());
        url.append("?");
        url.append("productId="+ThirdPay.getPayvo().getProductId());
        url.append("&money="+ThirdPay.getPayvo().getProductMoney());
        url.append("&pageType="+ThirdPay.getPayvo().getPaymentWebType());
        url.append("&user_id="+ThirdPay.getPayvo().getUid());
        url.append("&orderId="+ThirdPay.getPayvo().getOrderID());
        url.append("&ItemGaple="+ThirdPay.getPayvo().getProductId()+"_"+ThirdPay.getPayvo().getProductMoney());
        ConfigEnv.Log("codaWebPay支付url:"+url.toString());
        System.err.println("codaWebPay支付url:"+url.toString());

        // The view must exist before initSettings reads its settings, and both must run before
        // loadUrl.
        initView();
        initSettings();
        mWebView.loadUrl(url.toString());

    }



    private  void  initView()
    {

        LinearLayout.LayoutParams  params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Built in code and set as the whole content view, so no layout resource is used.
        mWebView = new WebView(this);
        mWebView.setLayoutParams(params);
        setContentView(mWebView);
    }

    @SuppressLint({"NewApi", "Override"})
    private  void  initSettings()
    {
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        mWebSettings.setBuiltInZoomControls(true);  //启用内置缩放装置
        mWebSettings.setAllowFileAccess(true); //可以读取文件缓存(manifest生效) ;
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");//设置编码格式


        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setJavaScriptEnabled(true);
        /*
         * 是否允许JS dom storage
         */
        mWebSettings.setDatabaseEnabled(false);
        // Overrides the earlier setDomStorageEnabled(true), so DOM storage ends up off while
        // JavaScript stays on.
        mWebSettings.setDomStorageEnabled(false);

        /*
         * 是否允许app缓存( 系统自带)
         */
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        //适配android 5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //目前获取的就是努力彻底http https 混合的问题,即便现在H5适配的 https 页面链接 http,导致图片看不见
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Two overloads handle links. The String one reloads every link without "tel:" inside this
        // view, and the WebResourceRequest one routes links by scheme.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.indexOf("tel:") < 0) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                ConfigEnv.Log("shouldOverrideUrlLoading"+request.getUrl().toString());
                // Returning false lets the WebView load http and https links itself. A URL with
                // either fixed fragment closes the activity, which sends the onDestroy callback to
                // Lua. Any other scheme is opened with an ACTION_VIEW intent and marked as
                // handled.
                boolean flag =false;
                if (request.getUrl().toString().contains("baidu")||request.getUrl().toString().contains("iok.la"))
                {
                    PayWebViewActivity.this.finish();
                }else if (request.getUrl().toString().startsWith("http:") || request.getUrl().toString().startsWith("https:")) {


                }else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no app can open the scheme, this is only logged, and the link still
                        // counts as handled.
                        ConfigEnv.Log("没有应用能打开"+request.getUrl());
                    }
                    flag =true;
                }
                return flag;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                ConfigEnv.Log("onReceivedSslError");
                // Any certificate error cancels the load rather than continuing it.
                handler.cancel();// 表示挂起连接，为默认方式
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The null check covers callbacks that arrive after destroyWebView has cleared the
                // field.
                if (mWebView != null) {
                    mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });


        //设置插件
        mWebView.setWebChromeClient(new MyWebChromeClient());


    }


    @Override
    protected void onDestroy() {
        ConfigEnv.Log("onDestroy---");
        super.onDestroy();
        destroyWebView();
        // Lua gets "true" on every close, whether from the back key, a matched URL or the system,
        // so this callback alone does not confirm a payment.
        AndroidApi.toLuaFunC(ThirdPay.getPayvo().getCallBackType(),"true");

    }


    private void destroyWebView()
    {

        // Loads an empty page and clears history before detaching from the parent and destroying.
        // The field is then nulled so later callbacks skip the view; the parent cast expects the
        // view to still be attached.
        if (mWebView!=null)

        {
            //WebView加载web资源
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            //清除历史记录
            mWebView.clearHistory();
            //跟当前的WebViewcontext一起销毁
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            //WebView销毁
            mWebView.destroy();
            // 将WebView设置为null
            mWebView = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        // Back steps through the page history while it can. With no history left it finishes the
        // activity and still falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction()== KeyEvent.ACTION_DOWN) {
            System.out.println("mWebView.canGoBack()"+mWebView.canGoBack());
            if (mWebView.canGoBack()) {
                mWebView.goBack(); //返回上一页面
                ConfigEnv.Log("页面还能返回--");

                return true;
            }else
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }




    //网页JS弹窗
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(PayWebViewActivity.this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setCancelable(false)
                    .show();
            return true;
        }
    }
}
