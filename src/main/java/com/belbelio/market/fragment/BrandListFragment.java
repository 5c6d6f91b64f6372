/*
 * Shows one guide's channel list as a pull-to-refresh, paged ListView backed by mData and a
 * BrandListAdapter, with extra header content when the guide id is "101". onCreateView builds the
 * view hierarchy once per instance, then initData resets paging and getdata requests a page.
 * getdata's success callback merges that page into mData, puts the advert rows fetched by
 * getAdvertData back at the top, and turns off pull-up paging on the last page. For guide "101",
 * setupView fills a header (banner pager, icons, advert tiles, hot items and an embedded web page)
 * from a main-page response, taken either from MainPageFragment.stringResponseInfo or from a
 * BrandIdEvent. Clicks send product-detail links to ProductDetailActivity and other links to
 * BrowserActivity, while lifecycle callbacks report page timing to analytics and store a per-guide
 * visit count.
 */
package com.belbelio.market.fragment;

import android.content.Context;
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
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.Constant;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.event.BrandIdEvent;
import com.belbelio.market.helper.PiwikHelper;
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

/**
 * 首页--品牌专场
 */
public class BrandListFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    public static String TAG = BrandListFragment.class.getName();
    /**
     * FragmentArgument tags
     */
    public static final String BUNDLE_FRAGMENT_GUIDE = "guideId";
    public static final String BUNDLE_FRAGMENT_GUIDE_NAME = "guideName";
    /**
     * These four static fields are written by onItemClick just before the CouponFragment tab
     * opens. Because they are static, they hold the last clicked channel for every instance, not
     * only this one.
     */
    public static String banner_icon;
    public static String banner_text;
    public static String brandId;
    public static String brandName;
    /**
     * Row shown by setViewShowOrHide when isLastPage is true, and hidden otherwise.
     */
    private LinearLayout ll_no_more;

    /**
     * 浏览器页面
     */
    private Intent intent;
    /**
     * 商品详情页面
     */
    private Intent intentDetail;

    /**
     * Cached root view, kept across onCreateView calls; onDestroyView detaches it from its old
     * parent so the next call can return the same hierarchy.
     */
    private View mView;
    private ListView mListView;
    private PullToRefreshListView listViewPull;
    private FrameLayout mGoodBanner;
    private ImageView mTopIndex;
    private TextView mGoodIndex;
    private TextView mGoodsum;
    private RefreshableView refreshableView;
    private PullToRefreshBase.OnRefreshListener2 listener;
    private BrandListAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. When adverts are present they come first, flagged with
     * setIsAdv(true), and the channel rows of every loaded page follow in page order.
     */
    private ArrayList<Channel> mData = new ArrayList<Channel>();
    /**
     * Replaced by initData, so calling initData discards the page count from any earlier response.
     */
    private PageUtil mPageUtil;
    private String mGuideId;
    private String mGuideName;
    /**
     * Set to true when a page request is sent and back to false in both callbacks; the pull-down
     * and pull-up handlers ignore gestures while it is true.
     */
    private boolean isLoading = false;
    /**
     * Updated by onScroll and read by isViewBeingDragged to tell whether row 0 is the first
     * visible row.
     */
    private int currentFirstVisibleItem = 0;
    /** 页面创建时间 */
    private long startTimeMillis = 0;
    /** 访问次数 */
    private int visit_count = 1;
    /** 加载
     * 完成时间*/
    private long loadingTimeMillis = 0;

    /**
     * Static, so once any instance's setupView sees hot status "0", later instances skip the hot
     * block too, even when their data holds three hot items.
     */
    public static boolean isHotLayout = true;

    //存储广告位
    private List<Channel> mAdverts = new ArrayList<Channel>();

    /**
     * Reused buffer for getLocationOnScreen, which writes the x and y screen coordinates into
     * slots 0 and 1.
     */
    private final int[] mViewLocationResult = new int[2];

    /**
     * Packs both values into the argument Bundle and registers the new instance on the event bus
     * so it can receive BrandIdEvent. isRegistered keeps the registration to one per instance, and
     * onDestroy removes it.
     */
    public static BrandListFragment newInstance(String guideId, String guideName) {
        BrandListFragment dfh = new BrandListFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_FRAGMENT_GUIDE, guideId);
        args.putString(BUNDLE_FRAGMENT_GUIDE_NAME, guideName);
        dfh.setArguments(args);
        if (!EventBusManager.getEventBust().isRegistered(dfh)) {
            EventBusManager.getEventBust().register(dfh);
        }
        return dfh;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The hierarchy is inflated only on the first call, so the view lookups and initIndexView
        // run once per instance, while the listener and adapter setup below run on every call.
        if (mView == null) {

            mView = inflater.inflate(R.layout.fragment_brandindex_list, null);

            ll_no_more = (LinearLayout) mView.findViewById(R.id.ll_no_more);
            mGoodBanner = (FrameLayout) mView.findViewById(R.id.good_banner);
            mTopIndex = (ImageView) mView.findViewById(R.id.top_index);
            mGoodIndex = (TextView) mView.findViewById(R.id.good_index);
            mGoodsum = (TextView) mView.findViewById(R.id.good_sum);

            listViewPull = (PullToRefreshListView) mView.findViewById(R.id.listViewPull);
            // BOTH allows pull-down refresh and pull-up paging; getdata's callbacks narrow this to
            // PULL_FROM_START once the last page has been loaded.
            listViewPull.setMode(com.quabelor.uikit.component.refresh.PullToRefreshBase.Mode.BOTH);
            mListView = listViewPull.getRefreshableView();


            // Builds banner_view and the two reusable intents; clicks and setupView depend on
            // them, so this must run before either.
            initIndexView();
        }


        // 获取品牌参数
        Bundle args = getArguments();
        // Arguments are read only while mData is empty, so a view recreated over already loaded
        // rows keeps the guide values it has.
        if(mData.size() <= 0 && args != null){
            mGuideId = args.getString(BUNDLE_FRAGMENT_GUIDE);
            mGuideName = args.getString(BUNDLE_FRAGMENT_GUIDE_NAME);
        }

        super.onActivityCreated(savedInstanceState);
        // A new adapter is created on every view creation, but it wraps the same mData list, so
        // rows loaded earlier show again without a new request finishing.
        mAdapter = new BrandListAdapter(getActivity(), mData);

        listener = new PullToRefreshBase.OnRefreshListener2() {
            // 下拉和上拉加载数据
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down goes back to page 1; getdata's success then clears mData before
                // adding, so the list is replaced rather than extended.
                if (!isLoading) {
                    mPageUtil.setPageNo(1);
                    getdata(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (!isLoading) {
                    // Pull-up moves the page number forward before the request. If that request
                    // fails, onFailure moves it back, so with page 2 loaded, a pull-up asks for
                    // page 3 and a failure leaves the page number at 2 again.
                    int page = mPageUtil.getNextPage();
                    mPageUtil.setPageNo(page);
                    getdata(true);
                }
            }
        };
        listViewPull.setOnRefreshListener(listener);

        mTopIndex.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        //如果是包含品牌头文件则加上
        if(!TextUtils.isEmpty(mGuideId) && mGuideId.equals("101")){
            mListView.removeHeaderView(banner_view);
            mListView.addHeaderView(banner_view);
        }

        // The header is added before setAdapter, which older ListView versions require for header
        // views to show.
        mListView.setAdapter(mAdapter);

        // Clears the list and loads page 1 each time the view is created.
        initData(false);

        // startTimeMillis marks the start of the timing that uploadUmengEvent reports. visit_count
        // is the stored count for this guide plus one, so a stored 4 makes this visit 5, which
        // onStop saves back.
        startTimeMillis = System.currentTimeMillis();
        visit_count = PreferenceUtil.getBrandCount(getActivity(),mGuideId);
        visit_count++;

        return mView;
    }

    /**
     * Resets the list and paging to page 1 and starts a request. Any rows already in mData
     * disappear from the adapter once it is next notified.
     */
    public void initData(Boolean loading){
        mData.clear();
        mPageUtil = new PageUtil();
        mPageUtil.setPageNo(1);
        getdata(loading);
    }

    /**
     * 加载品牌列表数据
     * @param loading
     */
    private void getdata(Boolean loading) {
        // For guide "101", when MainPageFragment already holds a main-page response, the header is
        // made visible. On page 1 only, it is filled from that response before the list request
        // goes out, so later pages leave the header untouched.
        if(!TextUtils.isEmpty(mGuideId) && mGuideId.equals("101") && MainPageFragment.stringResponseInfo !=null) {
            banner_view.setVisibility(View.VISIBLE);
            if(1 == mPageUtil.getPageNo()){
                setupView(MainPageFragment.stringResponseInfo);
            }
        }

        // Sends the guide id to analytics in custom slot 2 on every page request, including
        // pull-up pages and retries.
        PiwikHelper.sendCustomValue(2, "show_id", mGuideId);
        RequestParams params = new RequestParams();
        isLoading = true;
        URLConstant.getGoodsCommon(mGuideId, mPageUtil.getPageNo() + "");
        HttpManger.HttpSend(getActivity(), HttpRequest.HttpMethod.GET,
                URLConstant.getGoodsCommon(mGuideId, mPageUtil.getPageNo() + ""), params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                        hideFail();
                        isLoading = false;
                        try {
                            JSONObject jsonObject = new JSONObject(objectResponseInfo.result);
                            // Rows change only when the response code is "00000"; with any other
                            // code mData stays as it was, but the refresh-complete and paging
                            // steps after the try still run.
                            if (jsonObject.getString("code").equals("00000")) {
                                // Page 1 replaces the list, and later pages append to it.
                                if(1 == mPageUtil.getPageNo()){
                                    mData.clear();
                                }
                                jsonObject = jsonObject.getJSONObject("data");
                                // "total" is parsed from a string. A non-numeric value throws, and
                                // the catch below skips the rest of this response, including the
                                // page count update.
                                good_sum = Integer.parseInt(jsonObject.getString("total"));

                                // For guide "101", every successful page also starts a fresh
                                // advert request; its callback puts the adverts back at the top on
                                // its own schedule, after this method has returned.
                                if(mGuideId.equals("101")){
                                    getAdvertData();
                                }

                                //如果没有默认数据
                                if(1 == mPageUtil.getPageNo() && good_sum == 0 && !TextUtils.isEmpty(mGuideId) && mGuideId.equals("101")) {
                                    Channel mChnanel = new Channel();
                                    mData.add(mChnanel);
                                } else {
                                    List<Channel> listBrand = Brand.parseList(jsonObject.getString("list"), new TypeToken<List<Channel>>() {
                                    });
                                    mData.addAll(listBrand);
                                }

                                // Removes every advert row. Stepping j back re-checks the slot
                                // that the next element shifts into; for [adv, adv, c], removing
                                // at 0 leaves [adv, c] and j returns to 0, so the second advert is
                                // also removed.
                                for(int j = 0; j < mData.size(); j ++){
                                    if(mData.get(j).getIsAdv()){
                                        mData.remove(j);
                                        j --;
                                    }
                                }

                                // Inserting from the last advert to the first, each at index 0,
                                // keeps mAdverts' order: [A, B] inserts B and then A, giving [A,
                                // B, …]. The isAdv flag marks them for the next removal pass.
                                for(int i = mAdverts.size() - 1; i >= 0; i --){
                                    mData.add(0, mAdverts.get(i));
                                    mData.get(0).setIsAdv(true);
                                }

                                mAdapter.notifyDataSetChanged();
                                // Stored after the list is updated. The last-page check below
                                // reads it, and so does isLastPage.
                                mPageUtil.setPageCount(jsonObject.getInt("total_page"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashHandler.saveCrashInfo2File(e, getClass().getName());
                        }
                        // Runs whether or not parsing succeeded, so the pull indicator always
                        // stops after a response.
                        listViewPull.onRefreshComplete();
                        // On the last page the final row gets its footer flag and pull-up is
                        // switched off. With total_page 3 and page 3 loaded this branch runs, and
                        // it also runs for page 1 when total_page is 0.
                        if (mPageUtil.getPageNo() >= mPageUtil.getPageCount()) {
                            if(mData != null && mData.size() > 0) {
                                mData.get(mData.size() - 1).setShowFoot(true);
                            }
                            listViewPull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            listViewPull.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        loadingTimeMillis = System.currentTimeMillis();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        isLoading = false;
                        listViewPull.onRefreshComplete();

                        loadingTimeMillis = System.currentTimeMillis();

                        // isCover comes from BaseFragment. When it is set, a failure view with a
                        // retry listener is shown and the page number stays as it is; otherwise a
                        // failed later page moves the page number back by one so the next pull-up
                        // asks for it again.
                        if(isCover) {
                            loadingFail(refreshOnClickListener);
                        } else if (mPageUtil.getPageNo() > 1) {
                            mPageUtil.setPageNo(mPageUtil.getPageNo() - 1);
                        }
                    }

                    @Override
                    public boolean onBeforeSuccess() {
                        return true;
                    }
                }, true);
    }
    /**
     * 广告位
     */
    private void getAdvertData() {
        // Fetches the advert rows for the top of the list. On success it replaces mAdverts and
        // rebuilds the advert block at the top of mData, in the same way getdata does; a failure
        // does nothing, so the previous adverts stay.
        RequestParams params = new RequestParams();

        HttpManger.HttpSend(getActivity(), HttpRequest.HttpMethod.GET,
                URLConstant.getONEADVERT(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(objectResponseInfo.result);
                    if (jsonObject.getString("code").equals("00000")) {
                        List<Channel> adverts = Channel.parseList(jsonObject.getString("data"), new TypeToken<List<Channel>>() {
                        });

                        // Same removal pass as in getdata: j is stepped back after each removal so
                        // that adjacent adverts are all dropped.
                        for (int j = 0; j < mData.size(); j++) {
                            if (mData.get(j).getIsAdv()) {
                                mData.remove(j);
                                j--;
                            }
                        }

                        // Stored so that later page loads in getdata put this same set back at the
                        // top.
                        mAdverts = adverts;

                        for (int i = adverts.size() - 1; i >= 0; i--) {
                            mData.add(0, adverts.get(i));
                            mData.get(0).setIsAdv(true);
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.saveCrashInfo2File(e, getClass().getName());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public boolean onBeforeSuccess() {
                return true;
            }
        }, true);
    }

    /**
     * Retry handler passed to loadingFail. It requests the current page number again instead of
     * resetting to page 1.
     */
    View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideFail();
            showLoading(true);
            getdata(true);
        }
    };

    /**
     * Handles the back-to-top button. For guide "101", the smooth scroll is followed 500 ms later
     * by an immediate jump to position 0, so the list ends at the first row even if the smooth
     * scroll stopped short.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_index:
                mListView.smoothScrollToPosition(0);
                if(!TextUtils.isEmpty(mGuideId) && mGuideId.equals("101")){
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(0);
                        }
                    },500);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sums the height of every adapter row, measured with an unspecified size, plus one divider
     * between each pair. Three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts page timing under the same page name in both analytics agents; onPause ends it
        // with the matching name.
        MobclickAgent.onPageStart("BrandListFragment");
        TCAgent.onPageStart(getActivity(), "BrandListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BrandListFragment");
        TCAgent.onPageEnd(getActivity(), "BrandListFragment");

        // Reports the visit summary every time the fragment pauses, so one view lifetime can send
        // more than one event.
        uploadUmengEvent();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header rows, so the header count is subtracted to index the
        // adapter; a click on a header gives a negative value and returns without any action.
        int mPosition = position - mListView.getHeaderViewsCount();
        if (mPosition < 0) {
            return;
        }

        Channel model = (Channel) mAdapter.getItem(mPosition);
        // Advert rows open product detail when the target URL contains product_detail.html,
        // passing its goods_id query value; other advert URLs open in the browser activity.
        // intentDetail is shared, so each launch overwrites its extras.
        if(model.getIsAdv()){
            if(model.getTargetUrl().contains("product_detail.html")){
                Uri uri = Uri.parse(model.getTargetUrl());
                String productId = uri.getQueryParameter("goods_id");
                intentDetail.putExtra("productId",productId);
                intentDetail.putExtra("umengEvent", "\u9996\u9875;\u4eca\u65e5\u7279\u5356;wap\u5e7f\u544a\u4f4d;unknown");
                startActivity(intentDetail);
            } else {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url", model.getTargetUrl());
                intent.putExtra("isShare", true);
                startActivity(intent);
            }
        } else {
            //切换到商品列表
            if (!TextUtils.isEmpty(model.getShow_app_description())) {
                Intent i3 = new Intent(getActivity(), BrowserActivity.class);
                i3.putExtra("url", model.getShow_app_description());
                i3.putExtra("isShare", true);
                startActivity(i3);
            } else {
                if (TextUtils.isEmpty(model.getShow_id())) {
                    return;
                }
                brandId = model.getShow_id();
                BrandListFragment.banner_icon = model.getShow_app_banner();
                TextView tView = (TextView) view.findViewById(R.id.remain_day);
                banner_text = tView.getText().toString();
                startTabActivity(activity, 0, CouponFragment.TAG);
            }
        }

        // Sent after every click that opens something; the early returns for header rows and rows
        // without a show_id skip it.
        TalkingDataAppCpa.onCustEvent3();
    }

    /**
     * Total item count from the last successful response, which the scroll counter shows as its
     * maximum.
     */
    private int good_sum;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int first = view.getFirstVisiblePosition();
        int count = view.getChildCount();
        if (scrollState == SCROLL_STATE_IDLE || (first + count) > mAdapter.getCount()) {
            mTopIndex.setVisibility(View.VISIBLE);
            mGoodBanner.setVisibility(View.GONE);
        } else {
            mTopIndex.setVisibility(View.GONE);
            mGoodBanner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The counter shows the position of the last visible row, capped at good_sum. With
        // good_sum 20, first 18 and 5 visible, 22 > 20 shows 20. With first 0 and 5 visible it
        // shows 3 for guide "101", where one more header row is subtracted, and 4 for other
        // guides; a result of "0" is shown as "1".
        currentFirstVisibleItem = firstVisibleItem;
        if (firstVisibleItem + visibleItemCount - 1 > good_sum) {
            mGoodIndex.setText(good_sum + "");
        } else {
            if(!TextUtils.isEmpty(mGuideId) && mGuideId.equals("101")){
                mGoodIndex.setText(firstVisibleItem + visibleItemCount - 2 + "");
            } else {
                mGoodIndex.setText(firstVisibleItem + visibleItemCount - 1 + "");
            }
            if (mGoodIndex.getText().toString().equals("0")) {
                mGoodIndex.setText("1");
            }
        }
        mGoodsum.setText(good_sum + "");
    }

    public void setSelection(int position) {
        mListView.setSelection(position);
    }

    public boolean isViewBeingDragged() {
        // Returns true when the list has no adapter or no rows, and false whenever row 0 is not
        // the first visible row or has no child view yet. Otherwise it compares screen positions
        // and returns true only when the first child's top is at or below the list's own top.
        long mLastMoveTime = System.currentTimeMillis();

        if (mListView != null && mListView.getAdapter() != null && !mListView.getAdapter().isEmpty()) {

            if (currentFirstVisibleItem == 0) {
                int mInitialMotionY;
                mListView.getLocationOnScreen(mViewLocationResult);
                mInitialMotionY = mViewLocationResult[1];
                View firstView = mListView.getChildAt(0);
                if (firstView == null) {
                    return false;
                }
                firstView.getLocationOnScreen(mViewLocationResult);
                return mViewLocationResult[1] >= mInitialMotionY;
            }
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view can have only one parent, so the cached root is removed from its old container
        // before onCreateView returns it into a new one.
        if (mView != null) { //从旧的父布局中移除缓存的view

            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    /**
     * 是否是底页
     * @return
     */
    private boolean isLastPage(){
        // Exact equality: unlike the last-page check in getdata, a page number past the page count
        // does not count as the last page here.
        return mPageUtil.getPageCount() == mPageUtil.getPageNo();
    }

    /**
     * 显示或隐藏view
     */
    private void setViewShowOrHide(){
        if(isLastPage()){
            ll_no_more.setVisibility(View.VISIBLE);
        }else{
            ll_no_more.setVisibility(View.GONE);
        }
    }

    /*
    首页广告位和顶部轮播图
      */
    private View banner_view;
    /**
     * The header views below come from banner_view, inflated in initIndexView and filled by
     * setupView.
     */
    private Banner banner;

    private LinearLayout iconMainLayout;

    private LinearLayout advMainLayout;

    private LinearLayout mHeaderLayoutView;

    public void initIndexView(){

        // The header is inflated with no parent, and the ListView gives it layout parameters when
        // addHeaderView attaches it.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        banner_view = layoutInflater.inflate(R.layout.header_index_adv, null);

        banner = (Banner) banner_view.findViewById(R.id.banner);

        iconMainLayout = (LinearLayout) banner_view.findViewById(R.id.iconMainLayout);

        advMainLayout = (LinearLayout) banner_view.findViewById(R.id.advMainLayout);

        mHeaderLayoutView = (LinearLayout) banner_view.findViewById(R.id.header);

        // Both intents are built once and reused for every launch, so each use puts its extras
        // again before starting.
        intent = new Intent(getActivity(), BrowserActivity.class);
        intentDetail = new Intent(getActivity(), ProductDetailActivity.class);
    }
    /**
     * Banner,Adv,Icon
     * */
    public void onEventMainThread(BrandIdEvent event) {
        // Main-page data carried by a BrandIdEvent is wrapped in a ResponseInfo so that setupView
        // handles it the same way as the cached response. Other guides ignore the event.
        if(!TextUtils.isEmpty(mGuideId) && mGuideId.equals("101")){
            banner_view.setVisibility(View.VISIBLE);
            setupView(new ResponseInfo<String>(event.result));
        }
    }

    /**
     * Applies the main page response to the header. A status of "0" hides its section, and any
     * other value or a missing status leaves the section visible. isHotLayout and
     * MainPageFragment.isBelbelio are static, so a hidden hot or title block stays off for later
     * instances too.
     */
    private void setupView(ResponseInfo<String> stringResponseInfo) {
        // Everything below sits in one try. An exception (for example a missing "banner", "icon",
        // "adv" or "hot" key read with getString) logs the error and skips every later step, so
        // the sections after the failing one keep their previous content.
        try {
            JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
            LogUtil.e("BELBELIO", "MainPage: " + jsonObject);
            if (jsonObject.getString("code").equals("00000")) {
                jsonObject = jsonObject.getJSONObject("data");

                List<SimpleUrlItem> bannerData = SimpleUrlItem.parseList(jsonObject.getString("banner"), new TypeToken<List<SimpleUrlItem>>() {
                });
                //显示控制
                String statusStr = jsonObject.optString("status","");
                // Without a "status" value no section is hidden here, and the web page is not
                // loaded either, because the wap branch sits inside this block.
                if(!TextUtils.isEmpty(statusStr)){
                    MainPageStatus mainPageStatus = MainPageStatus.parseModel(statusStr,MainPageStatus.class);
                    if("0".equals(mainPageStatus.getBanner())){
                        banner.setVisibility(View.GONE);
                    }
                    if("0".equals(mainPageStatus.getIcon())){
                        iconMainLayout.setVisibility(View.GONE);
                    }
                    if("0".equals(mainPageStatus.getAdv())){
                        advMainLayout.setVisibility(View.GONE);
                    }
                    if("0".equals(mainPageStatus.getHot())){
                        isHotLayout = false;
                        mView.findViewById(R.id.rl_hot).setVisibility(View.GONE);
                    }
                    if("0".equals(mainPageStatus.getBelbelio())){
                        MainPageFragment.isBelbelio = false;
                        mView.findViewById(R.id.titlebar).setVisibility(View.GONE);
                    }
                    // Unless wap status is "0", the first entry of the "wap" array is loaded into
                    // the embedded WebView; an empty array hides the web section.
                    if("0".equals(mainPageStatus.getWap())){
                        mView.findViewById(R.id.webLayout).setVisibility(View.GONE);
                    } else {
                        JSONArray wapArr = jsonObject.optJSONArray("wap");
                        if(wapArr.length() > 0){
                            JSONObject wapObject = (JSONObject)wapArr.get(0);
                            String htmlUrl = wapObject.optString("targetUrl");
                            if (htmlUrl.indexOf("http://") < 0 && htmlUrl.indexOf("https://") < 0) {
                                htmlUrl = "http://" + htmlUrl;
                            }
                            // isWapLoading stays true and the loading view shows until the delayed
                            // block in onPageFinished runs.
                            isWapLoading = true;
                            this.showLoading(false);
                            mView.findViewById(R.id.webLayout).setVisibility(View.VISIBLE);
                            webview = (WebView) mView.findViewById(R.id.webview);
                            webview.setFocusable(false);

                            // The page gets wide viewport, overview mode, JavaScript, no cache and
                            // no zoom, and the app version is appended to the user agent.
                            WebSettings settings = webview.getSettings();
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            settings.setBuiltInZoomControls(false);
                            settings.setJavaScriptEnabled(true);
                            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
                            // 默认字体大小
                            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                            settings.setSupportZoom(false);
                            settings.setUserAgentString(webview.getSettings().getUserAgentString() + "BelbeLioApp_Android/" + BaseApplication.version);

                            webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                            webview.setWebViewClient(new WebViewClient() {
                                                         @Override
                                                         public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                                                             if (url.contains("product_detail.html")) { // 产品详情
                                                                 String productId = Uri.parse(url).getQueryParameter("goods_id");
                                                                 if (productId == null) {
                                                                     int from = url.lastIndexOf("=");
                                                                     productId = url.substring(from + 1, url.length());
                                                                 }
                                                                 intentDetail.putExtra("productId", productId);
                                                                 intentDetail.putExtra("umengEvent", "\u9996\u9875;\u4eca\u65e5\u7279\u5356;wap\u5e7f\u544a\u4f4d;unknown");
                                                                 startActivity(intentDetail);
                                                             } else if (url.contains("/member/register.html")) {
                                                                 Intent registerIntent = new Intent(getActivity(), RegisterActivity.class);
                                                                 startActivity(registerIntent);
                                                             } else if (url.contains("/member/login.html")) {
                                                                 Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                                                 startActivity(loginIntent);
                                                             } else {
                                                                 intent.putExtra("url", url);
                                                                 intent.putExtra("isShare", true);
                                                                 startActivity(intent);
                                                             }
                                                             return true;
                                                         }

                                                         @Override
                                                         public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                                             super.onPageStarted(view, url, favicon);

                                                             LogUtil.d("BELBELIO", url);
                                                             webview.requestFocus();
                                                         }

                                                         @Override
                                                         public void onPageFinished(WebView view,
                                                                                    String url) {
                                                             super.onPageFinished(view, url);
                                                             // After a 500 ms delay the progress bar hides, the
                                                             // list jumps to the top the first time only
                                                             // (isWapLoading then turns false), the loading view
                                                             // hides and the page scroll resets to 0,0.
                                                             webview.postDelayed(new Runnable() {
                                                                 @Override
                                                                 public void run() {
                                                                     mView.findViewById(R.id.webview_progress).setVisibility(View.GONE);

                                                                     if (isWapLoading) {
                                                                         mListView.setSelection(0);

                                                                         isWapLoading = false;
                                                                     }

                                                                     hideLoading();

                                                                     webview.setScrollX(0);
                                                                     webview.setScrollY(0);
                                                                     webview.requestFocus();
                                                                 }
                                                             }, 500);
                                                         }
                                                     }
                            );
                            //设置Web视图
                            webview.setWebChromeClient(new WebChromeClient() {

                                @Override
                                public void onProgressChanged(WebView view, int progress) {
                                    // Only logs load progress; the title callback just calls the
                                    // superclass.
                                    LogUtil.i("web-progress", progress + "");

                                    super.onProgressChanged(view, progress);
                                }

                                @Override
                                public void onReceivedTitle(WebView view, String title) {
                                    super.onReceivedTitle(view, title);
                                }
                            });

                            webview.loadUrl(htmlUrl);
                        } else {
                            mView.findViewById(R.id.webLayout).setVisibility(View.GONE);
                        }
                    }
                }

                // Each banner image gets the id i + 1 and its target URL as its tag.
                // clickWithUrl's default branch reports that id, so the third banner sends
                // "home_banner_3".
                ArrayList<View> viewList = new ArrayList<View>();
                for (int i = 0; i < bannerData.size(); i++) {
                    final SimpleUrlItem item = bannerData.get(i);

                    final ImageView imageView = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.banneritem, null);
                    imageView.setId(i +1);

                    imageView.setTag(item.getTargetUrl());
                    imageView.setOnClickListener(clickWithUrl);

                    // getDefultIcon replaces a URL that does not start with http before loading.
                    // Volley's ImageLoader may call onResponse at once with a cached or null
                    // bitmap, then again when the download finishes.
                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(item.getImageUrl()), new ImageLoader.ImageListener(){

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
                // A new adapter replaces the old one each time setupView runs, so the pages
                // reflect only the latest "banner" list.
                BannerAdapter adapter = new BannerAdapter(viewList);

                banner.setAdapter(adapter);

                //Icon
                List<MainPageIcon> iconData = MainPageIcon.parseList(jsonObject.getString("icon"), new TypeToken<List<MainPageIcon>>() {});
                if(iconData.size()>0){
                    initIcon(iconData.get(0), R.id.icon0_image, R.id.icon0_text, R.id.icon0_layout);
                }
                if(iconData.size()>1){
                    initIcon(iconData.get(1), R.id.icon1_image, R.id.icon1_text, R.id.icon1_layout);
                }
                if(iconData.size()>2){
                    initIcon(iconData.get(2), R.id.icon2_image, R.id.icon2_text, R.id.icon2_layout);
                }
                if(iconData.size()>3){
                    initIcon(iconData.get(3), R.id.icon3_image, R.id.icon3_text, R.id.icon3_layout);
                }

                //Adv
                final List<SimpleUrlItem> advData = SimpleUrlItem.parseList(jsonObject.getString("adv"), new TypeToken<List<SimpleUrlItem>>() {});
                // The advert tiles are set only when exactly four entries arrive; any other count
                // leaves all four tiles as they were.
                if(advData.size() == 4){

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

                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(advData.get(0).getImageUrl()), new ImageLoader.ImageListener(){

                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            adv0.setImageBitmap(imageContainer.getBitmap());
                            // Besides showing the loaded image, it is saved under
                            // /sdcard/belbelio/share/ as adv0.jpg at quality 100; the hot images
                            // below are saved the same way as hot0.jpg to hot2.jpg.
                            BitmapUtil.saveBitmap(imageContainer.getBitmap(), "/sdcard/belbelio/share/",  "adv0.jpg", 100);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    });

                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(advData.get(1).getImageUrl()), new ImageLoader.ImageListener(){

                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            adv1.setImageBitmap(imageContainer.getBitmap());
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    });

                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(advData.get(2).getImageUrl()), new ImageLoader.ImageListener(){

                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            adv2.setImageBitmap(imageContainer.getBitmap());
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    });

                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(advData.get(3).getImageUrl()), new ImageLoader.ImageListener(){

                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            adv3.setImageBitmap(imageContainer.getBitmap());
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    });
                }

                //Hot
                List<SimpleUrlItem> hotData = SimpleUrlItem.parseList(jsonObject.getString("hot"), new TypeToken<List<SimpleUrlItem>>() {});
                // The hot block needs a non-null list of exactly three items and isHotLayout still
                // true; in any other case it is hidden.
                if(hotData != null && hotData.size() == 3 && isHotLayout) {

                    mView.findViewById(R.id.rl_hot).setVisibility(View.VISIBLE);
                    TextView ori_price0 = (TextView) mView.findViewById(R.id.tv_origin_price1);
                    TextView ori_price1 = (TextView) mView.findViewById(R.id.tv_origin_price2);
                    TextView ori_price2 = (TextView) mView.findViewById(R.id.tv_origin_price3);
                    TextView now_price0 = (TextView) mView.findViewById(R.id.tv_now_price1);
                    TextView now_price1 = (TextView) mView.findViewById(R.id.tv_now_price2);
                    TextView now_price2 = (TextView) mView.findViewById(R.id.tv_now_price3);
                    final ImageView hotImg0 = (ImageView)mView.findViewById(R.id.iv_mainpage1);
                    final ImageView hotImg1 = (ImageView)mView.findViewById(R.id.iv_mainpage2);
                    final ImageView hotImg2 = (ImageView)mView.findViewById(R.id.iv_mainpage3);
                    hotImg0.setTag(hotData.get(0).getTargetUrl());
                    hotImg1.setTag(hotData.get(1).getTargetUrl());
                    hotImg2.setTag(hotData.get(2).getTargetUrl());

                    hotImg0.setOnClickListener(clickWithUrl);
                    hotImg1.setOnClickListener(clickWithUrl);
                    hotImg2.setOnClickListener(clickWithUrl);


                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(hotData.get(0).getImageUrl()), new ImageLoader.ImageListener(){

                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            hotImg0.setImageBitmap(imageContainer.getBitmap());
                            BitmapUtil.saveBitmap(imageContainer.getBitmap(), "/sdcard/belbelio/share/",  "hot0.jpg", 100);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    });

                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(hotData.get(1).getImageUrl()), new ImageLoader.ImageListener(){

                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            hotImg1.setImageBitmap(imageContainer.getBitmap());
                            BitmapUtil.saveBitmap(imageContainer.getBitmap(), "/sdcard/belbelio/share/",  "hot1.jpg", 100);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    });


                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(hotData.get(2).getImageUrl()), new ImageLoader.ImageListener(){

                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            hotImg2.setImageBitmap(imageContainer.getBitmap());
                            BitmapUtil.saveBitmap(imageContainer.getBitmap(), "/sdcard/belbelio/share/",  "hot2.jpg", 100);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    });


                }else {
                    mView.findViewById(R.id.rl_hot).setVisibility(View.GONE);
                }

                ViewTreeObserver vto = mHeaderLayoutView.getViewTreeObserver();
                // This records the header height before each draw. Returning true lets the draw
                // proceed. The listener is removed before it is added, so only one stays registered.
                vto.removeOnPreDrawListener(mHeaderPreDrawListener);
                vto.addOnPreDrawListener(mHeaderPreDrawListener);


            }
        } catch (Exception e) {
            LogUtil.e("error", "error : " + e.getMessage());
            CrashHandler.saveCrashInfo2File(e, getClass().getName());
        }
    }

    public String getDefultIcon(String ImageUrl){
        // Only a string longer than four characters that starts with "http" (which covers https)
        // is kept. "img/a.png", or "http" on its own, is replaced by the fixed fallback image URL.
        if(!(ImageUrl.length() > 4 && "http".equals(ImageUrl.substring(0, 4)))){
            ImageUrl = "http://img4.imgtn.bdimg.com/it/u=804722432,1373204384&fm=21&gp=0.jpg";
        }

        return ImageUrl;
    }

    private int mScrollHeight = 0;
    /**
     * Written by mHeaderPreDrawListener with the header's measured height before each draw.
     */
    private int mHeaderHeight = 0;
    private boolean isScrollY = true;

    private final ViewTreeObserver.OnPreDrawListener mHeaderPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            mHeaderHeight = mHeaderLayoutView.getMeasuredHeight();
            return true;
        }
    };

    /**
     * Serves a fixed list of prebuilt page views. POSITION_NONE makes the pager treat every page
     * as changed and rebuild it on a data change.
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
            return (view == object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewList.get(position);
            // Removing before adding keeps addView from failing when the same View is still
            // attached to the container.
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
     * 小图标
     * @param model
     */
    public void initIcon(MainPageIcon model, int icon_image, int icon_text, int icon_layout){
        // Loads the icon image, with the non-http fallback applied, sets the title, and gives the
        // slot's layout the target URL as its tag with the shared click handler; the layout id
        // then picks the analytics event in clickWithUrl.
        VolleyTool.getInstance(getActivity()).displayImage(getDefultIcon(model.getImageUrl()), (ImageView) mView.findViewById(icon_image), true);
        ((TextView)mView.findViewById(icon_text)).setText(model.getTitle());
        LinearLayout icon0_layout = (LinearLayout) mView.findViewById(icon_layout);
        icon0_layout.setOnClickListener(clickWithUrl);
        icon0_layout.setTag(model.getTargetUrl());
    }

    /**
     * 点击事件
     * 跳转到相应的url
     */
    private View.OnClickListener clickWithUrl = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            // A view with no tag opens nothing but still sends its analytics event below. Tagged
            // URLs get an http prefix when they have no scheme; product_detail links open product
            // detail and all others open the browser.
            if(view.getTag() != null) {
                String htmlUrl = (String) view.getTag();
                if (htmlUrl.indexOf("http://") < 0 && htmlUrl.indexOf("https://") < 0) {
                    htmlUrl = "http://" + htmlUrl;
                }
                if (htmlUrl.contains("product_detail.html")) { // 产品详情
                    Uri uri = Uri.parse(htmlUrl);
                    String productId = uri.getQueryParameter("goods_id");
                    intentDetail.putExtra("productId",productId);
                    // Only the three hot images set a position-specific event extra; other views
                    // launching product detail keep whatever event extra the shared intent already
                    // held.
                    if(view.getId()==R.id.iv_mainpage1){
                        intentDetail.putExtra("umengEvent", "\u9996\u9875;\u4eca\u65e5\u7279\u5356;\u4eca\u65e5\u5fc5\u62a2;1");
                    }else if(view.getId()==R.id.iv_mainpage2) {
                        intentDetail.putExtra("umengEvent", "\u9996\u9875;\u4eca\u65e5\u7279\u5356;\u4eca\u65e5\u5fc5\u62a2;2");
                    }else if(view.getId()==R.id.iv_mainpage3) {
                        intentDetail.putExtra("umengEvent", "\u9996\u9875;\u4eca\u65e5\u7279\u5356;\u4eca\u65e5\u5fc5\u62a2;3");
                    }
                    startActivity(intentDetail);
                }
                else {
                    intent.putExtra("url", htmlUrl);
                    intent.putExtra("isShare", true);
                    startActivity(intent);
                }
            }

            // Event names by view: icon layouts 0–3 send home_button_1 to 4, advert tiles send 5
            // to 8, hot images send button_rob1 to 3, and any other view, which includes banner
            // pages, sends home_banner_ followed by its id.
            switch (view.getId()) {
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
                    TCAgent.onEvent(getActivity(), "home_banner_" + view.getId());
                    break;
            }
        }

    };

    /**
     * True until the first delayed onPageFinished block runs, so only the first finished page load
     * scrolls the list back to the top.
     */
    private boolean isWapLoading = true;

    /**
     * Assigned in setupView only when a wap page is loaded.
     */
    public WebView webview;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the event-bus registration made in newInstance.
        EventBusManager.unRegister(this);
    }

    private void uploadUmengEvent(){
        Map<String, String> map = new HashMap<String, String>();
        User mUser = BaseApplication.getUser_2();
        String user_id = "not login";
        if (null != mUser) {
            user_id = mUser.getUserId();
        }
        // Duration counts whole seconds since the view was created, and loadingDuration counts
        // milliseconds to the last response. For example, created at 10,000 ms, loaded at 11,200
        // and paused at 75,500 gives "65 s" and "1200 ms"; before any response, loadingTimeMillis
        // is still 0 and the value is negative.
        String duration = ((System.currentTimeMillis() - startTimeMillis) / 1000) + " s";
        String loadingDuration = (loadingTimeMillis - startTimeMillis) + " ms";
        // The semicolon-separated fields are device id, user id or "not login", a fixed label,
        // guide name, current time, visit count, duration, an empty field, loading duration and
        // the foreground flag.
        String str = AndroidUtil.getDevicedId(getActivity()) + ";"
                + user_id + ";"
                + "\u9996\u9875;"
                + mGuideName + ";"
                + DateUtil.getNowTime() + ";"
                + visit_count + ";"
                + duration + ";"
                + ";"
                + loadingDuration + ";"
                + BaseFragmentActivity.runingFore;
        map.put(Constant.EVENT_MAIN_INFO, str);
        MobclickAgent.onEvent(getActivity(), Constant.EVENT_MAIN_INFO, map);
        TCAgent.onEvent(getActivity(), Constant.EVENT_MAIN_INFO, "", map);
    }

    @Override
    public void onStop() {
        // Stores this visit's count under the guide id; the next onCreateView reads it back and
        // adds one.
        super.onStop();
        //保存访问的次数
        PreferenceUtil.saveBrandCount(getActivity(), mGuideId,visit_count);
    }
}
