/*
 * Shows the outcome of an order's return. The intent supplies the order number in "order_sn" and
 * the order itself in "order". initData sends a signed GET to the Returngoods trackreturn
 * endpoint. On code "0000", the goods list is filled from the order, while the return reason and
 * status text come from the first product in the response. The connect button opens the phone
 * dialer with a service number.
 */
package com.belbelio.market.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quabelor.http.HttpManger;
import com.google.gson.reflect.TypeToken;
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
import com.belbelio.market.model.OrderInfo;
import com.belbelio.market.model.Product;
import com.belbelio.market.service.ApiEncryptService;
import com.belbelio.market.url.BaseUrl;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class ReturnResultActivity extends BaseFragmentActivity {

    private TextView reasonView;
    private TextView resultView;
    private String order_sn;
    private OrderInfo order;
    private ChildListView listView;
    private OrderProductAdpater adpater;
    /**
     * Products parsed from the response; only the first element is read, for its return reason and
     * state description.
     */
    private List<Product> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_result);
        if (getIntent() != null) {
            order_sn = getIntent().getStringExtra("order_sn");
            order = (OrderInfo) getIntent().getSerializableExtra("order");
        }
        initView();
        initData();
    }

    private void initView() {
        reasonView = (TextView) findViewById(R.id.return_reason);
        resultView = (TextView) findViewById(R.id.status);
        listView = (ChildListView) findViewById(R.id.list);
        // The adapter that shows the goods is created and attached only in initData, after a
        // successful response.
        listView.setAdapter(adpater);
        findViewById(R.id.btn_connect).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:400-555-0100"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        showLoading(true);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("order_sn", order_sn);
        // the request is only sent for a logged-in user
        if (BaseApplication.getUser_2() != null) {
            params.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
            params.addQueryStringParameter("ver", "1.0");
            params.addQueryStringParameter("app", "android");
            params.addQueryStringParameter("timestamp", String.valueOf(ApiEncryptService.lastTimeStamp()));
            // As in the submit request, the signature covers every parameter added before it, so
            // api_sign must be appended last.
            String api_key = ApiEncryptService.getApiSign(params.getQueryStringParams());
            params.addQueryStringParameter("api_sign", api_key);

            HttpManger.HttpSend(context, HttpRequest.HttpMethod.GET, (BaseUrl.BASE_BILL_URL + "?c=Returngoods&a=trackreturn"), params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject object = new JSONObject(responseInfo.result);
                                // Any other code leaves the screen as it is, apart from hiding the
                                // loading indicator.
                                if (object.optString("code").equals("0000")) {
                                    list = Product.parseList(object.optString("product"), new TypeToken<List<Product>>() {
                                    });
                                    // The goods rows come from the order passed in the intent, not
                                    // from the parsed product list.
                                    adpater = new OrderProductAdpater(context, order.getGoods_list(), false);
                                    adpater.setIsHideLine(true);
                                    listView.setAdapter(adpater);
                                    // A null or empty return reason shows "无" instead. If the
                                    // parsed list is empty, get(0) throws and the catch below
                                    // records it, leaving both labels as they were.
                                    if (list.get(0).getReturn_desc() != null && !TextUtils.isEmpty(list.get(0).getReturn_desc())) {
                                        reasonView.setText(list.get(0).getReturn_desc());
                                    }else{
                                        reasonView.setText("无");
                                    }
                                    resultView.setText(list.get(0).getState_desc());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashHandler.saveCrashInfo2File(e, getClass().getName());
                            }
                            hideLoading();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            hideLoading();
                        }

                        @Override
                        public boolean onBeforeSuccess() {
                            return !ReturnResultActivity.this.isFinishing();
                        }
                    }, true);
        } else {
            // Without a logged-in user no request is sent, so the indicator shown at the start is
            // hidden here.
            hideLoading();
        }
    }

    /**
     * Copies the list into an array of the same size, keeping the order; an empty list gives a
     * zero-length array.
     */
    private Product[] changeList(List<Product> list) {
        Product[] array = new Product[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The page name given to onPageStart matches the one given to onPageEnd so the analytics
        // library can pair the two calls.
        MobclickAgent.onPageStart("ReturnResultActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("ReturnResultActivity");
    }
}
