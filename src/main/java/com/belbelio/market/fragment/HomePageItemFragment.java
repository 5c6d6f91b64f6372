/*
 * Shows one home tab, either as a paged pull-to-refresh list of Channel rows or as a WebView page,
 * chosen from the guideId argument read in onCreateView. getData drives each list load. Online, it
 * requests the current page, stores the raw JSON in the local DB cache keyed by brand id and page
 * number, and passes it to initJsonData. Offline, it replays the cached JSON instead. initJsonData
 * merges each page into mData, which the BrandListAdapter shows, and pins the advert rows fetched
 * by getAdvertData to the top; setupView fills the optional header from JSON handed in through
 * creatData or a BrandIdEvent. initData or creatData must run before the first load so that
 * mPageUtil exists.
 */
package com.belbelio.market.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.quabelor.util.ConnectionUtil;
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
import com.belbelio.market.activity.FragmentNavActivity;
import com.belbelio.market.activity.LoginActivity;
import com.belbelio.market.activity.ProductDetailActivity;
import com.belbelio.market.activity.RegisterActivity;
import com.belbelio.market.adapter.BrandListAdapter;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.Constant;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.db.DBHelper;
import com.belbelio.market.event.ActivationEvent;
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
 * One tab of the home list. The guideId argument decides the mode. A value containing
 * "m.belbelio.com" is shown in a WebView. Any other value is loaded as a paged brand list. A type of
 * 101 with no indexnull parameter also gets the banner/icon/adv/hot header.
 */
