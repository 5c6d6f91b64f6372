/*
 * Starts payments through three SDKs: Alipay via PayTask, WeChat via a PayReq sent through IWXAPI,
 * and UnionPay via UPPayAssistEx. Both Alipay overloads call PayTask.pay on a new thread and post
 * the returned string to a Handler. That Handler maps the resultStatus prefix to
 * PayResult.onComplete or onError with a status number. The WeChat and UnionPay methods only
 * launch the request and report nothing back through this class.
 */
package com.belbelio.market.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.quabelor.util.UIUtil;
import com.belbelio.market.R;
import com.belbelio.market.model.Aliapp;
import com.belbelio.market.model.WeixinPay;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.PreferenceUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.URLEncoder;

public class PayService {

    // 微信分配的应用ID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * type is the matched resultStatus number; when nothing matched, the first overload passes 0
     * and the second passes -1.
     */
    public interface PayResult {

        void onComplete(int type);

        void onError(int type);

    }

    /**
     * Message code the payment threads attach to the SDK's result string.
     */
    private static final int RQF_PAY = 1;

    private static final int RQF_LOGIN = 2;

    /**
     * @param aliapp
     * @param payResult
     * @Description: 支付宝支付
     */
    public static void pay(final Activity context, Aliapp aliapp, final PayResult payResult) {
        try {

            // A no-argument Handler binds to the calling thread's Looper, so this must be called
            // from a Looper thread such as the UI thread. handleMessage then runs there, which
            // lets the callbacks touch the UI.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (payResult != null) {

                        if (msg == null || msg.obj == null) {
                            payResult.onError(0);
                            return;
                        }
                        switch (msg.what) {
                            case RQF_PAY:
                                // Only a result starting exactly with resultStatus={9000} counts
                                // as complete; every other result goes to onError(0).
                                if (msg.obj.toString().startsWith("resultStatus={9000}")) {
                                    payResult.onComplete(9000);
                                } else {
                                    payResult.onError(0);
                                }
                                break;
                            case RQF_LOGIN:
                                break;
                            default:
                                payResult.onError(0);
                                break;
                        }

                    }
                }
            };

            String orderInfo = aliapp.getNewOrderInfo();
            String addition = URLEncoder.encode(aliapp.getSign(), "UTF-8");
            String sign_type = aliapp.getSign_type();
            // The sign is URL-encoded and, like sign_type, wrapped in double quotes. Example: info
            // a=1, sign x/y and type RSA give a=1&sign="x%2Fy"&sign_type="RSA".
            orderInfo = orderInfo + "&sign=\"" + addition + "\"&sign_type=\""
                    + sign_type + "\"";

            final String finalOrderInfo = orderInfo;
            // PayTask.pay is called on a separate thread, and its return value is carried back
            // through the handler created above.
            Thread payThread = new Thread() {
                public void run() {
                    PayTask alipay = new PayTask(context);
                    String result = alipay.pay(finalOrderInfo);

                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };

            payThread.start();

        } catch (Exception ex) {
            // This catch covers only the setup steps, such as encoding or creating the Handler. It
            // shows a toast without calling PayResult, and exceptions inside the worker thread do
            // not reach it.
            ex.printStackTrace();
            Toast.makeText(context, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     *
     * @param ali_key
     * @param payResult
     */
    public static void pay(final Activity activity, final String ali_key, final PayResult payResult) {
        // ali_key is passed to PayTask.pay unchanged, so it must already be the complete order
        // string.
        try {

            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (payResult != null) {

                        if (msg == null || msg.obj == null) {
                            payResult.onError(-1);
                            return;
                        }
                        switch (msg.what) {
                            case RQF_PAY:
                                // Prefixes 9000 and 8000 count as complete, with 8000 also
                                // toasting a processing notice. 4000, 6001 and 6002 toast and
                                // report their own number, and anything else reports -1. A what
                                // other than RQF_PAY gets no callback.
                                if (msg.obj.toString().startsWith("resultStatus={9000}")) {
                                    payResult.onComplete(9000);
                                } else if (msg.obj.toString().startsWith("resultStatus={8000}")) {
                                    UIUtil.toast(activity, "订单处理中");
                                    payResult.onComplete(8000);
                                } else if (msg.obj.toString().startsWith("resultStatus={4000}")) {
                                    UIUtil.toast(activity, "支付失败");
                                    payResult.onError(4000);
                                } else if (msg.obj.toString().startsWith("resultStatus={6001}")) {
                                    UIUtil.toast(activity, "取消支付");
                                    payResult.onError(6001);
                                } else if (msg.obj.toString().startsWith("resultStatus={6002}")) {
                                    UIUtil.toast(activity, "网络连接错误");
                                    payResult.onError(6002);
                                } else {
                                    UIUtil.toast(activity, "网络异常");
                                    payResult.onError(-1);
                                }
                                break;

                        }

                    }
                }
            };

            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    String result = alipay.pay(ali_key);

                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(activity, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 调用微信sdk支付
     *
     * @param context
     * @param weixinPay
     */
    public static void pay(Context context, WeixinPay weixinPay) {
        // A null weixinPay is ignored silently. Otherwise the app is registered under WX_APP_ID
        // and a PayReq is filled from the server-issued fields and sent; the outcome is not
        // reported here.
        if (weixinPay != null) {

            IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
            msgApi.registerApp(WX_APP_ID);

            PayReq request = new PayReq();
            request.appId = WX_APP_ID;
            request.partnerId = weixinPay.getPartnerid();
            request.prepayId = weixinPay.getPrepayid();

            request.timeStamp = String.valueOf(weixinPay.getTimestamp()) + "";
            request.packageValue = weixinPay.getPackageValue();
            request.nonceStr = weixinPay.getNonce_str();
            request.sign = weixinPay.getSign();
            msgApi.sendReq(request);
        }
    }


    /**
     * 银联支付
     * @param activity
     * @param tn
     */
    public static void payUnion(final Activity activity, String tn){
        // In debug builds the UnionPay mode string comes from preferences, so it can be switched
        // at runtime; otherwise "00" is always passed.
        if(BaseUrl.DEBUG){// 测试环境
            new PreferenceUtil();
            UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, PreferenceUtil.getUnionPayType(activity));
        }else{//生产环境
            UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, "00");
        }
    }

}
