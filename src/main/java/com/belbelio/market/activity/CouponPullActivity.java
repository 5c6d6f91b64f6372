/*
 * Shows the coupons offered for one goods item in a pull-to-refresh list and lets the user claim
 * one. onCreate registers on the event bus, then builds the list and adapter around one shared
 * ArrayList, wires the pull listener and sends the first GET request. The response callback
 * replaces the list contents and notifies the adapter. The isLoading flag is set by pull-down and
 * by login reloads, and is cleared in both request callbacks. A successful login event reloads the
 * list, and tapping a coupon claims it through CouponService.
 */
package com.belbelio.market.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.http.HttpManger;
import com.quabelor.uikit.component.refresh.PullToRefreshBase;
import com.quabelor.uikit.component.refresh.PullToRefreshListView;
import com.quabelor.util.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.adapter.CouponPullAdapter;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.event.LoginEvent;
import com.belbelio.market.model.Coupon;
import com.belbelio.market.model.GoodsCoupon;
import com.belbelio.market.model.Reputation;
import com.belbelio.market.service.CouponService;
import com.belbelio.market.service.UserService;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponPullActivity extends BaseFragmentActivity implements CouponPullAdapter.CouponPullAdapterOnClickListener {

    /**
     * Goods id read from the "goods_id" intent extra in initView and sent with every load; it
     * stays null if the extra is absent.
     */
    private String mProductId;

    private PullToRefreshListView listViewPull;
    private ListView reputationListView;
    /**
     * Shared by reference with the adapter, so it is changed in place with clear and addAll;
     * reassigning it would leave the adapter showing the old list.
     */
    private ArrayList<GoodsCoupon> list;
    private CouponPullAdapter adapter;
    private PullToRefreshBase.OnRefreshListener2 listener;
    /**
     * Guards pull-down refreshes against overlapping requests; it is reset after success, parse
     * error and network failure alike.
     */
    private boolean isLoading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_pull);

        // The isRegistered check keeps the activity from being registered twice.
        if (!EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().register(this);
        }
        // Order matters: initView creates the adapter and list view that initListener uses, and it
        // sets mProductId, which initData sends.
        initView();
        initListener();
        initData();
        showLoading(true);

    }
    private void initView() {
        mProductId = getIntent().getStringExtra("goods_id");

        listViewPull = (PullToRefreshListView)findViewById(R.id.listview);
        reputationListView = listViewPull.getRefreshableView();
        list = new ArrayList<GoodsCoupon>();
        adapter = new CouponPullAdapter(CouponPullActivity.this, list);
        reputationListView.setAdapter(adapter);



    }

    private void initListener() {
        adapter.setCouponPullAdapterOnClickListener(this);
        // Only pull-from-start is enabled, and the pull-up handler below is left empty.
        listViewPull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listener = new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A second pull while a request is in flight is ignored; the indicator then stops
                // when the pending request calls onRefreshComplete.
                if (!isLoading) {
                    isLoading = true;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        };
        listViewPull.setOnRefreshListener(listener);
    }

    private void initData() {
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("goods_id", mProductId);
        // The token is added only when a user with a non-null access token exists; without one the
        // request still goes out with just the goods id and client.
        if (BaseApplication.getUser_2() != null && BaseApplication.getUser_2().getAccessToken() != null) {
            requestParams.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
        }
        requestParams.addQueryStringParameter("client", "android");

        RequestCallBack<String> RequestCallBack_reg = new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                // the request url carries the access token, so only the base url is logged
                LogUtil.d("BELBELIO", "url = " + BaseUrl.URL_GOODS_COUPON + ",result = " + response.result);
                try {

                    JSONObject json = new JSONObject(response.result);
                    if (json != null) {
                        // A missing "code" makes get throw a JSONException, which the catch below
                        // handles. The equals check is an object comparison, so the code must be
                        // the string "00000" to count as success.
                        if (json.get("code").equals("00000")) {
                            List<GoodsCoupon> reputationList = Reputation.parseList(json.optString("data"), new TypeToken<List<GoodsCoupon>>() {
                            });
                            // A null or empty data array leaves the previous entries on screen
                            // instead of clearing them.
                            if (reputationList != null&&reputationList.size() > 0) {
                                list.clear();
                                list.addAll(reputationList);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Shows the server's desc, or the fallback text when desc is absent;
                            // the failure view with a retry button appears only when isCover is
                            // set.
                            UIUtil.toast(context, json.optString("desc", "网络请求失败"));
                            if (isCover) {
                                loadingFail(refreshOnClickListener);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.saveCrashInfo2File(e, getClass().getName());
                    UIUtil.toast(context, "网络请求失败");
                    if (isCover) {
                        loadingFail(refreshOnClickListener);
                    }
                }
                // Placed after the try/catch so loading is hidden and the refresh ends on both the
                // success and the exception path.
                hideLoading();
                listViewPull.onRefreshComplete();
                isLoading = false;

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                hideLoading();
                UIUtil.toast(context, msg);
                listViewPull.onRefreshComplete();
                isLoading = false;
                if (isCover) {
                    loadingFail(refreshOnClickListener);
                }
            }

            @Override
            public boolean onBeforeSuccess() {
                return true;
            }
        };

        // 网络请求
        HttpManger.HttpSend(context, HttpRequest.HttpMethod.GET, BaseUrl.URL_GOODS_COUPON, requestParams, RequestCallBack_reg, true);
    }

    /**
     * Retry handler given to loadingFail: it hides the failure view, shows the loading view again
     * and repeats the request.
     */
    View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideFail();
            showLoading(true);
            initData();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("CouponPullActivity");
        TCAgent.onPageStart(context, "CouponPullActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("CouponPullActivity");
        TCAgent.onPageEnd(context, "CouponPullActivity");
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A successful login reloads the list so the request carries the new access token. It sets
     * isLoading without checking it first, so it can overlap a pull-down request.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.isLoginSuccess) {
            isLoading = true;
            initData();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The claim runs only when UserService.isNeedLogin returns true. When afterGetCoupon reports
     * isGoon false, the item is set to state 3 in place and the adapter is redrawn. The
     * three-argument afterGetCoupon overload does nothing.
     */
    @Override
    public void viewOnClickCoupon(final GoodsCoupon goodsCoupon) {
        if (UserService.isNeedLogin(context)) {
            CouponService.pullCouponItem(context,goodsCoupon.getCoupon_id(), new CouponService.CouponListener() {
                @Override
                public void beforeGetCoupon() {
                    showLoading(false);
                }

                @Override
                public void afterGetCoupon(boolean isSuccess, boolean isGoon) {
                    hideLoading();
                    if (!isGoon) {
                        goodsCoupon.setState(3);
                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void afterGetCoupon(boolean isSuccess, List<Coupon> data, Object extra) {

                }
            });
        }
    }
}
