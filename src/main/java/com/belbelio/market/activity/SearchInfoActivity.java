/*
 * Shows a paged grid of goods for one search keyword, with a stock toggle, sales and price
 * sorting, and attribute filters chosen on GroupFilterActivity. Every change to the query sets the
 * page to 1 and calls getSortData. That method sends keyWord, catId, brand, attrId, sort, order,
 * stock and the page number to SearchService.getSearchInfo. In its callback, page 1 replaces the
 * list and reattaches the adapter, later pages append, and totalPage decides whether pull-up stays
 * enabled. Filter results come in as FilterConfirmEvent through onEventMainThread, and a
 * SearchInfoEvent finishes this screen.
 */
package com.belbelio.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.uikit.component.refresh.HeaderGridView;
import com.quabelor.uikit.component.refresh.PullToRefreshBase;
import com.quabelor.uikit.component.refresh.PullToRefreshGridView;
import com.quabelor.util.ConnectionUtil;
import com.quabelor.util.PageUtil;
import com.belbelio.market.R;
import com.belbelio.market.adapter.CategoryShowAdapter;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.event.FilterConfirmEvent;
import com.belbelio.market.event.SearchInfoEvent;
import com.belbelio.market.model.CategoryShowModel;
import com.belbelio.market.model.Goods;
import com.belbelio.market.service.SearchService;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SearchInfoActivity extends BaseFragmentActivity implements TitleBar.OnRightClickListener {
	/**
	 * Stock values sent with the request: "0" for all goods, "1" for in-stock only.
	 */
	private static final String ALL_GOOD = "0";
	private static final String HAVE_GOOD = "1";

	/**
	 * The sort field and direction strings sent with the request. Both stay empty until the sales
	 * or price header is tapped.
	 */
	private static final String TOTALSALE = "totalsale";
	private static final String PRICE = "price";
	private static final String ASC = "asc";
	private static final String DESC = "desc";

	private ImageView leftIv;
	private ImageView rightIv;
	private TextView searchNameTv;
	private LinearLayout llNotContent;
	private LinearLayout llContent;
	private LinearLayout llNotMoreFootView;
	public PullToRefreshGridView gridViewPull;
	private HeaderGridView mGridView;

	private LinearLayout llHave;
	private LinearLayout llPrice;
	private LinearLayout llSales;
	private LinearLayout llFilter;
	private TextView tvSales;
	private TextView tvHave;
	private TextView tvPrice;
	private TextView tvFilter;
	private TextView tvNotGoods;

	private ImageView ivSales;
	private ImageView ivHave;
	private ImageView ivPrice;
	private ImageView ivFilter;

	private String order = "";
	private String stock = ALL_GOOD;
	private String sort = "";
	private String attrId = "";
	/**
	 * While true, the next sales tap requests data. Price taps reset it, so sales is fetched once
	 * per switch to it.
	 */
	private boolean isSalesFirst = true;
	/**
	 * Alternates price order: a true value gives ascending on the next tap, and false gives
	 * descending.
	 */
	private boolean isPriceFirst = true;

	private ArrayList<Goods> dataList = new ArrayList<Goods>();
	private CategoryShowAdapter adapter;
	private PageUtil pageUtil;
	/**
	 * Set before a pull-up fetch and cleared in every callback and offline path. It stops a second
	 * page request from starting while one is in flight.
	 */
	private boolean isLoading = false;
	/**
	 * Filter ids from the latest FilterConfirmEvent. They are empty when no filter is applied.
	 */
	private String catId = "";
	private String brand = "";
	private String keyWord = "";
	private Intent searchIntent;
	private Intent groupFilterIntent;

	// 上下滚动的距离
	private int getLastVisiblePosition = 0;
	private int lastVisiblePositionY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_info);

		// The guard avoids registering twice, which is needed before the onEventMainThread
		// handlers can receive events.
		if (!EventBusManager.getEventBust().isRegistered(this)) {
			EventBusManager.getEventBust().register(this);
		}

		initViews();
		initData();
		initListener();
		// The first request runs on page 1 with no sort, no filters and stock set to all.
		showLoading(true);
		getSortData();
	}

	private void initViews() {
		searchNameTv = (TextView) findViewById(R.id.tv_search_word);
		leftIv = (ImageView) findViewById(R.id.iv_back);
		rightIv = (ImageView) findViewById(R.id.iv_right);
		gridViewPull = (PullToRefreshGridView) findViewById(R.id.pull_gv_search_info);
		llContent = (LinearLayout) findViewById(R.id.layout_content);
		llNotContent = (LinearLayout) findViewById(R.id.layout_not_search_info);
		llNotMoreFootView = (LinearLayout) findViewById(R.id.ll_no_more_foot_view);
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
		tvNotGoods = (TextView) findViewById(R.id.tv_not_goods);

	}

	private void initData() {
		searchIntent = new Intent(this, SearchActivity.class);
		groupFilterIntent = new Intent(context, GroupFilterActivity.class);
		// Only pull-up at the end of the grid is used, to load the next page.
		gridViewPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pageUtil = new PageUtil();
		pageUtil.setPageNo(1);
		adapter = new CategoryShowAdapter(dataList, context);
		adapter.setShowType(1);

		mGridView = gridViewPull.getRefreshableView();

		keyWord = getIntent().getStringExtra("search_default_name");
		// All incoming extras, including the hot-word JSON and the current term, go to
		// searchIntent. Tapping the title then reopens SearchActivity with this term as its hint.
		searchIntent.putExtras(getIntent().getExtras());
		searchNameTv.setText(keyWord);

	}

	private void initListener() {
		llHave.setOnClickListener(this);
		llPrice.setOnClickListener(this);
		llSales.setOnClickListener(this);
		llFilter.setOnClickListener(this);
		leftIv.setOnClickListener(this);
		searchNameTv.setOnClickListener(this);
		gridViewPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
				if (!isLoading) {
					isLoading = true;
					// The page advances before the fetch. The failure and offline paths in
					// getSortData step it back by one.
					pageUtil.setPageNo(pageUtil.getNextPage());
					getSortData();
				}
			}

		});

		gridViewPull.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The bottom counts as reached when the last visible index equals the item count.
				// The "no more" footer shows there only on the last page, and totalItemCount > 0
				// keeps it hidden for an empty grid.
				if ((firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0)) {
					if (pageUtil.isLastPage()) {
						llNotMoreFootView.setVisibility(View.VISIBLE);
					} else {
						llNotMoreFootView.setVisibility(View.GONE);
					}

				} else {
					llNotMoreFootView.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * 获取搜索结果
	 */
	private void getSortData() {
		if (ConnectionUtil.haveConnection(context)) {
			SearchService.getSearchInfo(context, keyWord, catId, brand, attrId, sort, order, stock, String.valueOf(pageUtil.getPageNo()), new SearchService.ISearchListener() {
				@Override
				public void beforeModify() {
				}

				@Override
				public void afterModify(boolean isSuccees, Object obj) {
					// Every response, good or bad, ends the spinner, the pull animation and the
					// isLoading guard.
					hideLoading();
					gridViewPull.onRefreshComplete();
					isLoading = false;
					if (isSuccees) {
						CategoryShowModel data = (CategoryShowModel) obj;
						if (data != null) {
							// Page 1 is a fresh query. An empty result shows the no-content view
							// and returns before the list is cleared or the adapter touched.
							if (1 == pageUtil.getPageNo()) {
								if ((data.getGoods() == null || data.getGoods().size() <= 0)) {
									llNotContent.setVisibility(View.VISIBLE);
									return;
								} else {
									llNotContent.setVisibility(View.GONE);
								}
								if (dataList != null) {
									dataList.clear();
								}
								adapter.setStatus(data.getIsPromotion());
								mGridView.setAdapter(adapter);
							}
							dataList.addAll(data.getGoods());
							// For example, with pageNo 3 and totalPage 3 the page is marked last
							// and pull-up is disabled. With pageNo 2 it stays enabled.
							if (pageUtil.getPageNo() >= data.getTotalPage()) {
								pageUtil.setLastPage(true);
								adapter.setLastPage(true);
								gridViewPull.setMode(PullToRefreshBase.Mode.DISABLED);
							} else {
								pageUtil.setLastPage(false);
								adapter.setLastPage(false);
								gridViewPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							adapter.notifyDataSetChanged();

						} else {
							// A null model on page 1 means no results. On a later page it simply
							// stops further pull-up.
							if (1 == pageUtil.getPageNo()) {
								llNotContent.setVisibility(View.VISIBLE);
							} else {
								gridViewPull.setMode(PullToRefreshBase.Mode.DISABLED);
							}

						}

					} else if (1 == pageUtil.getPageNo()) {
						// A failed first page shows the fail view, whose retry listener hides it
						// and runs the same query again.
						loadingFail(refreshOnClickListener);
					} else {
						// Undoes the page advance from onPullUpToRefresh, so the next pull asks
						// for the same page again.
						pageUtil.setPageNo(pageUtil.getPageNo() - 1);
					}
				}
			});
		} else {
			hideLoading();
			isLoading = false;
			// Offline: page 1 shows the fail view, and later pages step back a page and end the
			// pull animation.
			if (1 == pageUtil.getPageNo()) {
				loadingFail(refreshOnClickListener);
			} else {
				pageUtil.setPageNo(pageUtil.getPageNo() - 1);
				gridViewPull.onRefreshComplete();
			}
		}
	}

	/**
	 * Retries the current query unchanged, with pageNo left as it was.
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
		if (v == llHave) {
			// Toggles between "0" and "1" and restyles the header, then reloads from page 1.
			if (ALL_GOOD.equals(stock)) { // 全部
				stock = HAVE_GOOD;
				tvHave.setTextColor(getResources().getColor(R.color.title_bar_bg));
				ivHave.setImageResource(R.drawable.session_have_good);
			} else { // 仅有货
				stock = ALL_GOOD;
				tvHave.setTextColor(getResources().getColor(R.color.text_default_6));
				ivHave.setImageResource(R.drawable.session_no_good);
			}
			pageUtil.setPageNo(1);
			showLoading(false);
			getSortData();
		} else if (v == llSales) {
			// Sales is always descending. clearAllStatus and page 1 are applied on every tap, but
			// a request is sent only on the first tap after switching from price or at start.
			clearAllStatus();
			isPriceFirst = true;
			sort = TOTALSALE;
			tvSales.setTextColor(getResources().getColor(R.color.title_bar_bg));
			ivSales.setImageResource(R.drawable.session_red_arrow_down);
			if (isSalesFirst) {
				order = DESC;
				isSalesFirst = false;
				pageUtil.setPageNo(1);
				showLoading(false);
				getSortData();
			}

		} else if (v == llPrice) {
			clearAllStatus();
			isSalesFirst = true;
			sort = PRICE;
			tvPrice.setTextColor(getResources().getColor(R.color.title_bar_bg));
			// Each tap flips direction: first tap ascending, second descending, third ascending
			// again.
			if (isPriceFirst) { // 升序
				ivPrice.setImageResource(R.drawable.session_red_arrow_up);
				order = ASC;
				isPriceFirst = false;
			} else {
				ivPrice.setImageResource(R.drawable.session_red_arrow_down);
				order = DESC;
				isPriceFirst = true;
			}
			pageUtil.setPageNo(1);
			showLoading(false);
			getSortData();
		} else if (v == llFilter) {

			// The three filter ids are joined into one string under the "attrId" key. The keyword
			// and a from_search flag are passed along too.
			groupFilterIntent.putExtra("attrId", brand + attrId + catId);
			groupFilterIntent.putExtra("search_default_name", keyWord);
			groupFilterIntent.putExtra("from_search", true);
			startActivity(groupFilterIntent);
		} else if (v == leftIv) {
			finish();
		} else if (v == searchNameTv) {
			startActivity(searchIntent);
		}

	}

	/**
	 * Sets page 1 and returns both the price and sales headers to the neutral colour and arrow.
	 * The caller then highlights the chosen one.
	 */
	public void clearAllStatus() {
		pageUtil.setPageNo(1);
		tvPrice.setTextColor(getResources().getColor(R.color.text_default_9));
		ivPrice.setImageResource(R.drawable.session_black_arrow);
		tvSales.setTextColor(getResources().getColor(R.color.text_default_9));
		ivSales.setImageResource(R.drawable.session_black_arrow);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SearchInfoActivity");
		TCAgent.onPageStart(context, "SearchInfoActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("SearchInfoActivity");
		TCAgent.onPageEnd(context, "SearchInfoActivity");
	}

	// 分享
	@Override
	public void onRightClick() {
		share();
	}

	private void share() {
	}

	/**
	 * A cleared filter reloads only if some id was set before. A confirmed filter reloads only if
	 * any of the three ids changed, so confirming the same selection twice sends one request.
	 */
	public void onEventMainThread(FilterConfirmEvent event) {
		tvNotGoods.setText("暂无商品信息，请重新筛选");
		if (event.isClean()) {
			tvFilter.setTextColor(getResources().getColor(R.color.text_default_6));
			ivFilter.setImageResource(R.drawable.session_check_nonel);
			if (!TextUtils.isEmpty(attrId) || !TextUtils.isEmpty(brand) || !TextUtils.isEmpty(catId)) {
				attrId = "";
				brand = "";
				catId = "";
				pageUtil.setPageNo(1);
				showLoading(false);
				getSortData();
			}
		} else {
			tvFilter.setTextColor(getResources().getColor(R.color.title_bar_bg));
			ivFilter.setImageResource(R.drawable.session_check_press);
			boolean sameAttr = attrId.equals(event.getFilterAttrId());
			boolean sameBrand = brand.equals(event.getFilterBrandId());
			boolean sameCat = catId.equals(event.getFilterCatId());
			if (!(sameAttr && sameBrand && sameCat)) {
				attrId = event.getFilterAttrId();
				brand = event.getFilterBrandId();
				catId = event.getFilterCatId();
				pageUtil.setPageNo(1);
				getSortData();
				showLoading(false);
			}
		}
	}

	/**
	 * Posted by SearchActivity just before it starts a new result screen, so this older one
	 * closes.
	 */
	public void onEventMainThread(SearchInfoEvent event) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// 按首个可见子项估算列表的滚动距离
	public int getScrollY(AbsListView view) {
		int scrollY = 0;
		View firstChild = view.getChildAt(0);
		if (firstChild != null) {
			int firstVisiblePosition = view.getFirstVisiblePosition();
			int top = firstChild.getTop();
			scrollY = -top + firstChild.getHeight() * firstVisiblePosition;
		}
		return scrollY;
	}

}