public class HomePageItemFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    public static final String TAG = HomePageItemFragment.class.getName();
    /**
     * Inflated only once. onDestroyView detaches it from its parent so a later onCreateView can
     * return the same view with its rows and header intact.
     */
    private View mView;//缓存Fragment view
    private ListView mListView;
    private ImageView mTopIndex;
    private TextView mGoodIndex, mGoodsum, mWifiless;
    private FrameLayout mGoodBanner;
    private RelativeLayout llbrand_view;
    private PageUtil mPageUtil;
    private BrandListAdapter mAdapter;
    private PullToRefreshListView listViewPull;

    /**
     * Both are built once in initIndexView and reused for every launch. Extras such as url,
     * productId and umengEvent stay on the Intent until a later click overwrites them.
     */
    private Intent intent, intentDetail;

    /**
     * Header JSON stored by creatData. getData hands it to setupView only while page 1 of a header
     * tab is being loaded.
     */
    private String result;
    /**
     * Backing list of mAdapter. It is never reassigned, only changed in place and followed by
     * notifyDataSetChanged, because the adapter holds this same list.
     */
    private ArrayList<Channel> mData = new ArrayList<Channel>();
    /**
     * True while a list request is in flight. Both pull listeners ignore a pull during that time,
     * so the page number cannot advance twice for one reply.
     */
    private boolean isLoading = false;
    /**
     * Written by onScroll and read by isViewBeingDragged to tell whether the list sits at its
     * first position.
     */
    private int currentFirstVisibleItem = 0;
    /**
     * Set when the view is created. uploadUmengEvent measures both the time on screen and the
     * first-load delay from it.
     */
    private long startTimeMillis = 0;
    private String mBrandId;
    private String mGuideId;
    private String mGuideName;
    /**
     * Read from preferences for this brand id and incremented in onCreateView, then written back
     * in onStop.
     */
    private int visit_count = 1;
    /**
     * Total item count from the last parsed page. onScroll shows it as the counter total and uses
     * it as the cap for the counter.
     */
    private int good_sum;
    /**
     * Time at which the last list request ended, successfully or not. It stays 0 until a request
     * completes.
     */
    private long loadingTimeMillis = 0;

    private LinearLayout ll_no_more;

    private RefreshableView refreshableView;

    /**
     * True only after getData ran without a connection. An ActivationEvent retries getData only in
     * that case, and any online load sets it back to false.
     */
    private boolean refreshFlag = true;

    /**
     * Retry action passed to loadingFail after a failed request. It removes the failure view,
     * shows loading and repeats getData with the page number that onFailure already stepped back.
     */
    View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideFail();
            showLoading(true);
            getData();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view is inflated, looked up and given its header only on the first call. initViews
        // needs mView set, and initIndexView builds banner_view and the reused Intents.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_brandindex_list, null);
            initViews();
            initIndexView();
        }

        Bundle mBundle = getArguments(); // 从activity传过来的Bundle
        if (null != mBundle) {
            mGuideId = mBundle.getString("guideId");
            mGuideName = mBundle.getString("guideName");
        }
        // A guideId holding a type query parameter uses that value as the brand id, so
        // "list?type=101" gives "101". A plain id is used as it is. A mobile-site URL without type
        // leaves mBrandId as it was.
        if (mGuideId.contains("type")) {
            mBrandId = Uri.parse(mGuideId).getQueryParameter("type");
        } else if (!mGuideId.contains("m.belbelio.com")) {
            mBrandId = mGuideId;
        }

        // A new adapter is made on each onCreateView, but always over the same mData list.
        mAdapter = new BrandListAdapter(getActivity(), mData);

        // Pull-down sets page 1, which initJsonData treats as a reason to clear the rows. Pull-up
        // asks PageUtil for the following page number. Both use mPageUtil, so initData or
        // creatData must have run first.
        listener = new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (!isLoading) {
                    mPageUtil.setPageNo(1);
                    getData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (!isLoading) {
                    mPageUtil.setPageNo(mPageUtil.getNextPage());
                    getData();
                }
            }
        };
        listViewPull.setOnRefreshListener(listener);

        /**
         * 绑定监听器
         */
        mTopIndex.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        // Only type 101 without indexnull gets the header. Removing before adding keeps a reused
        // view from getting the header twice. It is added before setAdapter because older ListView
        // versions accept headers only before an adapter is set.
        if (!TextUtils.isEmpty(mGuideId)) {
            Uri tempUri = Uri.parse(mGuideId);
            String tempType = tempUri.getQueryParameter("type");
            String indexnull = tempUri.getQueryParameter("indexnull");
            if ("101".equals(tempType) && TextUtils.isEmpty(indexnull)) {
                mListView.removeHeaderView(banner_view);
                mListView.addHeaderView(banner_view);
            }
        }

        mListView.setAdapter(mAdapter);

        startTimeMillis = System.currentTimeMillis();

        // The stored count for this brand id plus one is the visit being counted now, and onStop
        // saves it.
        visit_count = PreferenceUtil.getBrandCount(getActivity(), mBrandId);
        visit_count++;
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guarded so that a repeated onActivityCreated on the same instance does not register it
        // twice. onDestroy removes the registration.
        if (!EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().register(this);
        }
    }

    /**
     * Looks up the list, counter, banner and web views inside mView and must run after it is
     * inflated. The pull view starts in BOTH mode so pull-down and pull-up both reach the
     * listener.
     */
    private void initViews() {
        ll_no_more = (LinearLayout) mView.findViewById(R.id.ll_no_more);
        mGoodBanner = (FrameLayout) mView.findViewById(R.id.good_banner);
        llbrand_view = (RelativeLayout) mView.findViewById(R.id.llbrand_view);
        adwebview = (WebView) mView.findViewById(R.id.adwebview);
        mTopIndex = (ImageView) mView.findViewById(R.id.top_index);
        mGoodIndex = (TextView) mView.findViewById(R.id.good_index);
        mGoodsum = (TextView) mView.findViewById(R.id.good_sum);
        mWifiless = (TextView) mView.findViewById(R.id.ll_wifiless);
        mWifiless.setOnClickListener(this);

        listViewPull = (PullToRefreshListView) mView.findViewById(R.id.listViewPull);
        listViewPull.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = listViewPull.getRefreshableView();

    }

    /**
     * Full reload from page 1 with a fresh PageUtil. The rows are cleared first, so the list stays
     * empty until the reply or the cache fills it.
     */
    public void initData() {
        mData.clear();
        mPageUtil = new PageUtil();
        mPageUtil.setPageNo(1);
        getData();
    }

    /**
     * Keeps the header JSON and starts a first load only while the list is still empty. Once rows
     * exist, a call only replaces result, which getData applies on the next page-1 load.
     */
    public void creatData(String pageOneHeaderStr) {
        result = pageOneHeaderStr;

        if (mData == null || mData.size() <= 0) {
            mPageUtil = new PageUtil();
            mPageUtil.setPageNo(1);
            getData();
        }
    }

    /**
     * Loads the page held in mPageUtil for the current tab. With a connection, list tabs fetch
     * over HTTP and web tabs go to loadUri. Without one, the cached copy of that page is used if
     * present, and the no-network banner lets the user retry.
     */
    private void getData() {
        mWifiless.setVisibility(View.GONE);

        // hideLoading followed by showLoading clears any earlier loading view before a new one is
        // shown.
        if (ConnectionUtil.haveConnection(getActivity())) {
            hideLoading();
            showLoading(false);
            refreshFlag = false;
            // List tabs show the list container and hide the full-page web view. Only tabs whose
            // guideId contains the mobile-site host go to loadUri.
            if (!mGuideId.contains("m.belbelio.com")) {
                llbrand_view.setVisibility(View.VISIBLE);
                adwebview.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mGuideId)) {
                    Uri tempUri = Uri.parse(mGuideId);
                    String tempType = tempUri.getQueryParameter("type");
                    String indexnull = tempUri.getQueryParameter("indexnull");
                    if ("101".equals(tempType) && TextUtils.isEmpty(indexnull)) {
                        banner_view.setVisibility(View.VISIBLE);
                        // The header is rebuilt only for page 1, so paging further down does not
                        // reload banners and images.
                        if (1 == mPageUtil.getPageNo() && !TextUtils.isEmpty(result)) {
                            setupView(result);
                        }
                    } else {
                        banner_view.setVisibility(View.GONE);
                    }
                } else {
                    banner_view.setVisibility(View.GONE);
                }
                PiwikHelper.sendCustomValue(2, "show_id", mGuideId);
                RequestParams params = new RequestParams();
                isLoading = true;
                // The page number is passed as a string. The shared goods URL for the brand then
                // gets the client=android parameter appended.
                String brandUri = URLConstant.getGoodsCommon(mBrandId, mPageUtil.getPageNo() + "") + "&client=" + "android";
                HttpManger.HttpSend(getActivity(), HttpRequest.HttpMethod.GET, brandUri, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                        hideLoading();
                        hideFail();
                        isLoading = false;
                        // The raw reply is cached before it is parsed, keyed by brand id and page
                        // number as a string. An empty string from isExitsBrandInfo means no row
                        // yet, so a row is inserted; otherwise it is updated. The offline branch
                        // later replays exactly this text.
                        LogUtil.d(getClass().getName(), "result==" + objectResponseInfo.result);
                        //判断是否有本地缓存
                        if (DBHelper.getInstance(getActivity()).isExitsBrandInfo(mBrandId, mPageUtil.getPageNo() + "").equals("")) {
                            DBHelper.getInstance(getActivity()).insertBrandCache(mBrandId, objectResponseInfo.result, mPageUtil.getPageNo() + "");
                        } else {
                            //有则更新
                            DBHelper.getInstance(getActivity()).updateBrandInfo(mBrandId, objectResponseInfo.result, mPageUtil.getPageNo() + "");
                        }
                        initJsonData(objectResponseInfo.result);
                        listViewPull.onRefreshComplete();

                        // Page count comes from the reply that initJsonData just parsed. On the
                        // last page, for example page 3 of 3, the last row shows its footer and
                        // pull-up is switched off. Otherwise both directions are set again, which
                        // restores pull-up after a pull-down refresh.
                        if (mPageUtil.getPageNo() >= mPageUtil.getPageCount()) {
                            if(mData!=null && mData.size()>0){
                            	mData.get(mData.size()-1).setShowFoot(true);
                            }
                            listViewPull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            listViewPull.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        loadingTimeMillis = System.currentTimeMillis();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        hideLoading();
                        isLoading = false;
                        // A failed pull-up is undone. If page 3 fails, page 2 stays current and
                        // the next pull-up asks for 3 again. Page 1 is never lowered.
                        if (mPageUtil.getPageNo() > 1) {
                            mPageUtil.setPageNo(mPageUtil.getPageNo() - 1);
                        }
                        listViewPull.onRefreshComplete();
                        loadingTimeMillis = System.currentTimeMillis();
                        // The failure view with its retry button appears only when the inherited
                        // isCover flag is set. Otherwise the refresh just ends.
                        if (isCover) {
                            loadingFail(refreshOnClickListener);
                        }
                    }

                    @Override
                    public boolean onBeforeSuccess() {
                        return true;
                    }
                }, true);
            } else {
                loadUri();
            }
        } else {
            // Offline: refreshFlag lets a later ActivationEvent retry, and the no-network banner
            // is shown. Tapping the banner calls getData through onClick.
            refreshFlag = true;
            mWifiless.setVisibility(View.VISIBLE);
            // 判断是否有本地缓存
            if (DBHelper.getInstance(getActivity()).isExitsBrandInfo(mBrandId, mPageUtil.getPageNo() + "").equals("")) {
                // Nothing is cached for this page, so the page number steps back as in onFailure.
                // A web tab still calls loadUri and leaves the load to the WebView.
                if (mPageUtil.getPageNo() > 1) {
                    mPageUtil.setPageNo(mPageUtil.getPageNo() - 1);
                }
                if (mGuideId.contains("m.belbelio.com")) {
                    loadUri();
                }
            } else {
                // A cached page fills the list. A header tab rebuilds its header from the row
                // stored under brand key "-1" and page "1".
                initJsonData(DBHelper.getInstance(getActivity()).getBrandInfo(mBrandId, mPageUtil.getPageNo() + ""));
                if (!TextUtils.isEmpty(mGuideId)) {
                    Uri tempUri = Uri.parse(mGuideId);
                    String tempType = tempUri.getQueryParameter("type");
                    String indexnull = tempUri.getQueryParameter("indexnull");
                    if ("101".equals(tempType) && TextUtils.isEmpty(indexnull)) {
                        banner_view.setVisibility(View.VISIBLE);
                        setupView(DBHelper.getInstance(getActivity()).getBrandInfo("-1", "1"));
                    } else {
                        banner_view.setVisibility(View.GONE);
                    }
                }
            }
            listViewPull.onRefreshComplete();
        }
    }

    private WebView adwebview;

    /**
     * Switches the tab to full-page web mode: hides the list container and loads mGuideId itself
     * as the URL. The settings fit the page to the screen width with zoom off, enable JavaScript
     * and bypass the cache, so each call fetches the page again. Links go through webViewClient,
     * which opens them in other screens.
     */
    private void loadUri() {
        llbrand_view.setVisibility(View.GONE);
        adwebview.setVisibility(View.VISIBLE);
        adwebview.setFocusable(false);
        WebSettings webSettings = adwebview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setSupportZoom(false);
        // "BelbeLioApp_Android/" plus the app version is appended to the default user agent.
        webSettings.setUserAgentString(adwebview.getSettings().getUserAgentString() + "BelbeLioApp_Android/" + BaseApplication.version);
        adwebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        adwebview.setWebChromeClient(webChromeClient);
        adwebview.setWebViewClient(webViewClient);

        adwebview.loadUrl(mGuideId);
    }

    /**
     * 初始化Json数据
     *
     * @param result
     */
    @SuppressWarnings("unchecked")
    private void initJsonData(String result) {
        // Only a reply whose code is "00000" is used; any other code leaves mData as it was. A
        // parse error is caught, printed and written to the crash file, and the rows already in
        // mData stay.
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("code").equals("00000")) {
                // Page 1 replaces the rows and later pages append to them.
                if (1 == mPageUtil.getPageNo())
                    mData.clear();

                jsonObject = jsonObject.getJSONObject("data");
                // The total arrives as a string and is parsed as an int. It becomes the counter
                // total shown in onScroll.
                good_sum = Integer.parseInt(jsonObject.getString("total"));
                String tempUri;
                String tempType = null;
                String indexnull = null;
                if (!TextUtils.isEmpty(mGuideId)) {
                    tempUri = mGuideId;
                    Uri tempUri1 = Uri.parse(tempUri);
                    tempType = tempUri1.getQueryParameter("type");
                    indexnull = tempUri1.getQueryParameter("indexnull");
                }
                // Each parsed page of a header tab starts a new advert request. Its reply arrives
                // later and re-pins the adverts on its own.
                if ("101".equals(tempType) && TextUtils.isEmpty(indexnull)) {
                    getAdvertData();
                }
                // An empty first page of a header tab gets one blank Channel as a placeholder row
                // instead of the server list.
                if (1 == mPageUtil.getPageNo() && good_sum == 0 && "101".equals(tempType) && TextUtils.isEmpty(indexnull)) {
                    Channel channel = new Channel();
                    mData.add(channel);
                } else {
                    List<Channel> listBrand = Brand.parseList(jsonObject.getString("list"), new TypeToken<List<Channel>>() {
                    });
                    mData.addAll(listBrand);
                }
                // Advert rows are removed before the current mAdverts are inserted, so repeated
                // pages do not stack copies. j-- revisits the index that the removal shifted the
                // next row into.
                for (int j = 0; j < mData.size(); j++) {
                    if (mData.get(j).getIsAdv()) {
                        mData.remove(j);
                        j--;
                    }
                }
                // Inserting from the last advert to the first at index 0 keeps server order. With
                // adverts A and B, the list becomes A, B, then the page rows, and each one is
                // flagged so a later pass can find and remove it.
                for (int i = mAdverts.size() - 1; i >= 0; i--) {
                    mData.add(0, mAdverts.get(i));
                    mData.get(0).setIsAdv(true);
                }
                mAdapter.notifyDataSetChanged();
                // The page count is stored here, and getData's last-page test reads it right after
                // this call returns.
                mPageUtil.setPageCount(jsonObject.getInt("total_page"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.saveCrashInfo2File(e, getClass().getName());
        }

    }

    /**
     * Advert rows from the last successful advert reply. initJsonData re-inserts them at the top
     * of every page it parses.
     */
    private List<Channel> mAdverts = new ArrayList<>();

    /**
     * Fetches the advert channels and puts them at the top of mData in the same remove-then-insert
     * way as initJsonData, so the two can run in either order without duplicates. A failed request
     * changes nothing and the earlier adverts stay.
     */
    private void getAdvertData() {
        RequestParams params = new RequestParams();
        HttpManger.HttpSend(getActivity(), HttpRequest.HttpMethod.GET, URLConstant.getONEADVERT(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                isLoading = false;
                try {
                    JSONObject jsonObject = new JSONObject(objectResponseInfo.result);
                    if (jsonObject.getString("code").equals("00000")) {
                        List<Channel> adverts = Channel.parseList(jsonObject.getString("data"), new TypeToken<List<Channel>>() {
                        });
                        for (int j = 0; j < mData.size(); j++) {
                            if (mData.get(j).getIsAdv()) {
                                mData.remove(j);
                                j--;
                            }
                        }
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
     * Handles the back-to-top button and the no-network banner, both wired to this fragment in
     * onCreateView and initViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_index:// 去顶部
                // On header tabs a hard jump to position 0 follows after 500 ms, so the list ends
                // exactly at the top wherever the smooth scroll stopped.
                mListView.smoothScrollToPosition(0);
                if (!TextUtils.isEmpty(mGuideId)) {
                    Uri tempUri = Uri.parse(mGuideId);
                    String tempType = tempUri.getQueryParameter("type");
                    String indexnull = tempUri.getQueryParameter("indexnull");
                    if ("101".equals(tempType) && TextUtils.isEmpty(indexnull)) {
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setSelection(0);
                            }
                        }, 500);
                    }
                }
                break;
            case R.id.ll_wifiless:// 网络不通点击刷新
                getData();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("homePageItemFragment");
        TCAgent.onPageStart(getActivity(), "homePageItemFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("homePageItemFragment");
        TCAgent.onPageEnd(getActivity(), "homePageItemFragment");
        // The visit record is sent every time the tab pauses, with the time on screen measured
        // from startTimeMillis.
        uploadUmengEvent();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include header views, so the header count is subtracted. With one
        // header, position 3 is adapter row 2. A tap on the header gives a negative value and is
        // ignored.
        int adapterPosition = position - mListView.getHeaderViewsCount();

        if (adapterPosition >= 0) {
            Channel channel = (Channel) mAdapter.getItem(adapterPosition);
            // Advert rows open ProductDetailActivity with the goods_id query value when the target
            // is a product detail page. Any other target opens BrowserActivity with sharing on.
            if (channel.getIsAdv()) {
                if (channel.getTargetUrl().contains("product_detail.html")) {
                    String productId = Uri.parse(channel.getTargetUrl()).getQueryParameter("goods_id");
                    intentDetail.putExtra("productId", productId);
                    intentDetail.putExtra("umengEvent", "首页;今日特卖;wap广告位;unknown");
                    startActivity(intentDetail);
                } else {
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("url", channel.getTargetUrl());
                    intent.putExtra("isShare", true);
                    startActivity(intent);
                }
            } else {
                // A row without a description URL opens the goods list for its show id in
                // FragmentNavActivity, passing the tab's guide id and name. A row that also lacks
                // a show id does nothing. A description URL opens in the browser instead.
                if (TextUtils.isEmpty(channel.getShow_app_description())) {
                    if (TextUtils.isEmpty(channel.getShow_id())) {
                        return;
                    }
                    Intent intent = new Intent(activity, FragmentNavActivity.class);
                    intent.putExtra("tab", 0);
                    intent.putExtra("tag", GoodsListFragment.TAG);
                    intent.putExtra("brand_id", channel.getShow_id());// 品牌id
                    intent.putExtra("guide_id", mGuideId);
                    intent.putExtra("guide_name", mGuideName);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("url", channel.getShow_app_description());
                    intent.putExtra("isShare", true);
                    startActivity(intent);
                }

            }

            // Sent for each row tap that opens a screen. Header taps and rows without a target
            // return before it.
            TalkingDataAppCpa.onCustEvent3();
        }
    }

    private PullToRefreshBase.OnRefreshListener2 listener;

    /**
     * Reused buffer for getLocationOnScreen, so isViewBeingDragged allocates nothing per call.
     */
    private final int[] mViewLocationResult = new int[2];

    /**
     * Returns true when the list has no adapter or no rows, or when position 0 is first and the
     * first child's top is not above the list's top on screen. Any scroll past that returns false.
     * Screen coordinates are compared, so offsets of parent views cancel out.
     */
    public boolean isViewBeingDragged() {
        boolean value = true;
        if (null != mListView && null != mListView.getAdapter() && !mListView.getAdapter().isEmpty()) {
            if (currentFirstVisibleItem == 0) {
                mListView.getLocationOnScreen(mViewLocationResult);
                int listViewTop = mViewLocationResult[1];

                final View firstChild = mListView.getChildAt(0);
                if (firstChild != null) {
                    firstChild.getLocationOnScreen(mViewLocationResult);
                    if (mViewLocationResult[1] < listViewTop) {
                        value = false;
                    }
                } else {
                    value = false;
                }
            } else {
                value = false;
            }
        }

        return value;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int first = view.getFirstVisiblePosition();
        int count = view.getChildCount();
        // The back-to-top button shows and the counter banner hides when scrolling stops or when
        // the visible positions run past the adapter count. With 10 rows and one header, first 5
        // plus 6 visible gives 11, which is more than 10. While scrolling mid-list, the counter
        // shows instead.
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) || (first + count > (mAdapter.getCount()))) {
            mTopIndex.setVisibility(View.VISIBLE);
            mGoodBanner.setVisibility(View.GONE);
        } else {
            mTopIndex.setVisibility(View.GONE);
            mGoodBanner.setVisibility(View.VISIBLE);
        }
        LogUtil.i("onScrollStateChanged", "first==" + first + ";count==" + count + ";total==" + view.getCount());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Kept for isViewBeingDragged. The counter below shows the position of the last visible
        // row against good_sum.
        currentFirstVisibleItem = firstVisibleItem;

        // firstVisibleItem + visibleItemCount - 1 is the last visible position. Once it passes
        // good_sum, for example through footer rows, the total itself is shown.
        if (firstVisibleItem + visibleItemCount - 1 > (good_sum)) {
            mGoodIndex.setText(good_sum + "");
        } else {
            if (!TextUtils.isEmpty(mGuideId)) {
                String tempUri;
                tempUri = mGuideId;
                Uri tempUri1 = Uri.parse(tempUri);
                String tempType = tempUri1.getQueryParameter("type");
                String indexnull = tempUri1.getQueryParameter("indexnull");
                // Header tabs subtract one more for the header view. With first 4 and 5 visible,
                // the counter shows 7 on a header tab and 8 elsewhere.
                if ("101".equals(tempType) && TextUtils.isEmpty(indexnull)) {
                    mGoodIndex.setText((firstVisibleItem + visibleItemCount - 2) + "");
                } else {
                    mGoodIndex.setText((firstVisibleItem + visibleItemCount - 1) + "");
                }
            } else {
                mGoodIndex.setText((firstVisibleItem + visibleItemCount - 1) + "");
            }
            // A computed 0, such as when only the header is visible, is shown as 1.
            if (mGoodIndex.getText().toString().equals("0")) {
                mGoodIndex.setText("1");
            }
        }

        mGoodsum.setText(good_sum + "");

        LogUtil.i("onScroll", "firstVisibleItem==" + firstVisibleItem + ";visibleItemCount==" + visibleItemCount + ";totalItemCount==" + totalItemCount);
    }

    /**
     * Jumps the list to the given position without animation; header views count in that position.
     */
    public void setSelection(int pageSelect) {
        mListView.setSelection(pageSelect);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mView) {
            // A View can have only one parent, so the cached view is detached here to let the next
            // onCreateView hand it back to a new container.
            ViewGroup parent = (ViewGroup) mView.getParent();
            parent.removeView(mView);
        }
    }

    private boolean isLastPage() {
        return (mPageUtil.getPageCount() == mPageUtil.getPageNo());
    }

    private View banner_view;
    private LinearLayout iconMainLayout;
    private LinearLayout advMainLayout;
    private Banner banner;
    /**
     * Static, so every instance shares it. Once any status reply turns hot off, no later setupView
     * in any instance shows the hot block, because nothing sets it back to true.
     */
    public static boolean isHotLayout = true;

    /**
     * Inflates the header with no parent so it can be added as a list header later, and looks up
     * its banner, icon, advert and header layouts. It also builds the two launch Intents reused by
     * every click handler, so it must run before getData, setupView or any click.
     */
    public void initIndexView() {
        banner_view = ((LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_index_adv, null);
        banner = (Banner) banner_view.findViewById(R.id.banner);
        iconMainLayout = (LinearLayout) banner_view.findViewById(R.id.iconMainLayout);
        advMainLayout = (LinearLayout) banner_view.findViewById(R.id.advMainLayout);
        mHeaderLayoutView = (LinearLayout) banner_view.findViewById(R.id.header);
        intent = new Intent(getActivity(), BrowserActivity.class);
        intentDetail = new Intent(getActivity(), ProductDetailActivity.class);
    }

    /**
     * Delivered on the main thread by the event bus, so views are changed directly. Header tabs
     * rebuild the header from the event's JSON; other tabs only hide it.
     */
    public void onEventMainThread(BrandIdEvent brandIdEvent) {
        if (!TextUtils.isEmpty(mGuideId)) {
            Uri tempUri = Uri.parse(mGuideId);
            String tempType = tempUri.getQueryParameter("type");
            String indexnull = tempUri.getQueryParameter("indexnull");
            if ("101".equals(tempType) && TextUtils.isEmpty(indexnull)) {
                setupView(brandIdEvent.result);
                banner_view.setVisibility(View.VISIBLE);
            } else {
                banner_view.setVisibility(View.GONE);
            }
        } else {
            banner_view.setVisibility(View.GONE);
        }

    }

    /**
     * Retries only when the last load found no connection, so an activation while online does not
     * start a second load.
     */
    public void onEventMainThread(ActivationEvent activationEvent) {
        if (refreshFlag) {
            getData();
        }
    }

    /**
     * Builds the header from one reply in order: status flags, banner pages, up to four icons,
     * four adverts, three hot items and an optional web block. A missing key or bad value throws,
     * which skips the rest of the header and writes the error to the crash file.
     */
    private void setupView(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            LogUtil.e("BELBELIO", "MainPage: " + jsonObject);
            if (jsonObject.getString("code").equals("00000")) {
                jsonObject = jsonObject.getJSONObject("data");

                //1. banner
                List<SimpleUrlItem> bannerData = SimpleUrlItem.parseList(jsonObject.getString("banner"), new TypeToken<List<SimpleUrlItem>>() {
                });
                final ArrayList<View> viewList = new ArrayList<View>();
                // Status is optional. Without it every section keeps its current visibility and
                // the web block is not touched.
                String statusStr = jsonObject.optString("status", "");
                if (!TextUtils.isEmpty(statusStr)) {
                    MainPageStatus mainPageStatus = MainPageStatus.parseModel(statusStr, MainPageStatus.class);

                    /*
                    "banner": "1",--> 1_图片 0_不显示
						"icon": "1",  --> 1_图片 0_不显示
						"adv": "1",  --> 1_图片 0_不显示
						"hot": "1",  --> 1_图片 0_不显示
						"wap": "1"   --> 1_图片 0_不显示
                     */
                    if ("0".equals(mainPageStatus.getBanner())) {
                        // Banner, icon and advert flags can only hide their section. A later reply
                        // with "1" does not show a section that an earlier reply hid.
                        banner.setVisibility(View.GONE);
                    }
                    if ("0".equals(mainPageStatus.getIcon())) {
                        iconMainLayout.setVisibility(View.GONE);
                    }
                    if ("0".equals(mainPageStatus.getAdv())) {
                        advMainLayout.setVisibility(View.GONE);
                    }
                    if ("0".equals(mainPageStatus.getHot())) {
                        isHotLayout = false;
                        mView.findViewById(R.id.rl_hot).setVisibility(View.GONE);

                    }
                    if ("0".equals(mainPageStatus.getWap())) {
                        mView.findViewById(R.id.webLayout).setVisibility(View.GONE);
                    } else {
                        JSONArray wapArr = jsonObject.optJSONArray("wap");
                        if (wapArr.length() > 0) {
                            String htmlUrl = ((JSONObject) (wapArr.get(0))).optString("targetUrl");
                            if (htmlUrl.indexOf("http://") < 0 && htmlUrl.indexOf("https://") < 0) {
                                htmlUrl = "http://" + htmlUrl;
                            }
                            // Set again for each new wap page, so onPageFinished jumps the list to
                            // the top once after this load.
                            isWapLoading = true;
                            mView.findViewById(R.id.webLayout).setVisibility(View.VISIBLE);
                            webview_progress = (ProgressBar) mView.findViewById(R.id.webview_progress);
                            webview = (WebView) mView.findViewById(R.id.webview);
                            webview.setFocusable(false);
                            WebSettings webSettings = webview.getSettings();
                            webSettings.setUseWideViewPort(true);
                            webSettings.setLoadWithOverviewMode(true);
                            webSettings.setBuiltInZoomControls(false);
                            webSettings.setJavaScriptEnabled(true);
                            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                            webSettings.setSupportZoom(false);
                            webSettings.setUserAgentString(webview.getSettings().getUserAgentString() + "BelbeLioApp_Android/" + BaseApplication.version);
                            webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                            webview.setWebViewClient(webViewClient);
                            webview.setWebChromeClient(webChromeClient);
                            webview.loadUrl(htmlUrl);
                        } else {
                            mView.findViewById(R.id.webLayout).setVisibility(View.GONE);
                        }
                    }
                }
                // Each banner item becomes one page view, with the target URL in its tag for
                // clickWithUrl.
                for (int i = 0; i < bannerData.size(); i++) {
                    final SimpleUrlItem item = bannerData.get(i);
                    final ImageView imageView = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.banneritem, null);
                    // Ids start at 1, so banner clicks fall into the default case of clickWithUrl.
                    // The second banner reports home_banner_2.
                    imageView.setId(i + 1);
                    imageView.setTag(item.getTargetUrl());
                    imageView.setOnClickListener(clickWithUrl);
                    // Loaded asynchronously. getDefultIcon replaces an image URL that does not
                    // start with http with a fallback image.
                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(item.getImageUrl()), new ImageLoader.ImageListener() {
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
                // A new adapter is built for each reply, so the pager always shows exactly this
                // reply's banner views.
                BannerAdapter adapter = new BannerAdapter(viewList);
                banner.setAdapter(adapter);


                //2. icon
                List<MainPageIcon> iconData = MainPageIcon.parseList(jsonObject.getString("icon"), new TypeToken<List<MainPageIcon>>() {
                });
                // Up to four icons fill fixed slots in order. Extra entries are ignored, and slots
                // without an entry keep whatever they showed before.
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

                //3. adv

                List<SimpleUrlItem> advData = SimpleUrlItem.parseList(jsonObject.getString("adv"), new TypeToken<List<SimpleUrlItem>>() {
                });
                // The advert grid is filled only when exactly four entries arrive; any other count
                // leaves the four views unchanged.
                if (advData.size() == 4) {
                    ImageView adv0 = (ImageView) mView.findViewById(R.id.adv0);
                    ImageView adv1 = (ImageView) mView.findViewById(R.id.adv1);
                    ImageView adv2 = (ImageView) mView.findViewById(R.id.adv2);
                    ImageView adv3 = (ImageView) mView.findViewById(R.id.adv3);
                    adv0.setTag(advData.get(0).getTargetUrl());
                    adv1.setTag(advData.get(1).getTargetUrl());
                    adv2.setTag(advData.get(2).getTargetUrl());
                    adv3.setTag(advData.get(3).getTargetUrl());
                    adv0.setOnClickListener(clickWithUrl);
                    adv1.setOnClickListener(clickWithUrl);
                    adv2.setOnClickListener(clickWithUrl);
                    adv3.setOnClickListener(clickWithUrl);
                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(advData.get(0).getImageUrl()), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                        	adv0.setImageBitmap(imageContainer.getBitmap());
                            // The first advert image is also written as a JPEG at quality 100 into
                            // the share folder on external storage.
                            BitmapUtil.saveBitmap(imageContainer.getBitmap(),"/sdcard/belbelio/share/","adv0.jpg",100);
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

                //4. hot
                List<SimpleUrlItem> hotData = SimpleUrlItem.parseList(jsonObject.getString("hot"), new TypeToken<List<SimpleUrlItem>>() {
                });

                // The hot block shows only with exactly three entries and isHotLayout still true;
                // otherwise it is hidden. Each image is also saved to the share folder as hot0 to
                // hot2.
                if (hotData != null && hotData.size() == 3 && isHotLayout) {
                    mView.findViewById(R.id.rl_hot).setVisibility(View.VISIBLE);
                    TextView tv_origin_price1 = (TextView) mView.findViewById(R.id.tv_origin_price1);
                    TextView tv_origin_price2 = (TextView) mView.findViewById(R.id.tv_origin_price2);
                    TextView tv_origin_price3 = (TextView) mView.findViewById(R.id.tv_origin_price3);
                    TextView tv_now_price1 = (TextView) mView.findViewById(R.id.tv_now_price1);
                    TextView tv_now_price2 = (TextView) mView.findViewById(R.id.tv_now_price2);
                    TextView tv_now_price3 = (TextView) mView.findViewById(R.id.tv_now_price3);
                    final ImageView iv_mainpage1 = (ImageView) mView.findViewById(R.id.iv_mainpage1);
                    final ImageView iv_mainpage2 = (ImageView) mView.findViewById(R.id.iv_mainpage2);
                    final ImageView iv_mainpage3 = (ImageView) mView.findViewById(R.id.iv_mainpage3);
                  
                    iv_mainpage1.setTag(hotData.get(0).getTargetUrl());
                    iv_mainpage2.setTag(hotData.get(1).getTargetUrl());
                    iv_mainpage3.setTag(hotData.get(2).getTargetUrl());
                    iv_mainpage1.setOnClickListener(clickWithUrl);
                    iv_mainpage2.setOnClickListener(clickWithUrl);
                    iv_mainpage3.setOnClickListener(clickWithUrl);

                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(hotData.get(0).getImageUrl()), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                        	iv_mainpage1.setImageBitmap(imageContainer.getBitmap());
                            BitmapUtil.saveBitmap(imageContainer.getBitmap(),"/sdcard/belbelio/share/","hot0.jpg",100);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });
                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(hotData.get(1).getImageUrl()), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            iv_mainpage2.setImageBitmap(imageContainer.getBitmap());
                            BitmapUtil.saveBitmap(imageContainer.getBitmap(),"/sdcard/belbelio/share/","hot1.jpg",100);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });
                    VolleyTool.getInstance(getActivity()).getmImageLoader().get(getDefultIcon(hotData.get(2).getImageUrl()), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                            iv_mainpage3.setImageBitmap(imageContainer.getBitmap());
                            BitmapUtil.saveBitmap(imageContainer.getBitmap(),"/sdcard/belbelio/share/","hot2.jpg",100);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });
                } else {
                    mView.findViewById(R.id.rl_hot).setVisibility(View.GONE);
                }

                // Each setupView re-registers the single pre-draw listener. Returning true lets
                // drawing go ahead while the header height is recorded.
                ViewTreeObserver vto = mHeaderLayoutView.getViewTreeObserver();
                vto.removeOnPreDrawListener(mHeaderPreDrawListener);
                vto.addOnPreDrawListener(mHeaderPreDrawListener);

            }
        } catch (Exception e) {
            LogUtil.e("error", "error : " + e.getMessage());
            CrashHandler.saveCrashInfo2File(e, getClass().getName());
        }

    }

    /**
     * Keeps a URL longer than four characters whose first four are "http", which covers https. Any
     * other value is swapped for one fixed fallback image URL.
     */
    public String getDefultIcon(String ImageUrl) {
        return ImageUrl.length() > 4 && "http".equals(ImageUrl.substring(0, 4)) ? ImageUrl : "http://img4.imgtn.bdimg.com/it/u=804722432,1373204384&fm=21&gp=0.jpg";
    }

    /**
     * Pages over a fixed list of prepared banner views. Each page object is its own view, so
     * isViewFromObject compares identity.
     */
    class BannerAdapter extends PagerAdapter {

        private ArrayList<View> mViewList = new ArrayList<View>();

        public BannerAdapter(ArrayList<View> aViewList) {
            mViewList = aViewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        /**
         * 判断view和obj是否为同一对象
         */
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged.
            return POSITION_NONE;
        }

        /**
         * 把position对应的View添加到container中并返回该View
         */
        public Object instantiateItem(ViewGroup container, int position) {
            // A View can have only one parent, so removing it first keeps addView from throwing
            // when the pager still holds this view.
            View view = mViewList.get(position);
            container.removeView(view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object arg2) {
            container.removeView((View) arg2);
        }
    }

    /**
     * Shared by banner, icon, advert and hot views, each carrying its target URL in its tag.
     * Product detail links open ProductDetailActivity with goods_id, and the three hot views add
     * their slot number to the event label. Any other URL opens the browser with sharing on. The
     * analytics event is sent by view id whether or not a tag was set.
     */
    private View.OnClickListener clickWithUrl = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != v.getTag()) {
                String htmlUrl = (String) v.getTag();
                if (htmlUrl.indexOf("http://") < 0 && htmlUrl.indexOf("https://") < 0) {
                    htmlUrl = "http://" + htmlUrl;
                }

                if (htmlUrl.contains("product_detail.html")) {
                    String productId = Uri.parse(htmlUrl).getQueryParameter("goods_id");
                    intentDetail.putExtra("productId", productId);
                    if (v.getId() == R.id.iv_mainpage1) {
                        intentDetail.putExtra("umengEvent", "首页;今日特卖;今日必抢;1");
                    } else if (v.getId() == R.id.iv_mainpage2) {
                        intentDetail.putExtra("umengEvent", "首页;今日特卖;今日必抢;2");
                    } else if (v.getId() == R.id.iv_mainpage3) {
                        intentDetail.putExtra("umengEvent", "首页;今日特卖;今日必抢;3");
                    }

                    startActivity(intentDetail);
                } else {
                    intent.putExtra("url", htmlUrl);
                    intent.putExtra("isShare", true);
                    startActivity(intent);
                }
            }

            // Icon slots report home_button_1 to 4 and the advert slots report 5 to 8. Banner
            // pages have ids 1 and up and land in the default case.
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
                    // Banner views carry ids from 1 upward, so the event name ends with the
                    // banner's position counted from 1.
                    TCAgent.onEvent(getActivity(), "home_banner_" + v.getId());
                    break;
            }


        }
    };

    /**
     * Fills one icon slot from the three ids given: image through VolleyTool with the http
     * fallback, the title text, and a click that goes through clickWithUrl with the target URL as
     * tag.
     */
    public void initIcon(MainPageIcon icon, int icon_image, int icon_text, int icon_layout) {
        VolleyTool.getInstance(getActivity()).displayImage(getDefultIcon(icon.getImageUrl()), (ImageView) mView.findViewById(icon_image), true);
        ((TextView) mView.findViewById(icon_text)).setText(icon.getTitle());
        LinearLayout icon0_layout = (LinearLayout) mView.findViewById(icon_layout);
        icon0_layout.setOnClickListener(clickWithUrl);
        icon0_layout.setTag(icon.getTargetUrl());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onActivityCreated.
        EventBusManager.unRegister(this);
    }

    /**
     * Sends one visit record to both analytics services under the same event key. The user id is
     * "not login" when no user is stored.
     */
    private void uploadUmengEvent() {
        Map<String, String> map = new HashMap<String, String>();

        User user = BaseApplication.getUser_2();
        String userId = "not login";
        if (null != user) {
            userId = user.getUserId();
        }
        // Fields are separated by semicolons: device id, user id, page label, tab name, current
        // time, visit count, seconds on screen, an empty field, load delay in ms and the
        // foreground flag. The seconds use integer division, so 65 400 ms on screen gives "65 s".
        String event = AndroidUtil.getDevicedId(getActivity()) + ";" + userId + ";首页;" + mGuideName + ";"
                + DateUtil.getNowTime() + ";" + visit_count + ";" + ((System.currentTimeMillis() - startTimeMillis) / 1000)
                + " s;" + ";" + (loadingTimeMillis - startTimeMillis) + " ms;" + BaseFragmentActivity.runingFore;
        map.put(Constant.EVENT_MAIN_INFO, event);
        MobclickAgent.onEvent(getActivity(), Constant.EVENT_MAIN_INFO, map);
        TCAgent.onEvent(getActivity(), Constant.EVENT_MAIN_INFO, "", map);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving in onStop means the next onCreateView reads this count and adds one for the new
        // visit.
        PreferenceUtil.saveBrandCount(getActivity(), mBrandId, visit_count);
    }

    private LinearLayout mHeaderLayoutView;
    private boolean isScrollY = true;
    private int mScrollHeight = 0;
    /**
     * Header height recorded by mHeaderPreDrawListener before each draw once setupView has added
     * it.
     */
    private int mHeaderHeight = 0;

    private final ViewTreeObserver.OnPreDrawListener mHeaderPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        public boolean onPreDraw() {
            // Reads the measured height on every pre-draw, so the value follows the header as
            // sections are hidden or shown.
            mHeaderHeight = mHeaderLayoutView.getMeasuredHeight();
            return true;
        }
    };

    /**
     * Cleared after the first wap page finishes, so the list jumps to the top once per wap load
     * and not on later page loads.
     */
    private boolean isWapLoading = true;

    /**
     * Shared by the full-page web view and the header web view. Every link the user follows opens
     * another screen, so only the URL passed to loadUrl is ever shown inside these views.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Product detail links open ProductDetailActivity with a fixed event label for the wap
            // slot.
            if (url.contains("product_detail.html")) {
                // The product id is the goods_id query value. Example:
                // "product_detail.html?goods_id=123" gives "123".
                String productId = Uri.parse(url).getQueryParameter("goods_id");
                intentDetail.putExtra("productId", productId);
                intentDetail.putExtra("umengEvent", "首页;今日特卖;wap广告位;unknown");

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
            // Returning true tells the WebView not to load the URL itself, since one of the
            // screens above already handles it.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.d("BELBELIO", url);
            // Takes focus when a page starts, and again after onPageFinished, so the page can
            // receive input.
            view.requestFocus();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The 500 ms delay lets the page lay out before the loading view is hidden and the
            // view is scrolled back to its top-left corner.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    // webview_progress is only set once setupView has loaded a wap block. Before
                    // that, the rest of this cleanup does nothing.
                    if (webview_progress != null) {
                        webview_progress.setVisibility(View.GONE);
                        if (isWapLoading) {
                            //首次刷新，滚动到顶部。
                            mListView.setSelection(0);
                            isWapLoading = false;
                        }
                        view.setScrollX(0);
                        view.setScrollY(0);
                        view.requestFocus();
                    }
                }
            }, 500);
        }
    };
    private ProgressBar webview_progress;
    public WebView webview;

    /**
     * Only logs load progress. The progress bar is hidden in onPageFinished and not driven by
     * these values.
     */
    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            LogUtil.i("web-progress", newProgress + "");
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

}
