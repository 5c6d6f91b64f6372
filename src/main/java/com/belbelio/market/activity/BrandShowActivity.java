/*
 * Shows one brand's goods in a paged grid, fetched through CategoryServiec with the brand id and
 * name read from the launching intent. onCreate sets up views, the adapter and listeners, then
 * requests page 1. Pulling up past the end asks for the next page, while the sort bar (stock
 * filter, sales, price, default) resets to page 1 and fetches again. The fields stock, sort and
 * order are sent with every request, and pageUtil keeps the page number and last-page flag that
 * the callback and scroll listener share. A sequence counter lets only the newest response change
 * the list.
 */
package com.belbelio.market.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.uikit.component.refresh.HeaderGridView;
import com.quabelor.uikit.component.refresh.PullToRefreshBase;
import com.quabelor.uikit.component.refresh.PullToRefreshBase.Mode;
import com.quabelor.uikit.component.refresh.PullToRefreshBase.OnRefreshListener2;
import com.quabelor.uikit.component.refresh.PullToRefreshGridView;
import com.quabelor.util.ConnectionUtil;
import com.quabelor.util.PageUtil;
import com.belbelio.market.R;
import com.belbelio.market.adapter.CategoryShowAdapter;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.model.CategoryShowModel;
import com.belbelio.market.model.Goods;
import com.belbelio.market.service.CategoryServiec;
import com.belbelio.market.service.CategoryServiec.ICategoryListener;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 品牌的商品展示
 */
public class BrandShowActivity extends BaseFragmentActivity implements TitleBar.OnRightClickListener{
	
	/**
	 * Holds the current page number, starting at 1, and the last-page flag that both the result
	 * callback and the scroll listener read.
	 */
	private PageUtil pageUtil;
	
	public PullToRefreshGridView gridViewPull;
	/**
	 * 默认
	 */
	private LinearLayout llDefault;
	/**
	 * 是否有货
	 */
	private LinearLayout llHave;
	/**
	 * 价格
	 */
	private LinearLayout llPrice;
	/**
	 * 销量
	 */
	private LinearLayout llSales;
	/**
	 * Sort bar, shown when goods arrive and hidden when the result is empty.
	 */
	private LinearLayout llSelectView;
	/**
	 * Footer shown only when the grid is scrolled to its end on the last page.
	 */
	private LinearLayout llNotMoreFootView;
	/**
	 * 销量是否第一次点击
	 */
	private boolean isSalesFirst = true;
	/**
	 * 价格是否第一次点击
	 */
	private boolean isPriceFirst = true;
	private ImageView ivSales,ivHave,ivPrice;
	private TextView tvSales,tvHave,tvPrice,tvDefault,tvNotGoods;
	private ArrayList<Goods> dataList = new ArrayList<Goods>();
	private CategoryShowAdapter adapter;
	private HeaderGridView mGridView;
	/**
	 * 是否正在加载
	 */
	private boolean isLoading =false;
	/**
	 * Raised by one per request; a callback whose captured number no longer matches is ignored.
	 */
	private int requestSeq = 0;
	private TitleBar titlebar ;//标题栏
	
