/*
 * Shows a paged, pull-to-refresh list of Channel items fetched from the goods endpoint for the
 * guide id passed in the fragment arguments. When the guide id is "101", a header view is added
 * above the list and filled from a home-page JSON response. That header holds a banner pager, up
 * to four icons, four ad images, three hot items and an optional embedded web page, and the
 * response comes either from MainPageFragment.stringResponseInfo or from a BrandIdEvent on the
 * event bus. onCreateView inflates the layout once and reuses it; initData resets paging, and
 * getdata requests a page and appends Channel rows, guarded by isLoading. Scroll callbacks drive a
 * position counter and a back-to-top button, while pause and stop send timing to analytics and
 * store a per-guide visit count.
 */
package com.belbelio.market.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.quabelor.event.bus.EventBusManager;
import com.quabelor.http.HttpManger;
import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.uikit.component.Banner;
import com.quabelor.uikit.component.refresh.PullToRefreshBase;
import com.quabelor.uikit.component.refresh.PullToRefreshListView;
import com.quabelor.util.AndroidUtil;
import com.quabelor.util.BitmapUtil;
import com.quabelor.util.PageUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.activity.BaseFragmentActivity;
import com.belbelio.market.activity.BrowserActivity;
import com.belbelio.market.activity.LoginActivity;
import com.belbelio.market.activity.ProductDetailActivity;
import com.belbelio.market.activity.RegisterActivity;
import com.belbelio.market.adapter.BrandListAdapter;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.constant.Constant;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.event.BrandIdEvent;
import com.belbelio.market.model.Brand;
import com.belbelio.market.model.Channel;
import com.belbelio.market.model.MainPageIcon;
import com.belbelio.market.model.MainPageStatus;
import com.belbelio.market.model.SimpleUrlItem;
import com.belbelio.market.model.User;
import com.belbelio.market.utils.DateUtil;
import com.belbelio.market.utils.LogUtil;
import com.belbelio.market.utils.PreferenceUtil;
import com.belbelio.market.view.RefreshableView;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BrandListIndexFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {


    /**
     * Argument keys written by newInstance and read back in onCreateView into mGuideId and
     * mGuideName.
     */
    public static final String BUNDLE_FRAGMENT_GUIDE = "guideId";
    public static final String BUNDLE_FRAGMENT_GUIDE_NAME = "guideName";
    public static String brandName;
    /**
     * brandId, banner_icon and banner_text are static, so every instance shares them; onItemClick
     * overwrites all three just before it starts the coupon tab, which lets that screen read them.
     */
    public static String banner_icon;
    public static String banner_text;
    public static String brandId;
    public static String TAG = BrandListIndexFragment.class.getName();
    /**
     * Static and shared by all instances: once a status of hot "0" clears it in setupView, every
     * later setupView call hides the hot block even when three hot items arrive.
     */
    public static boolean isHotLayout = true;
    private PullToRefreshListView listViewPull;
    private BrandListAdapter mAdapter;
    /**
     * Total item count from the response's "total" field; onScroll uses it as the cap and
     * denominator of the position counter.
     */
    private int good_sum;
    private ImageView mTopIndex;
    /**
     * Reused Intents created in initIndexView; putExtra replaces a key on each click, but a key
     * not set on a given click keeps the value from the previous one.
     */
    private Intent intent;
    private Intent intentDetail;

    /**
     * Rows shown by the list; handed to the adapter in onCreateView, and every change made in
     * getdata is followed by notifyDataSetChanged.
     */
    private ArrayList<Channel> mData = new ArrayList<Channel>();

    /**
     * Set true just before each request and cleared in both callbacks; the pull listeners ignore
     * gestures while it is true, so page numbers are not changed mid-request.
     */
    private boolean isLoading = false;
    /**
     * Written by onScroll and read by isViewBeingDragged.
     */
    private int currentFirstVisibleItem = 0;
    private View mView;
    /**
     * startTimeMillis is stamped at the end of onCreateView and loadingTimeMillis on every
     * response; uploadUmengEvent reports view duration and loading time from them.
     */
    private long startTimeMillis = 0;
    /**
     * Loaded from preferences for the guide id and incremented in onCreateView, then saved back in
     * onStop.
     */
    private int visit_count = 1;
    private long loadingTimeMillis = 0;
    private String flag = "";
    /**
     * Reused buffer for getLocationOnScreen; index 1 holds the on-screen y coordinate.
     */
    private final int[] mViewLocationResult = new int[2];
    private boolean isScrollY = true;

    private Banner banner;
    private LinearLayout iconMainLayout;
    private LinearLayout advMainLayout;
    private TextView mGoodIndex;
    private TextView mGoodsum;
    private ListView mListView;
    private View banner_view;
    private LinearLayout ll_no_more;
    public WebView webview;

    private RefreshableView refreshableView;
    /**
     * Replaced with a fresh instance by each initData call, so page number and count start over.
     */
    private PageUtil mPageUtil;
    private PullToRefreshBase.OnRefreshListener2 listener;
    private String mGuideId;
    private String mGuideName;
    private FrameLayout mGoodBanner;
    private LinearLayout mHeaderLayoutView;
    private int mScrollHeight = 0;
    /**
     * Kept current by mHeaderPreDrawListener, which reads the header's measured height before each
     * draw.
     */
    private int mHeaderHeight = 0;
    /**
     * Returning true lets the draw go ahead; the listener only records the height. setupView
     * removes it before adding it, so it is registered at most once per observer.
     */
    private final ViewTreeObserver.OnPreDrawListener mHeaderPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            mHeaderHeight = mHeaderLayoutView.getMeasuredHeight();
            return true;
        }
    };

    /**
     * Builds the fragment with the guide id and name in its arguments and registers it on the
     * event bus so onEventMainThread can receive BrandIdEvent; the isRegistered check prevents a
     * double registration, and onDestroy unregisters it.
     */
    public static BrandListIndexFragment newInstance(String guideId, String guideName) {
        BrandListIndexFragment newFragment = new BrandListIndexFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_FRAGMENT_GUIDE, guideId);
        bundle.putString(BUNDLE_FRAGMENT_GUIDE_NAME, guideName);
        newFragment.setArguments(bundle);
        if (!EventBusManager.getEventBust().isRegistered(newFragment)) {
            EventBusManager.getEventBust().register(newFragment);
        }
        return newFragment;
    }

    /**
     * Inflates and binds the views only on the first call, because mView is cached; later calls
     * rebuild the adapter and listeners and start loading again from page one.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_brandindex_list, null);
            ll_no_more = (LinearLayout) mView.findViewById(R.id.ll_no_more);
            mGoodBanner = (FrameLayout) mView.findViewById(R.id.good_banner);
            mTopIndex = (ImageView) mView.findViewById(R.id.top_index);
            mGoodIndex = (TextView) mView.findViewById(R.id.good_index);
            mGoodsum = (TextView) mView.findViewById(R.id.good_sum);
            listViewPull = (PullToRefreshListView) mView.findViewById(R.id.listViewPull);

            // BOTH enables pull-down and pull-up; getdata narrows this to PULL_FROM_START once the
            // last page has loaded and widens it again otherwise.
            listViewPull.setMode(PullToRefreshBase.Mode.BOTH);
            mListView = listViewPull.getRefreshableView();
            initIndexView();
        }
        Bundle bundle = getArguments();
        // The arguments are read only while the list is empty, so a re-created view with loaded
        // rows keeps its current ids.
        if (mData.size() <= 0 && bundle != null) {
            mGuideId = bundle.getString(BUNDLE_FRAGMENT_GUIDE);
            mGuideName = bundle.getString(BUNDLE_FRAGMENT_GUIDE_NAME);
        }
        super.onActivityCreated(savedInstanceState);
        mAdapter = new BrandListAdapter(getActivity(), mData);
        listener = new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                // Pull-down restarts at page one; onSuccess then clears mData before adding the
                // fresh rows.
                if (!isLoading) {
                    mPageUtil.setPageNo(1);
                    getdata(true);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (!isLoading) {
                    // The page number is advanced before the request; onFailure steps it back.
                    // Example: on page 2, a pull-up sets 3, and a failed request returns it to 2.
                    mPageUtil.setPageNo(mPageUtil.getNextPage());
                    getdata(true);
                }
            }
        };
        listViewPull.setOnRefreshListener(listener);
        // Clicks on the back-to-top image are handled by onClick below.
        mTopIndex.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        // Only guide "101" gets the header; removing it first keeps the cached banner_view from
        // being added twice when onCreateView runs again. It is added before setAdapter, which
        // older ListView versions require.
        if (!TextUtils.isEmpty(mGuideId) && mGuideId.equals("101")) {
            mListView.removeHeaderView(banner_view);
            mListView.addHeaderView(banner_view);
        }
        mListView.setAdapter(mAdapter);
        // Each view creation clears mData and fetches page one again.
        initData(false);
        startTimeMillis = System.currentTimeMillis();
        // The count is keyed by guide id, so each guide keeps its own visit counter.
        visit_count = PreferenceUtil.getBrandCount(getActivity(), mGuideId);
        visit_count++;
        return mView;
    }

    /**
     * Clears the rows and starts a new PageUtil at page one before fetching; the argument is
     * passed to getdata.
     */
    public void initData(Boolean loading) {
        mData.clear();
        mPageUtil = new PageUtil();
        mPageUtil.setPageNo(1);
        getdata(loading);
    }


    /**
     * 网络请求.
     */
    private void getdata(Boolean loading) {
        // For guide "101" the header is filled from the cached home-page response, but only on
        // page one, so loading later pages does not rebuild it.
        if (!TextUtils.isEmpty(mGuideId) && mGuideId.equals("101")) {
            if (MainPageFragment.stringResponseInfo != null) {
                banner_view.setVisibility(View.VISIBLE);
                if (1 == mPageUtil.getPageNo()) {
                    setupView(MainPageFragment.stringResponseInfo);
                }
            }
        }

        // The request carries no parameters; the guide id and page number travel in the URL built
        // by URLConstant.getGoodsCommon.
        RequestParams params = new RequestParams();
        isLoading = true;
        HttpManger.HttpSend(getActivity(), HttpRequest.HttpMethod.GET, URLConstant.getGoodsCommon(mGuideId, mPageUtil.getPageNo() + ""), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                // Cleared before parsing, so a malformed response still lets later pulls start a
                // new request.
                isLoading = false;
                try {
                    JSONObject jsonObject = new JSONObject(objectResponseInfo.result);
                    // Only a code of "00000" changes the list; any other code leaves mData as it
                    // was and still ends the refresh below.
                    if (jsonObject.getString("code").equals("00000")) {
                        if (1 == mPageUtil.getPageNo()) {
                            mData.clear();
                        }
                        jsonObject = jsonObject.getJSONObject("data");
                        // A non-numeric total throws and lands in the catch, skipping the rest of
                        // the list update.
                        good_sum = Integer.parseInt(jsonObject.getString("total"));
                        // For guide "101" an empty first page still gets one blank Channel, so the
                        // list has a row below the header; example: total 0 on page 1 leaves mData
                        // with exactly one empty item. Other guides parse the list normally.
                        if (1 == mPageUtil.getPageNo() && good_sum == 0 && (!TextUtils.isEmpty(mGuideId) && mGuideId.equals("101"))) {
                            Channel channel = new Channel();
                            mData.add(channel);
                        } else {
                            List<Channel> listBrand = Brand.parseList(jsonObject.getString("list"), new TypeToken<List<Channel>>() {
                            });
                            mData.addAll(listBrand);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The page count from "total_page" drives the last-page check below.
                        mPageUtil.setPageCount(jsonObject.getInt("total_page"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not parsing succeeded, so the pull indicator never stays
                // spinning after a response.
                listViewPull.onRefreshComplete();

                // On the last page the final row is flagged to show its footer and pull-up is
                // disabled. Example: pageNo 3 with pageCount 3 marks the last item and switches to
                // PULL_FROM_START; pageNo 2 of 3 keeps BOTH.
                if (mPageUtil.getPageNo()>=mPageUtil.getPageCount()){
                    if (mData != null && mData.size() > 0) {
                        mData.get(mData.size() - 1).setShowFoot(true);
                    }
                    listViewPull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                } else {
                    listViewPull.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // Updated on every response, so the reported loading time runs to the most recent
                // response rather than the first.
                loadingTimeMillis = System.currentTimeMillis();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                isLoading = false;
                // Rolls back the advance made by onPullUpToRefresh; page one is never decremented.
                if (mPageUtil.getPageNo() > 1) {
                    mPageUtil.setPageNo(mPageUtil.getPageNo() - 1);
                }
                listViewPull.onRefreshComplete();
                loadingTimeMillis = System.currentTimeMillis();
            }

            @Override
            public boolean onBeforeSuccess() {
                return true;
            }
        }, true);

    }

    @Override
    public void onClick(View v) {
        // Smooth-scrolls to the top; for guide "101" a setSelection(0) 500 ms later jumps to the
        // first position after the smooth scroll has had time to run.
        switch (v.getId()) {
            case R.id.top_index:
                mListView.smoothScrollToPosition(0);
                if (!TextUtils.isEmpty(mGuideId) && mGuideId.equals("101")) {
                    mListView.postDelayed(new Runnable() {
                        public void run() {
                            mListView.setSelection(0);
                        }
                    }, 500);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Sums the measured height of every item, each built with getView and measured with
     * unspecified size, plus one divider between each pair. Example: three rows of 100 px and a 2
     * px divider give 300 + 2 × 2 = 304 px.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listadapter = listView.getAdapter();
        if (listadapter != null) {
            int totalheight = 0;
            int len = listadapter.getCount();
            for (int i = 0; i < len; i++) {
                View listitem = listadapter.getView(i, null, listView);
                listitem.measure(0, 0);
                totalheight += listitem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalheight + listView.getDividerHeight()
                    * (listadapter.getCount() - 1);
            listView.setLayoutParams(params);
        }
    }

    /**
     * Starts the analytics page timers that onPause ends with the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BrandListFragment");
        TCAgent.onPageStart(getActivity(), "BrandListFragment");
    }

    @Override
    public void onPause() {

        // Besides closing the page timers, each pause sends the summary built by uploadUmengEvent.
        super.onPause();
        MobclickAgent.onPageEnd("BrandListFragment");
        TCAgent.onPageEnd(getActivity(), "BrandListFragment");
        uploadUmengEvent();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views, so the header count is subtracted; a click on the
        // header gives a negative position and is ignored. Example: with one header, position 1
        // maps to item 0.
        position = position - mListView.getHeaderViewsCount();
        if (position >= 0) {
            Channel channel = (Channel) mAdapter.getItem(position);
            // With no description the row opens the brand's coupon tab and needs a show_id,
            // otherwise the click does nothing; with a description, that text is opened as a URL
            // in BrowserActivity.
            if (TextUtils.isEmpty(channel.getShow_app_description())) {
                if (TextUtils.isEmpty(channel.getShow_id())) {
                    return;
                }
                brandId = channel.getShow_id();
                banner_icon = channel.getShow_app_banner();
                // The banner text is read from the clicked row's remain_day view, so the row
                // layout must contain that view.
                TextView textView = (TextView) view.findViewById(R.id.remain_day);
                banner_text = textView.getText().toString();
                startTabActivity(activity, 0, CouponFragment.TAG);
            } else {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url", channel.getShow_app_description());
                intent.putExtra("isShare", true);

                startActivity(intent);
            }
            // Fires for both branches but not when the click returned early for a missing show_id.
            TalkingDataAppCpa.onCustEvent3();
        }
    }

    /**
     * Returns true when the list has no adapter or no items. When the first visible item is 0, it
     * compares the screen y of the first child with the list's top: at or below gives true, above
     * (partly scrolled) gives false. No child, or any other first position, gives false.
     */
    public boolean isViewBeingDragged() {
        long nowMillis = System.currentTimeMillis();

        if (mListView == null || mListView.getAdapter() == null || mListView.getAdapter().isEmpty()) {
            return true;
        }
        if (currentFirstVisibleItem == 0) {

            mListView.getLocationOnScreen(mViewLocationResult);
            int listviewTop = mViewLocationResult[1];
            View firstView = mListView.getChildAt(0);

            if (firstView == null) {
                return false;
            }
            firstView.getLocationOnScreen(mViewLocationResult);
            if (mViewLocationResult[1] < listviewTop) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is the idle state: the back-to-top image shows when scrolling stops or when the
        // visible range runs past the adapter's count, and hides otherwise. Example: with one
        // header and 10 adapter items, showing the last row gives first + count = 11 > 10.
        int firstItem = view.getFirstVisiblePosition();
        int count = view.getChildCount();
        if (scrollState == 0 || firstItem + count > mAdapter.getCount()) {
            mTopIndex.setVisibility(View.VISIBLE);
        } else {
            mTopIndex.setVisibility(View.GONE);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The counter shows the index of the last visible row, capped at good_sum; for guide "101"
        // one more is subtracted for the header. Example: first 0 and 5 visible shows 4, or 3 for
        // "101"; a result of "0" is shown as "1".
        currentFirstVisibleItem = firstVisibleItem;
        if (firstVisibleItem + visibleItemCount - 1 > good_sum) {
            mGoodIndex.setText(good_sum + "");
        } else {
            if (!TextUtils.isEmpty(mGuideId) && mGuideId.equals("101")) {
                mGoodIndex.setText((firstVisibleItem + visibleItemCount - 2) + "");
            } else {
                mGoodIndex.setText((firstVisibleItem + visibleItemCount - 1) + "");
            }
            if (mGoodIndex.getText().toString().equals("0")) {
                mGoodIndex.setText("1");
            }
        }
        mGoodsum.setText(good_sum + "");

    }

    /**
     * Jumps the list to the given adapter position without animation.
     */
    public void setSelection(int position) {
        mListView.setSelection(position);
    }

    /**
     * Detaches the cached mView from its parent so the next onCreateView can return it and attach
     * it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mView != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    // 判断是否是最后的一页.
    private boolean isLastPage() {
        // Unlike the check in getdata, this needs the page number to equal the page count exactly.
        return mPageUtil.getPageCount() == mPageUtil.getPageNo();
    }

    /**
     * Shows the "no more" footer only on the last page.
     */
    private void setViewShowOrHide() {
        if (isLastPage()) {
            ll_no_more.setVisibility(View.VISIBLE);
        } else {
            ll_no_more.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the header once, from the first onCreateView pass, and creates the two reused
     * Intents; setupView, clickWithUrl and the web client all depend on the fields set here.
     */
    public void initIndexView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        banner_view = inflater.inflate(R.layout.header_index_adv, null);
        banner = (Banner) banner_view.findViewById(R.id.banner);
        iconMainLayout = (LinearLayout) banner_view.findViewById(R.id.iconMainLayout);
        advMainLayout = (LinearLayout) banner_view.findViewById(R.id.advMainLayout);
        mHeaderLayoutView = (LinearLayout) banner_view.findViewById(R.id.header);
        intent = new Intent(getActivity(), BrowserActivity.class);
        intentDetail = new Intent(getActivity(), ProductDetailActivity.class);

    }

    /**
     * Event-bus delivery on the main thread, by the method-name convention; for guide "101" the
     * header is rebuilt from the event's result, and other guides ignore the event.
     */
    public void onEventMainThread(BrandIdEvent event) {
        if (!TextUtils.isEmpty(mGuideId) && mGuideId.equals("101")) {
            banner_view.setVisibility(View.VISIBLE);
            setupView(new ResponseInfo<String>(event.result));
        }
    }

    /**
     * Parses the home-page JSON and fills the header; only a code of "00000" builds anything.
     * Status flags only hide the banner, icon and ad sections, and nothing here shows them again,
     * so a hidden section stays hidden on later calls.
     */
    @SuppressLint("NewApi")
    private void setupView(ResponseInfo<String> stringResponseInfo) {
        try {
            JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
            LogUtil.e("BELBELIO", "MainPage: " + jsonObject);
            if (jsonObject.getString("code").equals("00000")) {
                jsonObject = jsonObject.getJSONObject("data");
                List<SimpleUrlItem> bannerData = SimpleUrlItem.parseList(jsonObject.getString("banner"), new TypeToken<List<SimpleUrlItem>>() {
                });
                // The status object is optional; without it every section keeps its current
                // visibility, and only the wap and hot blocks change below.
                String statusStr = jsonObject.optString("status", "");
                if (!TextUtils.isEmpty(statusStr)) {
                    MainPageStatus status = MainPageStatus.parseModel(statusStr, MainPageStatus.class);
                    // 轮播图状态:0 隐藏、1 显示
                    if ("0".equals(status.getBanner())) {
                        banner.setVisibility(View.GONE);
                    }
                    // icon图状态: 0 隐藏、1 显示
                    if ("0".equals(status.getIcon())) {
                        iconMainLayout.setVisibility(View.GONE);
                    }
                    // 广告状态: 0 隐藏、1 显示
                    if ("0".equals(status.getAdv())) {
                        advMainLayout.setVisibility(View.GONE);
                    }
                    // 今日特卖 状态 : 0 隐藏、1 显示
                    if ("0".equals(status.getHot())) {
                        // Also clears the static isHotLayout, which keeps the hot block hidden
                        // further down and on later calls.
                        isHotLayout = false;
                        mView.findViewById(R.id.rl_hot).setVisibility(View.GONE);
                    }
                    // 首页店吧图标 :0 隐藏、1 显示
                    if ("0".equals(status.getBelbelio())) {
                        // Clears a static flag on MainPageFragment as well as hiding this view's
                        // title bar.
                        MainPageFragment.isBelbelio = false;
                        mView.findViewById(R.id.titlebar).setVisibility(View.GONE);
                    }
                    // wap页面 状态: 0 隐藏、1 显示
                    if ("0".equals(status.getWap())) {
                        mView.findViewById(R.id.webLayout).setVisibility(View.GONE);
                    } else {
                        // 获取url
                        JSONArray wapArr = jsonObject.optJSONArray("wap");
                        if (wapArr.length() > 0) {
                            String url = ((JSONObject) wapArr.get(0)).optString("targetUrl");
                            if (url.indexOf("http://") < 0 && url.indexOf("https://") < 0) {
                                url = "http://" + url;
                            }
                            // Marks the first load so onPageFinished scrolls the list to the top
                            // once; the loading indicator shown here is hidden there.
                            isWapLoading = true;
                            showLoading(false);
                            mView.findViewById(R.id.webLayout).setVisibility(View.VISIBLE);
                            webview = (WebView) mView.findViewById(R.id.webview);
                            webview.setFocusable(false);
                            WebSettings webSettings = webview.getSettings();
                            webSettings.setUseWideViewPort(true);
                            webSettings.setLoadWithOverviewMode(true);
                            webSettings.setBuiltInZoomControls(false);
                            webSettings.setJavaScriptEnabled(true);
                            // Pages always load from the network; the wide viewport with overview
                            // mode fits the page to the view's width, with zoom turned off.
                            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                            webSettings.setSupportZoom(false);
                            // The page receives the default agent string with the app token and
                            // BaseApplication.version appended.
                            webSettings.setUserAgentString(webview.getSettings().getUserAgentString() + "BelbeLioApp_Android/" + BaseApplication.version);
                            webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

                            webview.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view,
                                                                        String url) {
                                    // Every navigation is intercepted and true is returned, so the
                                    // WebView itself never leaves the loaded page. The product id
                                    // is the goods_id query value, or else the text after the last
                                    // "=". Example: "…product_detail.html?goods_id=123" gives "123".
                                    if (url.contains("product_detail.html")) {
                                        // url 截取
                                        String productId = Uri.parse(url).getQueryParameter("goods_id");
                                        if (productId == null) {
                                            productId = url.substring(url.lastIndexOf("=") + 1, url.length());
                                        }
                                        intentDetail.putExtra("productId", productId);
                                        // Wap clicks always end the event string with "unknown",
                                        // unlike the numbered hot-image clicks in clickWithUrl.
                                        intentDetail.putExtra("umengEvent", "首页;今日特卖;wap广告位;" + "unknown");
                                        startActivity(intentDetail);
                                    } else if (url.contains("/member/register.html")) {
                                        startActivity(new Intent(getActivity(), RegisterActivity.class));
                                    } else if (url.contains("/member/login.html")) {
                                        startActivity(new Intent(getActivity(), LoginActivity.class));
                                    } else {
                                        intent.putExtra("url", url);
                                        intent.putExtra("isShare", true);
                                        startActivity(intent);
                                    }
                                    return true;
                                }

                                // Logs each started URL and gives focus to the web view.
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                    super.onPageStarted(view, url, favicon);
                                    LogUtil.d("BELBELIO", url);
                                    webview.requestFocus();
                                }

                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);
                                    // After a 500 ms delay the progress view and loading indicator
                                    // are hidden and the web view's scroll is reset; the list
                                    // jumps to the top only on the first finished load, because
                                    // isWapLoading is then cleared.
                                    webview.postDelayed(new Runnable() {
                                        public void run() {
                                            mView.findViewById(R.id.webview_progress).setVisibility(View.GONE);
                                            if (isWapLoading) {
                                                mListView.setSelection(0);
                                                isWapLoading=false;
                                            }
                                            hideLoading();
                                            webview.setScrollX(0);
                                            webview.setScrollY(0);
                                            webview.requestFocus();
                                        }
                                    }, 500);// 这期间不滚动
                                }
                            });
                            // The chrome client only logs load progress and keeps default title
                            // handling.
                            webview.setWebChromeClient(new WebChromeClient() {
                                        @Override
                                        public void onProgressChanged(WebView view, int progress) {
                                            LogUtil.i("web-progress", String.valueOf(progress));
                                            super.onProgressChanged(view, progress);
                                        }

                                        @Override
                                        public void onReceivedTitle(WebView view, String title) {
                                            super.onReceivedTitle(view, title);
                                        }
                                    }
                            );
                            // WebView加载web资源
                            webview.loadUrl(url);
                        } else {
                            // Wap status is on but the array is empty, so the web block is hidden.
                            mView.findViewById(R.id.webLayout).setVisibility(View.GONE);
                        }
                    }
                }

                // Each banner page gets id 1 + i, which the default branch of clickWithUrl
                // reports; example: the second banner has id 2 and sends "home_banner_2".
                ArrayList<View> viewList = new ArrayList<View>();
                for (int i = 0; i < bannerData.size(); i++) {
                    SimpleUrlItem banner = bannerData.get(i);
                    final ImageView imageView = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.banneritem, null);

                    imageView.setId(1 + i);
                    imageView.setTag(banner.getTargetUrl());
                    imageView.setOnClickListener(clickWithUrl);
                    // Images go through getDefultIcon; a failed load leaves the page blank, as the
                    // error callback does nothing.
                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(banner.getImageUrl()), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            imageView.setImageBitmap(imageContainer.getBitmap());
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });
                    viewList.add(imageView);
                }
                // A new adapter each call replaces every banner page built on earlier calls.
                BannerAdapter adapter = new BannerAdapter(viewList);

                banner.setAdapter(adapter);

                // 首页Icon
                List<MainPageIcon> iconData = MainPageIcon.parseList(jsonObject.getString("icon"), new TypeToken<List<MainPageIcon>>() {
                });
                // Fills up to four icon slots in order; extra icons are ignored, and slots without
                // data keep what they showed before.
                if (iconData.size() > 0) {
                    initIcon(iconData.get(0), R.id.icon0_image, R.id.icon0_text, R.id.icon0_layout);
                }
                if (iconData.size() > 1) {
                    initIcon(iconData.get(1), R.id.icon1_image, R.id.icon1_text, R.id.icon1_layout);
                }
                if (iconData.size() > 2) {
                    initIcon(iconData.get(2), R.id.icon2_image, R.id.icon2_text, R.id.icon2_layout);
                }
                if (iconData.size() > 3) {
                    initIcon(iconData.get(3), R.id.icon3_image, R.id.icon3_text, R.id.icon3_layout);
                }

                // 首页广告位
                List<SimpleUrlItem> advData = SimpleUrlItem.parseList(jsonObject.getString("adv"), new TypeToken<List<SimpleUrlItem>>() {
                });
                // The four ad views are filled only when exactly four ads arrive; any other count
                // leaves them unchanged.
                if (advData.size() == 4) {
                    final ImageView adv0 = (ImageView) mView.findViewById(R.id.adv0);
                    final ImageView adv1 = (ImageView) mView.findViewById(R.id.adv1);
                    final ImageView adv2 = (ImageView) mView.findViewById(R.id.adv2);
                    final ImageView adv3 = (ImageView) mView.findViewById(R.id.adv3);
                    adv0.setTag(advData.get(0).getTargetUrl());
                    adv1.setTag(advData.get(1).getTargetUrl());
                    adv2.setTag(advData.get(2).getTargetUrl());
                    adv3.setTag(advData.get(3).getTargetUrl());
                    adv0.setOnClickListener(clickWithUrl);
                    adv1.setOnClickListener(clickWithUrl);
                    adv2.setOnClickListener(clickWithUrl);
                    adv3.setOnClickListener(clickWithUrl);
                    // 第一张广告图另存到分享目录
                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(advData.get(0).getImageUrl()), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            adv0.setImageBitmap(imageContainer.getBitmap());
                            BitmapUtil.saveBitmap(imageContainer.getBitmap(), "/sdcard/belbelio/share/", "adv0.jpg", 100);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });

                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(advData.get(1).getImageUrl()), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            adv1.setImageBitmap(imageContainer.getBitmap());
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });
                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(advData.get(2).getImageUrl()), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            adv2.setImageBitmap(imageContainer.getBitmap());
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });
                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(advData.get(3).getImageUrl()), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            adv3.setImageBitmap(imageContainer.getBitmap());
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });

                }
                // 首页 今日特卖
                final List<SimpleUrlItem> hotData = SimpleUrlItem.parseList(jsonObject.getString("hot"), new TypeToken<List<SimpleUrlItem>>() {
                });
                // The hot block needs exactly three items and isHotLayout still true; otherwise it
                // is hidden.
                if (hotData != null && hotData.size() == 3 && isHotLayout) {
                    mView.findViewById(R.id.rl_hot).setVisibility(View.VISIBLE);

                    final TextView tv_origin_price1 = (TextView) mView.findViewById(R.id.tv_origin_price1);
                    final TextView tv_origin_price2 = (TextView) mView.findViewById(R.id.tv_origin_price2);
                    final TextView tv_origin_price3 = (TextView) mView.findViewById(R.id.tv_origin_price3);
                    final TextView tv_now_price1 = (TextView) mView.findViewById(R.id.tv_now_price1);
                    final TextView tv_now_price2 = (TextView) mView.findViewById(R.id.tv_now_price2);
                    final TextView tv_now_price3 = (TextView) mView.findViewById(R.id.tv_now_price3);

                    final ImageView hotImg0 = (ImageView) mView.findViewById(R.id.iv_mainpage1);
                    final ImageView hotImg1 = (ImageView) mView.findViewById(R.id.iv_mainpage2);
                    final ImageView hotImg2 = (ImageView) mView.findViewById(R.id.iv_mainpage3);

                    hotImg0.setTag(hotData.get(0).getTargetUrl());
                    hotImg1.setTag(hotData.get(1).getTargetUrl());
                    hotImg2.setTag(hotData.get(2).getTargetUrl());
                    hotImg0.setOnClickListener(clickWithUrl);
                    hotImg1.setOnClickListener(clickWithUrl);
                    hotImg2.setOnClickListener(clickWithUrl);
                    // 今日特卖图片另存到分享目录
                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(hotData.get(0).getImageUrl()), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            hotImg0.setImageBitmap(imageContainer.getBitmap());
                            BitmapUtil.saveBitmap(imageContainer.getBitmap(), "/sdcard/belbelio/share/", "hot0.jpg", 100);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });

                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(hotData.get(1).getImageUrl()), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            hotImg1.setImageBitmap(imageContainer.getBitmap());
                            BitmapUtil.saveBitmap(imageContainer.getBitmap(), "/sdcard/belbelio/share/", "hot1.jpg", 100);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });
                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(hotData.get(2).getImageUrl()), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            hotImg2.setImageBitmap(imageContainer.getBitmap());
                            BitmapUtil.saveBitmap(imageContainer.getBitmap(), "/sdcard/belbelio/share/", "hot2.jpg", 100);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });

                } else {
                    mView.findViewById(R.id.rl_hot).setVisibility(View.GONE);
                }

                // Removing before adding keeps repeated setupView calls from stacking copies of
                // the height listener.
                ViewTreeObserver vto = mHeaderLayoutView.getViewTreeObserver();
                vto.removeOnPreDrawListener(mHeaderPreDrawListener);
                vto.addOnPreDrawListener(mHeaderPreDrawListener);
            }
            // The banner height follows a 640:248 shape from the screen width, multiplied before
            // dividing to keep precision. Example: a 1080 px wide screen gives 1080 × 248 / 640 =
            // 418 px.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
            layoutParams.height = AndroidUtil.getScreenWidth(getActivity()) * 248 / 640;
            banner.setLayoutParams(layoutParams);

        } catch (Exception e) {
            LogUtil.e("error", "error : " + e.getMessage());
        }
    }

    /**
     * Shared by banner images, icons, ads and hot images; each view's tag holds its target URL.
     * Product-detail URLs open ProductDetailActivity with the id taken as in the web client, and
     * all others open BrowserActivity; an analytics event then fires by view id.
     */
    private View.OnClickListener clickWithUrl = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getTag() != null) {
                String url = (String) v.getTag();
                if (url.indexOf("http://") < 0 && url.indexOf("https://") < 0) {
                    url = "http://" + url;
                }
                if (url.contains("product_detail.html")) {
                    // url 截取
                    String productId = Uri.parse(url).getQueryParameter("goods_id");
                    if (productId == null) {
                        productId = url.substring(url.lastIndexOf("=") + 1, url.length());
                    }
                    intentDetail.putExtra("productId", productId);
                    // Only the three hot images set an event string; other product clicks send
                    // whatever the reused intentDetail last held.
                    if (v.getId() == R.id.iv_mainpage1) {
                        intentDetail.putExtra("umengEvent", "首页;今日特卖;今日必抢;" + 1);
                    } else if (v.getId() == R.id.iv_mainpage2) {
                        intentDetail.putExtra("umengEvent", "首页;今日特卖;今日必抢;" + 2);
                    } else if (v.getId() == R.id.iv_mainpage3) {
                        intentDetail.putExtra("umengEvent", "首页;今日特卖;今日必抢;" + 3);
                    }

                    startActivity(intentDetail);
                } else {
                    intent.putExtra("url", url);
                    intent.putExtra("isShare", true);
                    startActivity(intent);
                }
            }

            // Runs even when the tag is null, so a click on an untagged view is still counted.
            switch (v.getId()) {
                case R.id.icon0_layout:
                    TCAgent.onEvent(getActivity(), "home_button_1");
                    break;
                case R.id.icon1_layout:
                    TCAgent.onEvent(getActivity(), "home_button_2");
                    break;
                case R.id.icon2_layout:
                    TCAgent.onEvent(getActivity(), "home_button_3");
                    break;
                case R.id.icon3_layout:
                    TCAgent.onEvent(getActivity(), "home_button_4");
                    break;

                case R.id.adv0:
                    TCAgent.onEvent(getActivity(), "home_button_5");
                    break;
                case R.id.adv1:
                    TCAgent.onEvent(getActivity(), "home_button_6");
                    break;
                case R.id.adv2:
                    TCAgent.onEvent(getActivity(), "home_button_7");
                    break;
                case R.id.adv3:
                    TCAgent.onEvent(getActivity(), "home_button_8");
                    break;
                case R.id.iv_mainpage1:
                    TCAgent.onEvent(getActivity(), "button_rob1");
                    break;
                case R.id.iv_mainpage2:
                    TCAgent.onEvent(getActivity(), "button_rob2");
                    break;
                case R.id.iv_mainpage3:
                    TCAgent.onEvent(getActivity(), "button_rob3");
                    break;
                default:
                    TCAgent.onEvent(getActivity(), "home_banner_" + v.getId());
                    break;
            }
        }
    };
    /**
     * Starts true and is set true again before each wap load; onPageFinished clears it.
     */
    private boolean isWapLoading = true;

    public String getDefultIcon(String ImageUrl) {
        return ImageUrl.length() > 4 && ImageUrl.substring(0, 4).equals("http") ? ImageUrl : "http://img4.imgtn.bdimg.com/it/u=804722432,1373204384&fm=21&gp=0.jpg";
    }

    /**
     * Loads the icon image, sets its title, and tags the whole slot with the target URL so
     * clickWithUrl can open it.
     */
    public void initIcon(MainPageIcon icon, int icon_image, int icon_text, int icon_layout) {
        // 首页Icon
        VolleyTool.getInstance(getActivity()).displayImage(getDefultIcon(icon.getImageUrl()), (ImageView) mView.findViewById(icon_image), true);
        ((TextView) mView.findViewById(icon_text)).setText(icon.getTitle());
        // The listener and tag go on the layout, not the image, so the whole slot is clickable,
        // and clickWithUrl's analytics switch matches the layout ids.
        LinearLayout iconLayout = (LinearLayout) mView.findViewById(icon_layout);
        iconLayout.setOnClickListener(clickWithUrl);
        iconLayout.setTag(icon.getTargetUrl());
    }

    /**
     * Pages are views built in advance by setupView; each view serves as its own key, so
     * isViewFromObject is an identity check.
     */
    class BannerAdapter extends PagerAdapter {
        private ArrayList<View> mViewList = new ArrayList<View>();


        public BannerAdapter(ArrayList<View> list) {
            mViewList = list;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever it is notified of
            // a data change.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewList.get(position);
            // Removing the view first keeps addView from failing when the prebuilt view is still
            // attached from an earlier instantiate.
            container.removeView(view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Unregisters from the event bus, pairing with the registration done in newInstance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unRegister(this);
    }

    /**
     * 上传友盟统计
     */
    private void uploadUmengEvent() {
        // Builds one semicolon-separated record and sends it to both analytics libraries under the
        // same key. The user id falls back to "not login" without a user, and view duration is in
        // whole seconds by integer division; example: 95,400 ms gives "95 s". Loading time is in
        // milliseconds from view creation to the latest response.
        Map<String, String> map = new HashMap<String, String>();
        User user = BaseApplication.getUser_2();
        String userId = "not login";
        if (user != null) {
            userId = user.getUserId();
        }
        // 设备号 ; 用户名 ; 层级 ; 品牌名 ; 时间 ; 页面记录 ; 浏览时长 ; 加载时长 ; 运行槽路径.;
        String data = AndroidUtil.getDevicedId(getActivity()) + ";" + userId
                + ";" + "首页;" + mGuideName + ";" + DateUtil.getNowTime() + ";"
                + visit_count + ";" + (System.currentTimeMillis()-startTimeMillis)/1000 + " s;"
                + ";" + (loadingTimeMillis - startTimeMillis) + " ms;"
                + BaseFragmentActivity.runingFore;
        map.put(Constant.EVENT_MAIN_INFO, data);
        MobclickAgent.onEvent(getActivity(), Constant.EVENT_MAIN_INFO, map);
        TCAgent.onEvent(getActivity(), Constant.EVENT_MAIN_INFO, "", map);
    }

    /**
     * Stores the incremented visit count under the guide id; the next onCreateView reads it and
     * adds one.
     */
    @Override
    public void onStop() {
        super.onStop();
        PreferenceUtil.saveBrandCount(getActivity(), mGuideId, visit_count);
    }

}
