/*
 * Shows one category's goods in a paged grid under a header with a banner and a sort and filter
 * bar, and reloads the list whenever stock, sort, price order or filter settings change. Each
 * change resets the page to 1 and calls getSortData, which asks CategoryServiec for one page. Its
 * callback clears the list on page 1 and then appends that page's goods. The bar exists twice,
 * once inside the scrolling header and once as a fixed overlay shown after the header scrolls
 * away, and every click updates both copies. Filter choices come back from GroupFilterActivity as
 * a FilterConfirmEvent on the event bus, which the activity registers for in onCreate.
 */
package com.belbelio.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.uikit.component.refresh.HeaderGridView;
import com.quabelor.uikit.component.refresh.PullToRefreshBase;
import com.quabelor.uikit.component.refresh.PullToRefreshGridView;
import com.quabelor.uikit.feature.view.TImageView;
import com.quabelor.util.ConnectionUtil;
import com.quabelor.util.PageUtil;
import com.belbelio.market.R;
import com.belbelio.market.adapter.CategoryShowAdapter;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.event.FilterConfirmEvent;
import com.belbelio.market.model.CategoryShowModel;
import com.belbelio.market.model.Goods;
import com.belbelio.market.service.CategoryServiec;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Handles the bar clicks for both bar copies through onClick and the title bar's right button
 * through onRightClick.
 */
public class CategoryShowActivity extends BaseFragmentActivity implements TitleBar.OnRightClickListener {

