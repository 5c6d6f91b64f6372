/*
 * Lets the user request a return for the order passed in the intent's "order" extra. The order's
 * goods are listed, and the submit button sends the typed reason to the Returngoods endpoint as a
 * signed GET request. The response's "desc" is shown in a dialog. On success, an OrderReturnEvent
 * is posted and the screen closes once that dialog is dismissed. The connect button opens the
 * phone dialer with a service number.
 */
package com.belbelio.market.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.http.HttpManger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.adapter.OrderProductAdpater;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.custom.ChildListView;
import com.belbelio.market.event.OrderReturnEvent;
import com.belbelio.market.model.OrderInfo;
import com.belbelio.market.service.ApiEncryptService;
import com.belbelio.market.url.BaseUrl;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class ReturnGoodActivity extends BaseFragmentActivity {

    private ChildListView listView;
    private EditText reasonView;
    /**
     * Read once in onCreate. Both initView and returnGood dereference it without a null check, so
     * the intent must carry an "order" extra.
     */
    private OrderInfo order;
    private OrderProductAdpater adpater;
    private Button btnSubmit;
    private Button btnConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_good);
        if (getIntent() != null) {
            order = (OrderInfo) getIntent().getSerializableExtra("order");
        }
        initView();
    }

    private void initView() {
        reasonView = (EditText) findViewById(R.id.reason);
        listView = (ChildListView) findViewById(R.id.list);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnConnect = (Button) findViewById(R.id.btn_connect);
        adpater = new OrderProductAdpater(context, order.getGoods_list(), true);
        adpater.setIsHideLine(true);
        listView.setAdapter(adpater);
        btnSubmit.setOnClickListener(this);
        btnConnect.setOnClickListener(this);
    }

    /**
     * The reason is sent exactly as typed, including an empty string. The api_sign value is
     * computed over every query parameter added before it (order_sn, return_desc, accessToken,
     * ver, app and timestamp), so it has to be added last; a parameter added after it would not be
     * covered by the signature.
     */
    private void returnGood(String Return_desc) {
        showLoading(false);
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("order_sn", order.getOrder_sn());
        params.addQueryStringParameter("return_desc", Return_desc);
        // the request is only sent for a logged-in user
        if (BaseApplication.getUser_2() != null) {
            params.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
            params.addQueryStringParameter("ver", "1.0");
            params.addQueryStringParameter("app", "android");
            params.addQueryStringParameter("timestamp", String.valueOf(ApiEncryptService.lastTimeStamp()));
            String api_key = ApiEncryptService.getApiSign(params.getQueryStringParams());
            params.addQueryStringParameter("api_sign", api_key);

            HttpManger.HttpSend(context, HttpRequest.HttpMethod.GET, (BaseUrl.BASE_BILL_URL + "?c=Returngoods&a=index"), params,
                    new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        // The response's "desc" is shown whether or not the code was "0000",
                        // unless the user has already left this screen.
                        final Dialog mDialog = new Dialog(context, R.style.dialog_loaing);
                        initSucessDialog(mDialog, object.optString("desc"));
                        // "0000" is the success code: other screens are told through
                        // OrderReturnEvent, and this screen finishes once the dialog closes.
                        if (object.optString("code").equals("0000")) {
                            EventBusManager.getEventBust().post(new OrderReturnEvent(true));
                            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                        }
                        if (!isFinishing()) {
                            mDialog.show();
                        }
                    } catch (Exception e) {
                        // A response that is not valid JSON is written to the crash log and no
                        // dialog is shown; hideLoading below still runs.
                        CrashHandler.saveCrashInfo2File(e, getClass().getName());
                        e.printStackTrace();
                    }
                    hideLoading();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A network failure only hides the loading indicator; the user gets no
                    // message.
                    hideLoading();
                }

                @Override
                public boolean onBeforeSuccess() {
                    return ReturnGoodActivity.this != null;
                }
            }, true);
        }
    }

    /**
     * Fills the dialog with the message and a close button. The dialog is cancelable and closes on
     * outside touches, so the back key, an outside tap and the button all end in dismiss. As a
     * result, the success listener set in returnGood finishes the screen whichever way the dialog
     * is closed.
     */
    private void initSucessDialog(final Dialog dialog, String content) {
        View viewToLoad = LayoutInflater.from(context).inflate(R.layout.dialog_sucess, null);
        TextView textView = (TextView) viewToLoad.findViewById(R.id.pay_type_label);
        textView.setText(content);
        dialog.setContentView(viewToLoad);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView buttonOne = (TextView) viewToLoad.findViewById(R.id.method_one);
        buttonOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                returnGood(reasonView.getText().toString());
                break;
            case R.id.btn_connect:
                // ACTION_DIAL only opens the dialer with the number filled in. The user places the
                // call, so no call permission is needed.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:400-555-0100"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name given to onPageStart matches the one given to onPageEnd so the analytics
        // library can pair the two calls.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("ReturnGoodActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("ReturnGoodActivity");
    }
}
