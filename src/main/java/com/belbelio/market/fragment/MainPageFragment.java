/*
 * Hosts the home screen as a set of brand-list pages, one per guide, built only when a
 * MainPageEvent delivers the server's JSON reply. setupView parses that reply, sizes the
 * ViewPager, and wires three views that must stay in step: the pager, a tab indicator, and a
 * drop-down grid of all guides whose highlighted cell follows the current page. BrandPagerAdapter
 * creates BrandListFragments lazily and caches them by guide id in brandListFragments, and later
 * events reuse that cache to reload each list. The fragment also sets the user's filter label,
 * opens a barcode scanner, and sends a scanned address to a product page, the in-app browser or a
 * toast.
 */
package com.belbelio.market.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.uikit.component.viewpagerindicator.TabPageIndicator;
import com.quabelor.util.AndroidUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;
import com.belbelio.market.R;
import com.belbelio.market.activity.BrowserActivity;
import com.belbelio.market.activity.CaptureActivity;
import com.belbelio.market.activity.ProductDetailActivity;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.event.BrandIdEvent;
import com.belbelio.market.event.MainPageEvent;
import com.belbelio.market.event.MyAttrEvent;
import com.belbelio.market.model.Guide;
import com.belbelio.market.model.SimpleUrlItem;
import com.belbelio.market.nav.Nav;
import com.belbelio.market.service.CacheService;
import com.belbelio.market.utils.LogUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainPageFragment extends BaseFragment {
    private View mView;

    public static String TAG = MainPageFragment.class.getName();
    /**
     * Static flag that picks the pager height in setupView: 93 dp is subtracted from the window
     * height when true, 45 dp when false.
     */
    public static boolean isBelbelio = true;
    private Intent intent;
    /**
     * Filter codes compared with CacheService.getUserFilter in initAttr; any stored value outside
     * 0 to 5 gets the same label as ALL.
     */
    public static final int ALL = 0;
    public static final int BABY = 1;
    public static final int PREGNANT = 2;
    public static final int SMALL = 3;
    public static final int BOY = 4;
    public static final int GIRL = 5;

    private TextView tvAttr;

    /**
     * Index of the last page chosen; it outlives each reply, so setupView reopens the same page
     * after a reload.
     */
    private int selected = 0;
    private boolean mIsViewBeingDragged = true;

    private ViewPager mViewPager;

    /**
     * Static copy of the last home reply, replaced on every MainPageEvent.
     */
    public static ResponseInfo<String> stringResponseInfo;

    private BrandPagerAdapter brandPagerAdapter;
    private BrandListFragment currentBrandListFragments;
    private boolean isShowPop = false;
    /**
     * Guide id to list fragment; entries are added only by BrandPagerAdapter.getItem and never
     * removed here, so a guide id that reappears in a later reply gets its earlier fragment back.
     */
    private Map<String, BrandListFragment> brandListFragments = new HashMap<String, BrandListFragment>();

    private GridView guidesGrid;
    private View branTabAll;
    private View brandTabAllTitle;
    private View brandTabAllBg;
    private View brandTabTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_main_page, null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvAttr = (TextView) mView.findViewById(R.id.tv_my_attr);
        tvAttr.setOnClickListener(this);
        tvAttr.setVisibility(View.GONE);
        // The check keeps this fragment from registering on the bus a second time when the
        // activity is created again.
        if (!EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().register(this);
        }
        Button scanBarCodeButton = (Button) mView.findViewById(R.id.btn_scan_barcode);
        scanBarCodeButton.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                // Request code 0; the scan result comes back through onActivityResult, which does
                // not look at the request code.
                startActivityForResult(openCameraIntent, 0);
            }
        });
        initAttr();
        // Built once and reused by onActivityResult for every non-product scan.
        intent = new Intent(getActivity(), BrowserActivity.class);
    }

    /**
     * Only events with refresh set store the new filter and redraw the label; other MyAttrEvents
     * are ignored.
     */
    public void onEventMainThread(MyAttrEvent event) {
        if (event.refresh) {
            CacheService.setUserFilter(getActivity(), event.filter);
            initAttr();
        }
    }

    /**
     * Order matters: setupView rebuilds the pager and adapter first, then the raw reply is sent on
     * as a BrandIdEvent, and finally every fragment already in the cache reloads its list with
     * initData(false).
     */
    public void onEventMainThread(MainPageEvent event) {
        BrandListFragment.isHotLayout = true;
        stringResponseInfo = new ResponseInfo<String>(event.result);
        setupView(stringResponseInfo);
        EventBusManager.PostEvent(new BrandIdEvent(stringResponseInfo.result));
        initUpdate();
        for (String guideId : brandListFragments.keySet()) {
            brandListFragments.get(guideId).initData(false);
        }
    }

    private void setupView(ResponseInfo<String> responseInfo) {
        try {
            // The reply must be JSON with a "code" string and, on success, a "data" object whose
            // "guide" field holds a JSON list of guides; any parse failure falls to the catch
            // below.
            JSONObject json = new JSONObject(responseInfo.result);
            LogUtil.e("BELBELIO", "MainPage: " + json);
            // Only code "00000" rebuilds the pager, grid and indicator; any other code leaves the
            // previous views as they were.
            if (json.getString("code").equals("00000")) {
                json = json.getJSONObject("data");
                mViewPager = (ViewPager) mView.findViewById(R.id.brand_viewPager);
                if (isBelbelio) {
                    // Worked example: if dpToPx(93) gives 279 px, a 1920 px window leaves a 1641
                    // px tall pager.
                    mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(AndroidUtil.getScreenWidth(getActivity()), AndroidUtil.getWindowHeight(getActivity()) - AndroidUtil.dpToPx(93, getActivity())));
                } else {
                    mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(AndroidUtil.getScreenWidth(getActivity()), AndroidUtil.getWindowHeight(getActivity()) - AndroidUtil.dpToPx(45, getActivity())));
                }
                // This one list backs the grid adapter, the pager adapter and the page listener,
                // so a position means the same guide in all three.
                final List<Guide> guides = SimpleUrlItem.parseList(json.getString("guide"), new TypeToken<List<Guide>>() {
                });
                branTabAll = mView.findViewById(R.id.brand_tab_all);
                brandTabAllTitle = mView.findViewById(R.id.brand_tab_all_title);
                brandTabAllBg = mView.findViewById(R.id.brand_tab_all_bg);
                brandTabTitle = mView.findViewById(R.id.brand_layout);
                guidesGrid = (GridView) mView.findViewById(R.id.brand_tab_all_grid);
                branTabAll.setOnClickListener(this);
                // The grid starts with cell 0 highlighted.
                final GuideAdapter guideAdapter = new GuideAdapter(getActivity(), guides, 0);
                guidesGrid.setAdapter(guideAdapter);
                // Tapping a cell scrolls the pager to that page, highlights the cell and closes
                // the drop-down.
                guidesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mViewPager.setCurrentItem(position, true);
                        guideAdapter.selectItem(position);
                        dismissAllTab();
                    }
                });
                // Keeps up to four pages on each side of the current one alive instead of
                // destroying them.
                mViewPager.setOffscreenPageLimit(4);
                // A new adapter is made for each reply, but getItem pulls fragments from the
                // cache, so lists for known guide ids survive.
                brandPagerAdapter = new BrandPagerAdapter(getChildFragmentManager(), guides);
                mViewPager.setAdapter(brandPagerAdapter);
                mViewPager.setCurrentItem(selected);
                TabPageIndicator indicatorView = (TabPageIndicator) mView.findViewById(R.id.brand_tab_indicator);
                indicatorView.setViewPager(mViewPager);
                indicatorView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        guideAdapter.selectItem(position);
                        MainPageFragment.this.selected = position;
                        // The lookup is null when the page's fragment has not been created yet,
                        // hence the check below.
                        currentBrandListFragments = brandListFragments.get(guides.get(position).getGuideId());
                        if (currentBrandListFragments != null) {
                            currentBrandListFragments.setSelection(0);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
            // Wired outside the code check, so the arrow is set up even when the reply is not a
            // success; showAllTab returns without acting while branTabAll is still null.
            mView.findViewById(R.id.brand_tab_indicator_arror).setOnClickListener(this);
        } catch (Exception e) {
            // Any exception, whether JSON or view lookup, is saved to the crash file and logged,
            // then swallowed.
            CrashHandler.saveCrashInfo2File(e, getClass().getName());
            LogUtil.e("error", "error : " + e.getMessage());
        }
    }

    /**
     * Guide list for the drop-down grid; the 0 resource ids passed to super are never used because
     * getView inflates its own row layout. mSelected is the one row drawn as selected.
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
                // The name view is kept in the tag, so recycled rows skip findViewById.
                convertView.setTag(guideNameView);
            } else {
                guideNameView = (TextView) convertView.getTag();
            }
            guideNameView.setText(getItem(position).getName());
            // Only the row at mSelected gets the selected state; the row layout decides how that
            // state looks.
            guideNameView.setSelected(position == mSelected);
            return convertView;
        }
    }

    /**
     * Acts only once setupView has found the panel and while it is not visible: it hides the tab
     * bar, slides the grid in from one grid-height above to 0 over 260 ms, and fades the dim
     * background from 0.3 to 1 alpha.
     */
    private void showAllTab() {
        if (branTabAll != null && branTabAll.getVisibility() != View.VISIBLE) {
        brandTabTitle.setVisibility(View.GONE);
        branTabAll.setVisibility(View.VISIBLE);
        // Example: a 400 px tall grid starts at translationY -400 and ends at 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(guidesGrid, "translationY", -guidesGrid.getHeight(), 0f);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(260);
        objectAnimator.start();
        brandTabAllBg.setBackgroundColor(Color.parseColor("#88000000"));
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(brandTabAllBg, "alpha", 0.3f, 1f);
        objectAnimatorAlpha.setDuration(260);
        objectAnimatorAlpha.start();
        }
    }

    /**
     * Reverses showAllTab over 150 ms; the panel is hidden and the tab bar restored only when the
     * fade ends, so the panel stays on screen while it animates out. branTabAll must already be
     * set by setupView.
     */
    private void dismissAllTab() {
        if (View.INVISIBLE != branTabAll.getVisibility()) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(guidesGrid, "translationY", 0f, -guidesGrid.getHeight());
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(150);
        objectAnimator.start();
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(brandTabAllBg, "alpha", 1f, 0.3f);
        objectAnimatorAlpha.setDuration(150);
        objectAnimatorAlpha.start();
        // Adding the listener after start() still works, because it is attached before the 150 ms
        // animation can finish.
        objectAnimatorAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                branTabAll.setVisibility(View.INVISIBLE);
                brandTabTitle.setVisibility(View.VISIBLE);
            }
        });
        }
    }

    /**
     * 品牌页适配器
     */
    private class BrandPagerAdapter extends FragmentPagerAdapter {
        /**
         * The same guide list setupView passes to the grid, so page positions match grid
         * positions.
         */
        private List<Guide> mGuides;

        public BrandPagerAdapter(FragmentManager fm, List<Guide> guides) {
            super(fm);
            mGuides = guides;
        }

        @Override
        public int getCount() {
            return mGuides.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for pages its FragmentManager does not already
            // hold; the cache lookup by guide id then decides whether a new fragment is made.
            String guideId = mGuides.get(position).getGuideId();
            BrandListFragment brandListFragment = brandListFragments.get(guideId);
            if (brandListFragment == null) {
                brandListFragment = BrandListFragment.newInstance(guideId, mGuides.get(position).getName());
                brandListFragments.put(guideId, brandListFragment);
                // The first fragment ever created becomes the current one until onPageSelected
                // replaces it.
                if (currentBrandListFragments == null) {
                    currentBrandListFragments = brandListFragment;
                }
            }
            return brandListFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mGuides.get(position).getName();
        }
    }

    @Override
    public void onClick(View v) {
        // The label opens a web page through Nav, the arrow opens the drop-down, and a tap on the
        // open panel closes it.
        switch (v.getId()) {
            case R.id.tv_my_attr:
                Nav.from(getActivity()).toUri("http://m.shop.example/my-attr.html");
                break;
            case R.id.brand_tab_indicator_arror:
                showAllTab();
                break;
            case R.id.brand_tab_all:
                dismissAllTab();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing on both agents, closed in onPause.
        MobclickAgent.onPageStart("MainPageFragment");
        TCAgent.onPageStart(getActivity(), "page_home");
    }

    /**
     * 根据用户筛选属性显示标题
     */
    private void initAttr() {
        // Reads the stored filter code; unknown codes fall to the default label, which is the same
        // as ALL.
        int filter = CacheService.getUserFilter(getActivity());
        switch (filter) {
            case ALL:
                tvAttr.setText("我的定制");
                break;
            case BABY:
                tvAttr.setText("婴幼儿");
                break;
            case PREGNANT:
                tvAttr.setText("孕妈");
                break;
            case SMALL:
                tvAttr.setText("小童");
                break;
            case BOY:
                tvAttr.setText("男童");
                break;
            case GIRL:
                tvAttr.setText("女童");
                break;
            default:
                tvAttr.setText("我的定制");
                break;
        }
    }

    /**
     * Its only effect is clearing is_first on the first reply.
     */
    private void initUpdate() {
        if (is_first) {
            is_first = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainPageFragment");
        TCAgent.onPageEnd(getActivity(), "page_home");
    }

    /**
     * Returns false after closing an open drop-down, so that back press only closes the panel;
     * returns true otherwise.
     */
    public boolean goBack() {
        if (branTabAll != null && View.INVISIBLE != branTabAll.getVisibility()) {
            dismissAllTab();
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is handled; only RESULT_OK results are acted on.
        if (resultCode == getActivity().RESULT_OK) {
            Bundle extras = data.getExtras();
            String scanResult = extras.getString("result");
            if(scanResult.indexOf("http://")<0 && scanResult.indexOf("https://")<0){
                scanResult="http://"+scanResult;
            }
            // HomePageFragment.isShopHost decides: product_detail pages open ProductDetailActivity
            // with the goods_id query value, other shop pages open in the browser, and any other
            // address gets a toast.
            if(HomePageFragment.isShopHost(scanResult)){
                if(scanResult.contains("product_detail.html")){
                    Uri uri=Uri.parse(scanResult);
                    String goodsId=uri.getQueryParameter("goods_id");
                    Intent intent=new Intent(getActivity(), ProductDetailActivity.class);
                    intent.putExtra("productId",goodsId);
                    intent.putExtra("umengEvent", "首页;扫描;unknown;unknown");
                    startActivity(intent);

                }else{
                    // Writes onto the shared browser intent from onActivityCreated, so extras from
                    // an earlier scan stay on it and are replaced by these.
                    intent.putExtra("url", scanResult);
                    intent.putExtra("isShare", true);
                    intent.putExtra("isqc", true);
                    startActivity(intent);
                }
            }else{
                Toast.makeText(getActivity(), "神爸中找不到对应的商品", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Public entry to the base class's hideLoading for callers outside this fragment.
     */
    public void hideLoad(){
        hideLoading();
    }

    /**
     * Starts true and is read only by initUpdate.
     */
    private boolean is_first=true;

}