	/**
	 * Query parameters sent with every request; empty sort and order mean the default ordering,
	 * and stock starts at ALL_GOOD.
	 */
	private String order="";
    private String stock="0";
    private String sort="";
    private String attrId ="";
    private static final String TOTALSALE = "totalsale";
    private static final String DESC = "desc";
    private static final String PRICE = "price";
    private static final String ASC = "asc";
    private static final String ALL_GOOD = "0";  //查看全部商品
    private static final String HAVE_GOOD = "1"; //查看有货商品
    
    
    private String brandId ="";
    private String brandName="";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_show);
		initViews();
		initData();
		initListener();
		// The first request runs with the loading view passed true; filter clicks in onClick pass
		// false.
		showLoading(true);
		getSortData();
	}

	private void initViews() {
		titlebar = (TitleBar)findViewById(R.id.titlebar);
		titlebar.setOnRightClickListener(this);
		
		gridViewPull = (PullToRefreshGridView)findViewById(R.id.pull_gv_category_show);
		
		//选择框
		llHave = (LinearLayout)findViewById(R.id.ll_have);
		llDefault = (LinearLayout)findViewById(R.id.ll_default);
		llPrice = (LinearLayout)findViewById(R.id.ll_price);
		llSales = (LinearLayout)findViewById(R.id.ll_sales);
		ivSales = (ImageView)findViewById(R.id.iv_sales);
		ivHave = (ImageView)findViewById(R.id.iv_have);
		ivPrice = (ImageView)findViewById(R.id.iv_price);
		tvSales = (TextView)findViewById(R.id.tv_sales);
		tvHave = (TextView)findViewById(R.id.tv_have);
		tvPrice = (TextView)findViewById(R.id.tv_price);
		tvDefault = (TextView)findViewById(R.id.tv_default);
		llNotMoreFootView = (LinearLayout)findViewById(R.id.ll_no_more_foot_view);
		tvNotGoods = (TextView)findViewById(R.id.tv_not_goods);
		llSelectView=(LinearLayout)findViewById(R.id.select_layout);
	}

	private void initData() {
		// Only paging from the end is enabled; the callback switches to DISABLED once the last
		// page or an empty result arrives.
		gridViewPull.setMode(Mode.PULL_FROM_END);
		pageUtil = new PageUtil();
		pageUtil.setPageNo(1);
		adapter = new CategoryShowAdapter(dataList,context);
		adapter.setShowType(2);
		mGridView = gridViewPull.getRefreshableView();
		mGridView.setAdapter(adapter);
		
		brandId = getIntent().getStringExtra("brandId");
		brandName = getIntent().getStringExtra("brandName");
		
		titlebar.setTitle(brandName+"品牌");
	}
	
	/**
	 * 设置监听
	 */
	private void initListener() {
		llHave.setOnClickListener(this);
		llPrice.setOnClickListener(this);
		llSales.setOnClickListener(this);
		// Default is the active sort at start, so its listener stays off; onClick turns these
		// listeners on and off so the active option cannot be clicked again.
		llDefault.setOnClickListener(null);
		//刷新监听
		gridViewPull
				.setOnRefreshListener(new OnRefreshListener2<HeaderGridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<HeaderGridView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<HeaderGridView> refreshView) {
						// Skips paging while a request is in flight, so the page number is not
						// advanced twice.
						if (!isLoading) {
							pageUtil.setPageNo(pageUtil.getNextPage());
							getSortData();
						}
					}
				});
		gridViewPull.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: 20 items, first visible 14 and 6 visible gives 14 + 6 = 20, so the
				// footer shows only if pageUtil marks the last page.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& totalItemCount > 0 && pageUtil.isLastPage()) {
					llNotMoreFootView.setVisibility(View.VISIBLE);
				} else {
					llNotMoreFootView.setVisibility(View.GONE);
				}

			}
		});
		
	}
	
	/**
	 * 获取数据
	 */
	private void getSortData() {
		if(ConnectionUtil.haveConnection(context)){
			isLoading = true;
			// Pre-increment captures this request's number; if the third request is pending when a
			// filter click starts the fourth, the third's callback returns early.
			final int seq = ++requestSeq;
			CategoryServiec.getCategoryShow(context, "", brandId, attrId, sort, order, stock,String.valueOf(pageUtil.getPageNo()), new ICategoryListener() {
				
				@Override
				public void beforeModify() {
					
				}
				
				@Override
				public void afterModify(boolean result, Object object) {
					if (seq != requestSeq) {
						return;
					}
					// These run for every response to the latest request, including a failure or a null model, so the
					// loading view and refresh spinner always stop.
					hideLoading();
					gridViewPull.onRefreshComplete();
					isLoading = false;
					if (result){
						CategoryShowModel  showModel = (CategoryShowModel)object;
						if(showModel != null){
							// Page 1 means a new query, so the old list is cleared and the adapter
							// is reset with the promotion status before new goods are appended.
							if (1 == pageUtil.getPageNo()) {
								if(dataList != null){
									dataList.clear();
									}
									adapter.setStatus(showModel.getIsPromotion());
									mGridView.setAdapter(adapter);
							}
							if(showModel.getGoods() != null && showModel.getGoods().size() > 0){
								tvNotGoods.setVisibility(View.GONE);
								llSelectView.setVisibility(View.VISIBLE);
								dataList.addAll(showModel.getGoods());
								adapter.notifyDataSetChanged();

								// Example: page 3 of totalPage 3 sets the last page and disables
								// pulling; page 2 of 3 keeps pull-from-end on.
								if (pageUtil.getPageNo() >= showModel.getTotalPage()) {
									pageUtil.setLastPage(true);
									adapter.setLastPage(true);
									gridViewPull.setMode(Mode.DISABLED);
								} else {
									pageUtil.setLastPage(false);
									adapter.setLastPage(false);
									gridViewPull.setMode(Mode.PULL_FROM_END);
								}
							} else {
								//暂无商品
								tvNotGoods.setVisibility(View.VISIBLE);
								// With no goods on a successful reply the sort bar is hidden and
								// paging turned off.
								llSelectView.setVisibility(View.GONE);
								gridViewPull.setMode(Mode.DISABLED);
							}
						}
					} else {
						// Page 1 failing shows the retry view; a later page rolls the number back,
						// so after page 3 fails the next pull asks for page 3 again.
						if (1 == pageUtil.getPageNo()) {
							loadingFail(refreshOnClickListener);
						} else {
							pageUtil.setPageNo(pageUtil.getPageNo() - 1);
						}
					}
					
				}
			});
		} else {
			// Without a connection the same rollback applies, and only later pages need the
			// refresh spinner stopped.
			hideLoading();
			if (1 == pageUtil.getPageNo()) {
			loadingFail(refreshOnClickListener);
			} else {
			pageUtil.setPageNo(pageUtil.getPageNo() - 1);
			gridViewPull.onRefreshComplete();
			}
		}
	}
	

	@Override
	public void onClick(View v) {
		// Toggles stock between ALL_GOOD and HAVE_GOOD, leaving sort and order as they are.
		if (v == llHave) {
			
			if (ALL_GOOD.equals(stock)) {
				// 显示有货的
				stock=HAVE_GOOD;
				tvHave.setTextColor(getResources().getColor(R.color.title_bar_bg));
				ivHave.setImageResource(R.drawable.session_have_good);
			} else {
				// 显示所有的
				stock=ALL_GOOD;
				tvHave.setTextColor(getResources().getColor(R.color.text_default_6));
				ivHave.setImageResource(R.drawable.session_no_good);
			}
			
		}else if (v == llSales) {
			// Sales always sorts descending; the arrow and order are set on its first click only,
			// and its listener is removed so it stays inactive until another option is chosen.
			// Resetting isPriceFirst makes the next price click start ascending.
			clearAllStatus();
			isPriceFirst=true;
			sort=TOTALSALE;
			tvSales.setTextColor(getResources().getColor(R.color.title_bar_bg));
			if (isSalesFirst) {
				ivSales.setImageResource(R.drawable.session_red_arrow_down);
				order=DESC;
				isSalesFirst = false;
			} 
			llSales.setOnClickListener(null);
			llDefault.setOnClickListener(this);
		}else if (v == llPrice) {
			clearAllStatus();
			isSalesFirst=true;
			sort=PRICE;
			tvPrice.setTextColor(getResources().getColor(R.color.title_bar_bg));
			// Price alternates on each click: first ascending, then descending, then ascending
			// again.
			if (isPriceFirst) {
				ivPrice.setImageResource(R.drawable.session_red_arrow_up);
				order=ASC;
				isPriceFirst = false;
			} else {
				ivPrice.setImageResource(R.drawable.session_red_arrow_down);
				order=DESC;
				isPriceFirst = true;
			}
			llSales.setOnClickListener(this);
			llDefault.setOnClickListener(this);
		}
		else if(v == llDefault){
			// Default clears sort and order and resets both first-click flags, so sales and price
			// start fresh next time.
			clearAllStatus();
			isPriceFirst=true;
			isSalesFirst=true;
			tvDefault.setTextColor(getResources().getColor(R.color.login_btn_bg));
			sort="";
			order="";
			llSales.setOnClickListener(this);
			llDefault.setOnClickListener(null);
		}
		
		// Every branch, the stock toggle included, restarts at page 1 and fetches again with the
		// updated parameters.
		pageUtil.setPageNo(1);
		showLoading(false);
		getSortData();
		
	}
	
	/**
	 * 清除所有状态
	 */
	public void clearAllStatus() {
		// Greys the price, sales and default labels and arrows and resets the page; the stock
		// indicator is left as set.
		pageUtil.setPageNo(1);
		tvPrice.setTextColor(getResources().getColor(R.color.text_default_9));
		ivPrice.setImageResource(R.drawable.session_black_arrow);
		tvSales.setTextColor(getResources().getColor(R.color.text_default_9));
		tvDefault.setTextColor(getResources().getColor(R.color.text_default_9));
		ivSales.setImageResource(R.drawable.session_black_arrow);

	}
	
	/**
	 * 重试按钮监听事件
	 */
	View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Retries the current page number, which is 1 here because loadingFail is only reached
			// on the first page.
			hideFail();
			showLoading(true);
			getSortData();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end calls are paired across onResume and onPause, so each visible period
		// is counted once by both analytics libraries.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("BrandShowActivity"); //统计页面
		TCAgent.onPageStart(context, "BrandShowActivity");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("BrandShowActivity"); //统计页面
		TCAgent.onPageEnd(context, "BrandShowActivity");
	}

	@Override
	public void onRightClick() {
		share();
	}
	
	private void share() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