    private TitleBar titlebar;
    public PullToRefreshGridView gridViewPull;
    private HeaderGridView mGridView;
    /**
     * The fixed copy of the sort and filter bar. The scroll listener fades it in once the header
     * is nearly scrolled out, and page-1 loads hide it again.
     */
    private LinearLayout llSelectLayout;
    /**
     * Each pair holds one view from the fixed bar and its twin from the header, and both are
     * styled together so the two bars always look the same.
     */
    private LinearLayout llHave, llHeaderHave;
    private LinearLayout llFilter, llHeaderFilter;
    private LinearLayout llPrice, llHeaderPrice;
    private LinearLayout llSales, llHeaderSales;
    private ImageView ivSales, ivHeaderSales;
    private ImageView ivHave, ivHeaderHave;
    private ImageView ivPrice, ivHeaderPrice;
    private ImageView ivFilter, ivHeaderFilter;
    private TextView tvSales, tvHeaderSales;
    private TextView tvHave, tvHeaderHave;
    private TextView tvPrice, tvHeaderPrice;
    private TextView tvFilter, tvHeaderFilter;
    private LinearLayout llHeaderBannerSelect;
    private LinearLayout llNotMoreFootView;
    private TextView tvNotGoods;
    private LayoutInflater mInflater;
    private View mHeaderView;
    private CategoryShowAdapter mAdapter;
    private PageUtil pageUtil;
    /**
     * Sort direction sent to the service. It is empty until a sales or price sort is chosen, so
     * the first load sends no sort.
     */
    private String order = "";
    /**
     * Stock filter flag sent as a string. The bar click switches it between "0" and "1".
     */
    private String stock = "0";
    private String sort = "";
    /**
     * Attribute filter id taken from FilterConfirmEvent. It is empty when no filter is active.
     */
    private String attrId = "";
    private static final String TOTALSALE = "totalsale";
    private static final String PRICE = "price";
    private static final String DESC = "desc";
    private static final String ASC = "asc";
    private static final String HAVE_GOOD = "1";
    private static final String ALL_GOOD = "0";
    private TImageView banner;
    private Intent groupFilterIntent;
    /**
     * True when sales is not the current sort. Only then does a sales click reload, so repeated
     * sales clicks do nothing.
     */
    private boolean isSalesFirst = true;
    /**
     * True when the next price click should sort ascending. Each price click flips it, alternating
     * up and down arrows.
     */
    private boolean isPriceFirst = true;
    private ArrayList<Goods> dataList = new ArrayList<>();
    /**
     * Set while a request is in flight so a pull-up cannot start a second page load. The offline
     * branch of getSortData never sets it.
     */
    private boolean isLoading = false;
    /**
     * Raised for every request. A callback whose captured number no longer matches is dropped, so
     * a slow old response cannot overwrite a newer list.
     */
    private int requestSeq = 0;
    private String catId = "";
    private String brand = "";
    private String catName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_show);
        // Registration is guarded so that a second onCreate on the same instance cannot register
        // the activity twice.
        if (!EventBusManager.getEventBust().isRegistered(this)){
            EventBusManager.getEventBust().register(this);
        }
        initViews();
        initHeaderViews();
        initData();
        initListener();
        // The full-screen loading view is shown before the first page request. The callback hides
        // it on every outcome.
        showLoading(true);
        getSortData();
    }

    private void initViews() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.setOnRightClickListener(this);
        gridViewPull = (PullToRefreshGridView) findViewById(R.id.pull_gv_category_show);
        llSelectLayout = (LinearLayout) findViewById(R.id.select_layout);
        llHave = (LinearLayout) findViewById(R.id.ll_have);
        llFilter = (LinearLayout) findViewById(R.id.ll_filter);
        llPrice = (LinearLayout) findViewById(R.id.ll_price);
        llSales = (LinearLayout) findViewById(R.id.ll_sales);
        ivSales = (ImageView) findViewById(R.id.iv_sales);
        ivHave = (ImageView) findViewById(R.id.iv_have);
        ivPrice = (ImageView) findViewById(R.id.iv_price);
        ivFilter = (ImageView) findViewById(R.id.iv_filter);
        tvSales = (TextView) findViewById(R.id.tv_sales);
        tvHave = (TextView) findViewById(R.id.tv_have);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvFilter = (TextView) findViewById(R.id.tv_filter);
        llNotMoreFootView = (LinearLayout) findViewById(R.id.ll_no_more_foot_view);
        tvNotGoods = (TextView) findViewById(R.id.tv_not_goods);
    }

    private void initHeaderViews() {
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because it is added to the grid as a header view in initData.
        mHeaderView = mInflater.inflate(R.layout.header_category_show,null);
        banner = (TImageView)mHeaderView.findViewById(R.id.banner);
        llHeaderHave = (LinearLayout) mHeaderView.findViewById(R.id.ll_have);
        llHeaderFilter = (LinearLayout) mHeaderView.findViewById(R.id.ll_filter);
        llHeaderPrice = (LinearLayout) mHeaderView.findViewById(R.id.ll_price);
        llHeaderSales = (LinearLayout) mHeaderView.findViewById(R.id.ll_sales);
        ivHeaderSales = (ImageView) mHeaderView.findViewById(R.id.iv_sales);
        ivHeaderHave = (ImageView) mHeaderView.findViewById(R.id.iv_have);
        ivHeaderPrice = (ImageView) mHeaderView.findViewById(R.id.iv_price);
        ivHeaderFilter = (ImageView) mHeaderView.findViewById(R.id.iv_filter);
        tvHeaderSales = (TextView) mHeaderView.findViewById(R.id.tv_sales);
        tvHeaderHave = (TextView) mHeaderView.findViewById(R.id.tv_have);
        tvHeaderPrice = (TextView) mHeaderView.findViewById(R.id.tv_price);
        tvHeaderFilter = (TextView) mHeaderView.findViewById(R.id.tv_filter);
    }

    private void initData() {
        groupFilterIntent = new Intent(context, GroupFilterActivity.class);
        // Only pulling up at the end is enabled, and it is used to load the next page. Pulling
        // down does nothing.
        gridViewPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pageUtil = new PageUtil();
        pageUtil.setPageNo(1);
        mAdapter = new CategoryShowAdapter(dataList,context);
        mAdapter.setShowType(1);
        mGridView = gridViewPull.getRefreshableView();
        // The header must be added before any adapter is set. The grid gets its adapter only when
        // page 1 arrives.
        mGridView.addHeaderView(mHeaderView);

        catId = getIntent().getStringExtra("catId");
        catName = getIntent().getStringExtra("catName");


        // The title is the category name from the intent followed by a fixed suffix.
        titlebar.setTitle(catName + "分类");
    }

    private void initListener() {
        llHave.setOnClickListener(this);
        llHeaderHave.setOnClickListener(this);
        llPrice.setOnClickListener(this);
        llHeaderPrice.setOnClickListener(this);
        llSales.setOnClickListener(this);
        llHeaderSales.setOnClickListener(this);
        llFilter.setOnClickListener(this);
        llHeaderFilter.setOnClickListener(this);
        gridViewPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                // A pull-up during a running request is ignored, so the page number cannot jump
                // two steps. The pull indicator then stays until that request ends.
                if (!isLoading) {
                    pageUtil.setPageNo(pageUtil.getNextPage());
                    getSortData();
                }

            }
        });

        gridViewPull.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getScrollY estimates the pixel offset. The fixed bar appears once that passes
                // the header height less 30 px, for example past 370 for a 400 px header. It is
                // checked only when the scroll state changes, not on every frame.
                if (getScrollY(view) > mHeaderView.getHeight() - 30) {
                    if (llSelectLayout.getVisibility() == View.GONE) {
                        Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.banner_alpha_in);
                        llSelectLayout.startAnimation(mAnimation);
                        llSelectLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (llSelectLayout.getVisibility() == View.VISIBLE) {
                        Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.banner_alpha_out);
                        llSelectLayout.startAnimation(mAnimation);
                        llSelectLayout.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The "no more" footer is shown only when the last item is on screen and the last
                // page is already loaded. Otherwise it is hidden, including while the grid is
                // empty.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0
                        && pageUtil.isLastPage()) {
                    llNotMoreFootView.setVisibility(View.VISIBLE);
                } else {
                    llNotMoreFootView.setVisibility(View.GONE);
                }
            }
        });
    }


    private void getSortData() {
        if (ConnectionUtil.haveConnection(context)) {
            isLoading = true;
            // Captures this request's number for the callback. The pre-increment makes the first
            // request 1.
            final int seq = ++requestSeq;
            CategoryServiec.getCategoryShow(context, catId, brand,
                    attrId, sort, order, stock, String.valueOf(pageUtil.getPageNo()), new CategoryServiec.ICategoryListener() {
                        @Override
                        public void beforeModify() {

                        }

                        @Override
                        public void afterModify(boolean success, Object object) {
                            // A newer request has started since this one, so its result is dropped
                            // and the loading state is left to the newer callback.
                            if (seq != requestSeq) {
                                return;
                            }
                            // These run on every completion of the latest request, successful or not, so the loading
                            // indicator and pull state never stay stuck.
                            hideLoading();
                            gridViewPull.onRefreshComplete();
                            isLoading = false;
                            if (success) {
                                CategoryShowModel showModel = (CategoryShowModel) object;
                                if (showModel != null) {
                                    // Page 1 means a fresh query, so the banner, list contents and
                                    // adapter are all reset before the goods are appended.
                                    if (1 == pageUtil.getPageNo()) {
                                        llSelectLayout.setVisibility(View.GONE);

                                        //加载广告图片
                                        if(showModel.getCls()!=null && "1".equals(showModel.getCls().getIs_banner()) && !TextUtils.isEmpty(showModel.getCls().getApp_banner_img())){
                                            banner.setVisibility(View.VISIBLE);
                                            VolleyTool.getInstance(context).displayImage(showModel.getCls().getApp_banner_img(),banner);
                                        }else{
                                            banner.setVisibility(View.GONE);
                                        }



                                        // Clearing the shared list in place keeps the adapter and
                                        // list pointing at the same data.
                                        if (dataList != null) {
                                            dataList.clear();
                                        }
                                        mAdapter.setStatus(showModel.getIsPromotion());
                                        // Setting the adapter again returns the grid to the top
                                        // for the new query.
                                        mGridView.setAdapter(mAdapter);

                                        llNotMoreFootView.setVisibility(View.GONE);
                                    }

                                    if (showModel.getGoods() != null && showModel.getGoods().size() > 0) {
                                        tvNotGoods.setVisibility(View.GONE);
                                        dataList.addAll(showModel.getGoods());
                                        mAdapter.notifyDataSetChanged();
                                        // For example, with pageNo 3 and totalPage 3 this is the
                                        // last page, so pull-up is turned off. With pageNo 2 it
                                        // stays PULL_FROM_END.
                                        if (pageUtil.getPageNo() >= showModel.getTotalPage()) {
                                            pageUtil.setLastPage(true);
                                            mAdapter.setLastPage(true);
                                            mHeaderView.setVisibility(View.VISIBLE);
                                            gridViewPull.setMode(PullToRefreshBase.Mode.DISABLED);
                                        } else {
                                            pageUtil.setLastPage(false);
                                            mAdapter.setLastPage(false);
                                            gridViewPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                        }
                                    }else {
                                        tvNotGoods.setVisibility(View.VISIBLE);
                                        gridViewPull.setMode(PullToRefreshBase.Mode.DISABLED);
                                    }

                                }
                            } else {
                                // Only a failed first page replaces the screen with the retry
                                // view. Failures on later pages end the pull animation above and
                                // step the page number back.
                                if (1 == pageUtil.getPageNo()) {
                                    loadingFail(refreshOnClickListener);
                                } else {
                                    // Undoes the increment made by the pull-up so the next pull
                                    // asks for the same page again.
                                    pageUtil.setPageNo(pageUtil.getPageNo() - 1);
                                }
                            }
                        }
                    });
        } else {
            hideLoading();
            // Offline works the same way: page 1 shows the retry view and later pages stop
            // the pull indicator and step the page number back.
            if (1 == pageUtil.getPageNo()) {
                loadingFail(refreshOnClickListener);
            } else {
                pageUtil.setPageNo(pageUtil.getPageNo() - 1);
                gridViewPull.onRefreshComplete();
            }
        }
    }

    /**
     * Retry handler for the failure view. It hides that view and loads again with the current page
     * number, which is 1 whenever this view is shown.
     */
    View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideFail();
            showLoading(true);
            getSortData();
        }
    };

    @Override
    public void onClick(View v) {
        if (v == llHave || v == llHeaderHave) {
            // Flips between all goods ("0") and in-stock only ("1"), restyling both bars, and then
            // reloads from page 1.
            if ("0".equals(stock)) {
                stock = "1";
                tvHave.setTextColor(getResources().getColor(R.color.title_bar_bg));
                ivHave.setImageResource(R.drawable.session_have_good);

                tvHeaderHave.setTextColor(getResources().getColor(R.color.title_bar_bg));
                ivHeaderHave.setImageResource(R.drawable.session_have_good);
            } else {
                stock = "0";
                tvHave.setTextColor(getResources().getColor(R.color.text_default_6));
                ivHave.setImageResource(R.drawable.session_no_good);

                tvHeaderHave.setTextColor(getResources().getColor(R.color.text_default_6));
                ivHeaderHave.setImageResource(R.drawable.session_no_good);
            }
            pageUtil.setPageNo(1);
            // Uses the lighter loading indicator for this reload.
            showLoading(false);
            getSortData();
        } else if (v == llSales || v == llHeaderSales) {
            // When sales is newly chosen, resets the page to 1 and greys out both sort indicators
            // before it is highlighted.
            if (isSalesFirst) {
                // Only a switch to sales greys out both sort buttons and resets the page. Once
                // sales is active, later clicks leave the state unchanged.
                clearAllStatus();
            }
            // Switching to sales means the next price click starts ascending again.
            isPriceFirst = true;
            sort = TOTALSALE;
            tvSales.setTextColor(getResources().getColor(R.color.title_bar_bg));
            tvHeaderSales.setTextColor(getResources().getColor(R.color.title_bar_bg));
            // Sales always sorts descending. The request goes out only the first time sales is
            // chosen after another sort.
            if (isSalesFirst) {
                ivSales.setImageResource(R.drawable.session_red_arrow_down);
                ivHeaderSales.setImageResource(R.drawable.session_red_arrow_down);
                order = DESC;
                isSalesFirst = false;
                pageUtil.setPageNo(1);
                showLoading(false);
                getSortData();
            }
        } else if (v == llPrice || v == llHeaderPrice) {
            // Every price click resets both sort styles and the page first, so the arrow chosen
            // below is the only one highlighted.
            clearAllStatus();
            // Lets a later sales click count as a new choice and reload.
            isSalesFirst = true;
            sort = PRICE;
            tvPrice.setTextColor(getResources().getColor(R.color.title_bar_bg));
            tvHeaderPrice.setTextColor(getResources().getColor(R.color.title_bar_bg));
            // The first price click sorts ascending and the next descending. Starting with
            // isPriceFirst true gives asc, then desc, then asc.
            if (isPriceFirst) {
                ivPrice.setImageResource(R.drawable.session_red_arrow_up);
                ivHeaderPrice.setImageResource(R.drawable.session_red_arrow_up);
                order = ASC;
                isPriceFirst = false;
            } else {
                ivPrice.setImageResource(R.drawable.session_red_arrow_down);
                ivHeaderPrice.setImageResource(R.drawable.session_red_arrow_down);
                order = DESC;
                isPriceFirst = true;
            }
            pageUtil.setPageNo(1);
            showLoading(false);
            getSortData();
        } else if (v == llFilter || v == llHeaderFilter) {
            groupFilterIntent.putExtra("catId",catId);
            // The filter screen receives the brand and attribute ids joined into one string.
            groupFilterIntent.putExtra("attrId", brand+attrId);
            startActivity(groupFilterIntent);
        }
    }

    public void clearAllStatus() {
        // Resets the page to 1 as well as the styles, so callers that reload after this start from
        // the first page.
        pageUtil.setPageNo(1);
        tvPrice.setTextColor(getResources().getColor(R.color.text_default_9));
        tvHeaderPrice.setTextColor(getResources().getColor(R.color.text_default_9));
        ivPrice.setImageResource(R.drawable.session_black_arrow);
        ivHeaderPrice.setImageResource(R.drawable.session_black_arrow);
        tvSales.setTextColor(getResources().getColor(R.color.text_default_9));
        tvHeaderSales.setTextColor(getResources().getColor(R.color.text_default_9));
        ivSales.setImageResource(R.drawable.session_black_arrow);
        ivHeaderSales.setImageResource(R.drawable.session_black_arrow);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both analytics libraries are given the same page name, one starting and ending it in
        // onResume and onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("CategoryShowActivity");
        TCAgent.onPageStart(context, "CategoryShowActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("CategoryShowActivity");
        TCAgent.onPageEnd(context, "CategoryShowActivity");
    }

    @Override
    public void onRightClick() {
        share();
    }

    private void share() {
    }

    /**
     * Receives the filter result posted on the event bus. The empty-list text is changed first so
     * that an empty result now asks the user to filter again.
     */
    public void onEventMainThread(FilterConfirmEvent event) {
        tvNotGoods.setText("暂无商品信息，请重新筛选");
        // A cleared filter always greys out the filter button, but reloads only if a brand or
        // attribute was active, so clearing an empty filter sends no request.
        if(event.isClean() ){
                tvFilter.setTextColor(getResources().getColor(R.color.text_default_6));
                ivFilter.setImageResource(R.drawable.session_check_nonel);
                tvHeaderFilter.setTextColor(getResources().getColor(R.color.text_default_6));
                ivHeaderFilter.setImageResource(R.drawable.session_check_nonel);
            if (!TextUtils.isEmpty(attrId) || !TextUtils.isEmpty(brand)) {
                attrId = "";
                brand = "";
                pageUtil.setPageNo(1);
                showLoading(false);
                getSortData();
            }
        }else if(!event.isClean()){
            tvFilter.setTextColor(getResources().getColor(R.color.title_bar_bg));
            ivFilter.setImageResource(R.drawable.session_check_press);
            tvHeaderFilter.setTextColor(getResources().getColor(R.color.title_bar_bg));
            ivHeaderFilter.setImageResource(R.drawable.session_check_press);
            // Reloads only when the attribute or brand id differs from the current one. Confirming
            // the same selection again only restyles the button.
            if(!(attrId.equals(event.getFilterAttrId()) && brand.equals(event.getFilterBrandId()))){
                attrId = event.getFilterAttrId();
                brand = event.getFilterBrandId();
                pageUtil.setPageNo(1);
                showLoading(false);
                getSortData();
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters when the activity is destroyed, so later FilterConfirmEvents no longer reach
        // it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Estimates the list's scroll offset in pixels from the first visible child, assuming every
     * row has that child's height. For example, first position 2, row height 300 and top -50 give
     * 50 + 600 = 650. An empty list returns 0.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }
}
