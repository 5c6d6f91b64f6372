/*
 * Hosts the market home page: a title bar with search, scan and category entry points above a tab
 * strip and a ViewPager of guide pages. The home JSON arrives either through setResult before the
 * view exists or through a MainPageEvent on the event bus, and setupView turns it into guides, one
 * pager page each, and a grid that lists the same guides. Page fragments are tracked in
 * brandListFragments by guideId, and a delayed Handler message passes the JSON, or an empty
 * string, to whichever page becomes current, retrying until its fragment exists. The scan button
 * starts a capture screen whose result opens a product page or a browser page.
 */
package com.belbelio.market.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.uikit.component.viewpagerindicator.TabPageIndicator;
import com.google.gson.reflect.TypeToken;
import com.belbelio.market.R;
import com.belbelio.market.activity.BrowserActivity;
import com.belbelio.market.activity.CaptureActivity;
import com.belbelio.market.activity.CategoryActivity;
import com.belbelio.market.activity.ProductDetailActivity;
import com.belbelio.market.activity.SearchActivity;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.event.MainPageEvent;
import com.belbelio.market.model.Guide;
import com.belbelio.market.model.SimpleUrlItem;
import com.belbelio.market.utils.LogUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomePageFragment extends BaseFragment {
    public static String TAG = HomePageFragment.class.getName();

    private View mView;
    private View titleView;

    private View defaultTitleIv;

    private ImageView ivAttr;

    private TextView tvSearchDefault;

    private Button scanBarCodeButton;

    private ViewPager mViewPager;

    private View branTabAll;

    private View brandTabAllTitle;

    private View brandTabAllBg;

    private GridView guidesGrid;

    private View brandTabTitle;

    private TabPageIndicator indicatorView;

    private BrandPagerAdapter brandPagerAdapter;

    /**
     * Browser intent built once in onActivityCreated and reused for every scan result that is not
     * a product page, so its extras are overwritten on each scan.
     */
    private Intent intent;

    private Intent categoryIntent;

    private int selected = 0;

    /**
     * Raw home response JSON string; setupView parses it from scratch each time, and it is also
     * handed unparsed to the page whose guide is type 101 without an indexnull parameter.
     */
    private String result;

    private boolean mIsViewBeingDragged = true;

    private boolean isShowPop = false;

    /**
     * The key_word value from the latest response, kept only when non-empty, so an empty value
     * leaves the earlier one in place; it is passed to the search screen as hot-word JSON.
     */
    private String keyWordJsonStr;

    /**
     * Keyed by guideId, or by the position as a string when a guideId is empty. The pager adapter
     * fills it and setupView and the handler read it, so a page can be reached only after the
     * adapter has created or restored it.
     */
    private Map<String, HomePageItemFragment> brandListFragments = new HashMap<String, HomePageItemFragment>();

    private final int NULL_FIRST = 1;
    /**
     * Created without a looper argument, so it runs on the thread that builds the fragment.
     * NULL_FIRST messages carry a guideId and deliver page data once that page's fragment is
     * registered.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            LogUtil.d(TAG,"=============handleMessage");
            switch (msg.what) {
                case NULL_FIRST:
                    String guideId = (String) msg.obj;
                    HomePageItemFragment indexOneFragment = brandListFragments.get(guideId);
                    if (indexOneFragment != null) {
                        if (!TextUtils.isEmpty(guideId)) {
                            Uri tempUri = Uri.parse(guideId);
                            String tempType = tempUri.getQueryParameter("type");
                            String indexnull = tempUri.getQueryParameter("indexnull");

                            // Only a type 101 guide without indexnull receives the full response;
                            // for example "...?type=101" gets result, while
                            // "...?type=101&indexnull=2" (the placeholder setupView builds) and
                            // "...?type=7" get "".
                            if ("101".equals(tempType) && TextUtils.isEmpty(indexnull)) {
                                indexOneFragment.creatData(result);
                            }else{
                                indexOneFragment.creatData("");
                            }
                        }
                    }else{
                        // the page fragment is not created yet, retry later
                        Message retry = new Message();
                        retry.what = NULL_FIRST;
                        retry.obj = guideId;
                        // The retry is posted again every 800 ms for as long as the map has no
                        // fragment for this guideId; onDestroyView clears pending messages, which
                        // ends the loop.
                        handler.sendMessageDelayed(retry,800);
                    }
                    break;
            }
        }
    };

    public String getResult() {
        return result;
    }

    /**
     * Only stores the value; the view is built from it later, when onActivityCreated sees a
     * non-empty result.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public static final int ALL = 0;

    public static final int BABY = 1;

    public static final int PREGNANT = 2;

    public static final int SMALL = 3;

    public static final int BOY = 4;

    public static final int GIRL = 5;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_main_page, null);
        if (!EventBusManager.getEventBust().isRegistered(this)){
            EventBusManager.getEventBust().register(this);
        }
        initViews();

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        intent = new Intent(getActivity(), BrowserActivity.class);
        categoryIntent = new Intent(getActivity(), CategoryActivity.class);
        // Remote config switches: a value of "0" hides the category icon, and for search_word it
        // swaps the default search text for the plain title image; any other value, including
        // null, keeps the layout defaults.
        String search_mode = MobclickAgent.getConfigParams(getActivity(), "search_mode");
        if ("0".equals(search_mode)) {
            ivAttr.setVisibility(View.GONE);
        }
        String search_word = MobclickAgent.getConfigParams(getActivity(), "search_word");
        if ("0".equals(search_word)) {
            tvSearchDefault.setVisibility(View.GONE);
            defaultTitleIv.setVisibility(View.VISIBLE);
        }
        initListener();
        // Covers data given through setResult before the views existed; data arriving later comes
        // through onEventMainThread instead.
        if (!TextUtils.isEmpty(result)) {
            setupView();
        }
    }

    private void initViews() {

        titleView = mView.findViewById(R.id.titlebar);
        defaultTitleIv = mView.findViewById(R.id.iv_title_default);
        ivAttr = (ImageView) mView.findViewById(R.id.iv_my_attr);
        tvSearchDefault = (TextView) mView.findViewById(R.id.tv_search_default);

        scanBarCodeButton = (Button) mView.findViewById(R.id.btn_scan_barcode);

        mViewPager = (ViewPager) mView.findViewById(R.id.brand_viewPager);
        branTabAll = mView.findViewById(R.id.brand_tab_all);
        brandTabAllTitle = mView.findViewById(R.id.brand_tab_all_title);
        brandTabAllBg = mView.findViewById(R.id.brand_tab_all_bg);
        brandTabTitle = mView.findViewById(R.id.brand_layout);
        guidesGrid = (GridView) mView.findViewById(R.id.brand_tab_all_grid);

        indicatorView = (TabPageIndicator) mView.findViewById(R.id.brand_tab_indicator);


    }

    private void initListener() {
        ivAttr.setOnClickListener(this);
        tvSearchDefault.setOnClickListener(this);

        scanBarCodeButton.setOnClickListener(this);
        branTabAll.setOnClickListener(this);
    }

    /**
     * Bus callback run on the main thread; it replaces result even with an empty value but
     * rebuilds the views only when the new value is non-empty.
     */
    public void onEventMainThread(MainPageEvent event){

        this.result = event.result;
        LogUtil.i(TAG, System.currentTimeMillis() + "result==" + result);
        LogUtil.i(TAG, System.currentTimeMillis() + "getActivity==" + getActivity().toString());
        if (!TextUtils.isEmpty(result)) {
            setupView();
        }
    }
    /**
     * Builds the pager, indicator and guide grid from result. Any parse or lookup failure,
     * including an empty guide list reaching guides.get(selected), is caught by the outer catch,
     * logged and saved, leaving whatever was built up to that point.
     */
    public void setupView() {
        try {
            JSONObject jsonObject = new JSONObject(result);

            LogUtil.e(getClass().getName(), ("result: " + jsonObject));
            // Only code "00000" builds pages; for any other code just the arrow listener below is
            // set.
            if (jsonObject.getString("code").equals("00000")) {
                jsonObject = jsonObject.getJSONObject("data");

                // Kept in its own try because optJSONObject returns null when status is absent,
                // and the resulting exception should only fall back to a visible title rather than
                // abort the whole setup.
                try {

                    if ("0".equals(jsonObject.optJSONObject("status").optString("belbelio", "1"))) {
                        titleView.setVisibility(View.GONE);
                    } else {
                        titleView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashHandler.saveCrashInfo2File(e, getClass().getName());
                    titleView.setVisibility(View.VISIBLE);
                }

                String defaultSearch = jsonObject.optString("default_search", "");
                if (!TextUtils.isEmpty(defaultSearch)) {
                    tvSearchDefault.setText(defaultSearch);
                }
                if (!TextUtils.isEmpty(jsonObject.optString("key_word"))) {
                    keyWordJsonStr = jsonObject.optString("key_word");
                }

                final List<Guide> guides = SimpleUrlItem.parseList(jsonObject.getString("guide"),
                        new TypeToken<List<Guide>>() {
                        });

                // Guides without a usable id (empty, or lacking "type=") get a placeholder URL
                // that is type 101 and carries indexnull set to their index, so every key is
                // non-empty and distinct, and the handler sends such pages an empty string.
                for (int i = 0; i < guides.size(); i++) {
                    String guideId = guides.get(i).getGuideId();
                    if (TextUtils.isEmpty(guideId) || !guideId.contains("type=")) {
                        guides.get(i).setGuideId(
                                "http://pc.api.market.example/index.php?act=index&op=common&type=101&indexnull=" + i);
                    }
                }
                final GuideAdapter guideAdapter = new GuideAdapter(getActivity(), guides, 0);
                guidesGrid.setAdapter(guideAdapter);
                // Tapping a guide in the expanded grid jumps the pager to the same index, which
                // works because the grid and the pager share one guides list, then collapses the
                // grid.
                guidesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mViewPager.setCurrentItem(position,true);
                        dismissAllTab();

                    }
                });
                // Keeps one page on each side of the current one alive, so nearby page fragments
                // usually stay in the map.
                mViewPager.setOffscreenPageLimit(1);
                brandPagerAdapter = new BrandPagerAdapter(getChildFragmentManager(), guides);
                mViewPager.setAdapter(brandPagerAdapter);
                mViewPager.setCurrentItem(selected);
                // The initial page fragment may not exist yet right after setAdapter, so delivery
                // is either done now or deferred to the handler's 800 ms retry.
                String guideId = guides.get(selected).getGuideId();
                HomePageItemFragment indexOneFragment = brandListFragments.get(guideId);
                if (indexOneFragment != null) {
                    if (!TextUtils.isEmpty(guideId)) {
                        Uri tempUri = Uri.parse(guideId);
                        String tempType = tempUri.getQueryParameter("type");
                        String indexnull = tempUri.getQueryParameter("indexnull");

                        if ("101".equals(tempType) && TextUtils.isEmpty(indexnull)) {
                            indexOneFragment.creatData(result);
                        }else{
                            indexOneFragment.creatData("");
                        }
                    }
                }else{
                    Message msg = new Message();
                    msg.what = NULL_FIRST;
                    msg.obj = guideId;
                    handler.sendMessageDelayed(msg,800);

                }
                indicatorView.setViewPager(mViewPager);
                // The listener is set on the indicator, not on the pager directly, because
                // setViewPager makes the indicator the pager's listener and forwards callbacks to
                // this one.
                indicatorView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                        // Keeps the grid highlight in step with the pager, then delivers data to
                        // the new page after 175 ms, giving the adapter time to register its
                        // fragment; a page fetched again is sent the data again.
                        guideAdapter.selectItem(position);
                        String guideId = guides.get(position).getGuideId();
                        Message msg = new Message();
                        msg.what = NULL_FIRST;
                        msg.obj = guideId;
                        handler.sendMessageDelayed(msg,175);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            }
            // The arrow that opens the full guide grid is found on each setup, so it needs no
            // field.
            mView.findViewById(R.id.brand_tab_indicator_arror).setOnClickListener(this);
        } catch (Exception e) {

            CrashHandler.saveCrashInfo2File(e, getClass().getName());
            LogUtil.e("error", "error : " + e.getMessage());

        }

    }

    private void showAllTab() {
        if (branTabAll.getVisibility() != View.VISIBLE) {
            brandTabTitle.setVisibility(View.GONE);
            branTabAll.setVisibility(View.VISIBLE);
            // Slides the grid down from one full height above its place to 0 over 260 ms while the
            // dimmed background fades from 0.3 to full alpha.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(guidesGrid, "translationY", -guidesGrid.getHeight(), 0);
            translationY.setInterpolator(new DecelerateInterpolator());
            translationY.setDuration(260);
            translationY.start();

            brandTabAllBg.setBackgroundColor(Color.parseColor("#88000000"));
            ObjectAnimator alphaBg = ObjectAnimator.ofFloat(brandTabAllBg, "alpha", 0.3f, 1f);
            alphaBg.setDuration(260);
            alphaBg.start();
        }
    }

    /**
     * Reverse of showAllTab over 150 ms. The panel is hidden and the tab strip restored only in
     * onAnimationEnd, so the grid stays visible while it slides out.
     */
    private void dismissAllTab() {
        if (View.INVISIBLE != branTabAll.getVisibility()) {
            ObjectAnimator translationY = ObjectAnimator.ofFloat(guidesGrid, "translationY", 0, -guidesGrid.getHeight());
            translationY.setInterpolator(new DecelerateInterpolator());
            translationY.setDuration(150);
            translationY.start();
            ObjectAnimator alphaBg = ObjectAnimator.ofFloat(brandTabAllBg, "alpha", 1f, 0.3f);
            alphaBg.setDuration(150);
            alphaBg.start();
            alphaBg.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    branTabAll.setVisibility(View.INVISIBLE);
                    brandTabTitle.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_attr:
                startActivity(categoryIntent);
                break;
            case R.id.btn_scan_barcode:
                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(openCameraIntent, 0);
                break;
            case R.id.tv_search_default:
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                // Passes the shown hint text and the saved key_word JSON, which is null if no
                // response has supplied it yet.
                searchIntent.putExtra("search_default_name", tvSearchDefault.getText());
                searchIntent.putExtra("search_hot_json", keyWordJsonStr);
                startActivity(searchIntent);
                break;

            case R.id.brand_tab_indicator_arror:
                showAllTab();

                break;
            case R.id.brand_tab_all:
                dismissAllTab();

                break;
        }
    }

    /**
     * Page start and end calls for both analytics agents are paired in onResume and onPause under
     * the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomePageFragment");
        TCAgent.onPageStart(getActivity(), "HomePageFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomePageFragment");
        TCAgent.onPageEnd(getActivity(), "HomePageFragment");
    }

    /**
     * Returns false after starting to close the expanded guide panel, and true when the panel is
     * already invisible or the views were never created.
     */
    public boolean goBack() {

        if (branTabAll != null && View.INVISIBLE != branTabAll.getVisibility()) {
            dismissAllTab();

            return false;
        }
        return true;
    }

    /**
     * Builds one HomePageItemFragment per guide, each given its guideId and name as arguments, and
     * records every page it creates or restores in brandListFragments.
     */
    private class BrandPagerAdapter extends FragmentPagerAdapter {

        private List<Guide> mGuides;

        public BrandPagerAdapter(FragmentManager fragmentManager, List<Guide> guides) {
            super(fragmentManager);
            mGuides = guides;

        }

        @Override
        public int getCount() {

            return mGuides.size();
        }

        /**
         * Called only when the fragment manager has no fragment for this position; a fragment
         * already in the map is reused instead of being created again.
         */
        @Override
        public Fragment getItem(int position) {
            String guideId = mGuides.get(position).getGuideId();
            String guideName = mGuides.get(position).getName();
            HomePageItemFragment fragment = brandListFragments.get(guideId);
            if (fragment == null) {
                fragment = new HomePageItemFragment();
                Bundle args = new Bundle();
                args.putString("guideId", guideId);
                args.putString("guideName", guideName);
                fragment.setArguments(args);
                if (TextUtils.isEmpty(guideId)) {
                    guideId = position + "";
                }
                brandListFragments.put(guideId, fragment);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            String guideId = mGuides.get(position).getGuideId();
            if (TextUtils.isEmpty(guideId)) {
                guideId = position + "";
            }
            if (item instanceof HomePageItemFragment) {
                brandListFragments.put(guideId, (HomePageItemFragment) item);
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return mGuides.get(position).getName();
        }

    }

    /**
     * Created with resource id 0, so the default layout is never used and getView inflates
     * item_pop_guide itself; the row's TextView is cached in the view tag for reuse.
     */
    private class GuideAdapter extends ArrayAdapter<Guide> {

        private TextView guideNameView;
        private int mSelected;

        public GuideAdapter(Context context, List<Guide> guides, int selected) {
            super(context, 0, 0, guides);
            mSelected = selected;
        }

        public void selectItem(int selected) {
            mSelected = selected;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_pop_guide, null);
                guideNameView = (TextView) convertView.findViewById(R.id.guide_name);
                convertView.setTag(guideNameView);
            } else {
                guideNameView = (TextView) convertView.getTag();
            }
            Guide g = getItem(position);

            guideNameView.setText(g.getName());

            // Marks only the row at mSelected, the index passed to selectItem, which on screen is
            // the current pager page.
            guideNameView.setSelected(position == mSelected);

            return convertView;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Drops queued NULL_FIRST messages, including the 800 ms retries, so none of them run
        // against views that no longer exist.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (resultCode == Activity.RESULT_OK) {
            String scanResult = data.getExtras().getString("result");
            if(scanResult.indexOf("http://") < 0 && scanResult.indexOf("https://") < 0){
                scanResult = "http://"+scanResult;
            }

            if(isShopHost(scanResult)){
                // A product_detail.html URL opens the native product screen with its goods_id
                // parameter, which is null when absent; any other shop URL opens in the browser
                // flagged as shareable and as a scan result.
                if(scanResult.contains("product_detail.html")){

                    Uri tempUri = Uri.parse(scanResult);
                    String productId = tempUri.getQueryParameter("goods_id");
                    Intent productIntent = new Intent(getActivity(),ProductDetailActivity.class);
                    productIntent.putExtra("productId", productId);
                    productIntent.putExtra("umengEvent", "首页;扫描;unknown;unknown");
                    startActivity(productIntent);
                }else{
                    intent.putExtra("url", scanResult);
                    intent.putExtra("isShare", true);
                    intent.putExtra("isqc", true);
                    startActivity(intent);
                }

            }else{
                Toast.makeText(getActivity(),"神爸中找不到对应的商品",Toast.LENGTH_SHORT).show();
            }

        }
    }

    static boolean isShopHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        String[] labels = host.toLowerCase().split("\\.");
        return labels.length >= 2 && "belbelio".equals(labels[labels.length - 2]);
    }

    /**
     * Public hook that calls the base class hideLoading.
     */
    public void hideLoad(){

        hideLoading();
    }
}
