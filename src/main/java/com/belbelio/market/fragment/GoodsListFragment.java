/*
 * Shows a paged grid of goods for one brand show, with a scrolling header (banner, promotion
 * strip, sort/filter bar) and a fixed copy of the sort/filter bar that fades in once the header
 * scrolls away. onActivityCreated records the start time and visit count, binds views, reads the
 * brand id and title from the launching intent (a VIEW deep link or the fragment arguments), sends
 * the first request and wires listeners. Every sort, stock filter, pull-down and pull-up click
 * changes the shared is_sort, is_have and pageUtil state and then calls getSortData. Its callback
 * rebuilds the banner, replaces or appends goods, and decides whether pull-up stays enabled.
 * Lifecycle hooks report page time and visits to the analytics agents and save the visit counter
 * on stop.
 */
package com.belbelio.market.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabelor.http.HttpManger;
import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.uikit.component.refresh.HeaderGridView;
import com.quabelor.uikit.component.refresh.PullToRefreshBase;
import com.quabelor.uikit.component.refresh.PullToRefreshGridView;
import com.quabelor.util.AndroidUtil;
import com.quabelor.util.ConnectionUtil;
import com.quabelor.util.PageUtil;
import com.quabelor.util.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.activity.BaseFragmentActivity;
import com.belbelio.market.adapter.BrandListAdapter;
import com.belbelio.market.adapter.GoodsListAdapter;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.Constant;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.helper.PiwikHelper;
import com.belbelio.market.model.SpecialGoods;
import com.belbelio.market.model.User;
import com.belbelio.market.service.ShareService;
import com.belbelio.market.utils.DateUtil;
import com.belbelio.market.utils.LogUtil;
import com.belbelio.market.utils.PreferenceUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Title-bar right clicks start sharing. Because the sort rows call setOnClickListener(this), the
 * overridden onClick below also handles every sort and stock-filter row.
 */
public class GoodsListFragment extends BaseFragment implements TitleBar.OnRightClickListener {

	public static String TAG = GoodsListFragment.class.getName();
	private BaseFragmentActivity activity;
	private TitleBar titlebar;
	/**
	 * The one model whose special_goods list backs every adapter made here. Page 1 clears and
	 * refills the list and later pages append to it, so an adapter built on it shows the change
	 * after notifyDataSetChanged.
	 */
	private SpecialGoods products = new SpecialGoods();
	public PullToRefreshGridView cartGridView;
	private GoodsListAdapter cartAdapter;
	/**
	 * Stays null until initData reads it. It goes into every request URL, the Piwik value, the
	 * share link and the analytics event.
	 */
	private String brandId = null;
	/**
	 * Holds the current page number and the last-page flag, shared by the refresh listeners,
	 * getSortData and its callbacks. Any sort or filter click resets it to page 1.
	 */
	private PageUtil pageUtil = new PageUtil();
	private HeaderGridView mGridView;

	private LinearLayout top;
	/**
	 * Inflated separately and added to the grid as a header, so it scrolls with the list. The
	 * matching *Select views come from the fragment layout and stay fixed, and each state change
	 * below updates both copies so they match.
	 */
	private View banner_view;
	private ImageView banner;
	private TextView banner_text;
	private TextView banner_textSelect;
	private LinearLayout list_banner;
	private ImageView listbanner1;
	private TextView listbanner2;
	private ImageView listbanner3;
	private ImageView listbanner4;
	private ImageView listbanner5;
	private LinearLayout list_bannerSelect;
	private ImageView listbanner1Select;
	private TextView listbanner2Select;
	private ImageView listbanner3Select;
	private ImageView listbanner4Select;
	private ImageView listbanner5Select;
	private LinearLayout llSelectLayout;
	private RelativeLayout rlPopularity;
	private TextView popularityText;
	private RelativeLayout rlPopularitySelect;
	private TextView popularityTextSelect;
	private LinearLayout rlSales;
	private TextView salesText;
	private LinearLayout rlSalesSelect;
	private TextView salesTextSelect;
	private LinearLayout rlPrice;
	private TextView priceText;
	private LinearLayout rlPriceSelect;
	private TextView priceTextSelect;
	private LinearLayout rlHave;
	private LinearLayout rlHaveSelect;
	private ImageView salesImage;
	private ImageView priceImage;
	private ImageView haveImage;
	private TextView haveText;
	private ImageView salesImageSelect;
	private ImageView priceImageSelect;
	private ImageView haveImageSelect;
	private TextView haveTextSelect;
	/**
	 * Grey used for unselected sort labels.
	 */
	private static final int BALCK_COLOR = 0xff999999;
	/**
	 * The PRICE_*, SALES_* and POPULARITY values are what is_sort can hold; getSortData passes
	 * them unchanged to the URL builder.
	 */
	private static final String PRICE_ASC = "price_asc";
	private static final String PRICE_DESC = "price_desc";
	private static final String SALES_DESC = "totalsale_desc";
	private static final String SALES_ASC = "totalsale_asc";
	private static final String POPULARITY = "";
	/**
	 * The two is_have values, switched back and forth by the stock-filter rows.
	 */
	private static final String ALL_GOOD = "0";
	private static final String HAVE_GOOD = "1";
	private String categoryId = null;
	private String mTitle;
	private String is_have = ALL_GOOD;
	private String is_sort = POPULARITY;
	/**
	 * Chooses the sales direction in onClick. The popularity and price cases set it back to true.
	 */
	private boolean isSalesFirst = true;
	/**
	 * True means the next price click sorts ascending. The price case flips it after each click,
	 * and the popularity and sales cases reset it to true.
	 */
	private boolean isPriceFirst = true;
	private boolean isPopularity = true;
	// 活动开始时间
	private long startTimeMillis = 0;
	// 页面访问次数
	private int visit_count = 1;
	// 页面加载成功时间
	private long loadingTimeMillis = 0;

	/**
	 * With a null parent, the root view's layout_* attributes are not resolved against the
	 * container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_goods_list, null);
	}

	/**
	 * The call order matters. The start time is taken first so durations cover setup. initView
	 * must bind the views that initData and initListener use, and initData sends the first
	 * request.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// The host activity must be a BaseFragmentActivity, or this cast throws
		// ClassCastException.
		activity = (BaseFragmentActivity) getActivity();
		// 获取活动开始时间
		startTimeMillis = System.currentTimeMillis();
		// 获取访问次数
		visit_count = PreferenceUtil.getGoodsCount(getActivity());
		// Counts this creation: a stored 4 becomes 5, and onStop saves it back.
		visit_count++;
		initView();
		initData();
		initListener();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		titlebar = (TitleBar) getView().findViewById(R.id.titlebar);
		titlebar.setOnRightClickListener(this);

		top = (LinearLayout) getView().findViewById(R.id.top);
		cartGridView = (PullToRefreshGridView) getView().findViewById(R.id.shopping_cart_grid);
		// The header is inflated with no parent. initData adds it to the grid.
		banner_view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.header_goods, null);
		banner = (ImageView) banner_view.findViewById(R.id.banner);
		llSelectLayout = (LinearLayout) getView().findViewById(R.id.select_layout);
		banner_text = (TextView) banner_view.findViewById(R.id.banner_text);
		// Found through the activity rather than getView, unlike the other *Select views.
		banner_textSelect = (TextView) getActivity().findViewById(R.id.banner_text_select);

		list_banner = (LinearLayout) banner_view.findViewById(R.id.list_banner);
		listbanner1 = (ImageView) banner_view.findViewById(R.id.listbanner1);
		listbanner2 = (TextView) banner_view.findViewById(R.id.listbanner2);
		listbanner3 = (ImageView) banner_view.findViewById(R.id.listbanner3);
		listbanner4 = (ImageView) banner_view.findViewById(R.id.listbanner4);
		listbanner5 = (ImageView) banner_view.findViewById(R.id.listbanner5);

		list_bannerSelect = (LinearLayout) getView().findViewById(R.id.list_banner_select);
		listbanner1Select = (ImageView) getView().findViewById(R.id.listbanner1_select);
		listbanner2Select = (TextView) getView().findViewById(R.id.listbanner2_select);
		listbanner3Select = (ImageView) getView().findViewById(R.id.listbanner3_select);
		listbanner4Select = (ImageView) getView().findViewById(R.id.listbanner4_select);
		listbanner5Select = (ImageView) getView().findViewById(R.id.listbanner5_select);

		rlPopularity = (RelativeLayout) banner_view.findViewById(R.id.rl_popularity);
		popularityText = (TextView) banner_view.findViewById(R.id.tv_popularity);
		rlPopularitySelect = (RelativeLayout) getView().findViewById(R.id.rl_popularity_select);
		popularityTextSelect = (TextView) getView().findViewById(R.id.tv_popularity_select);
		rlSales = (LinearLayout) banner_view.findViewById(R.id.rl_sales);
		salesText = (TextView) banner_view.findViewById(R.id.tv_sales);
		rlSalesSelect = (LinearLayout) getView().findViewById(R.id.rl_sales_select);
		salesTextSelect = (TextView) getView().findViewById(R.id.tv_sales_select);
		rlPrice = (LinearLayout) banner_view.findViewById(R.id.rl_price);
		priceText = (TextView) banner_view.findViewById(R.id.tv_price);
		rlPriceSelect = (LinearLayout) getView().findViewById(R.id.rl_price_select);
		priceTextSelect = (TextView) getView().findViewById(R.id.tv_price_select);
		rlHave = (LinearLayout) banner_view.findViewById(R.id.rl_have_good);
		rlHaveSelect = (LinearLayout) getView().findViewById(R.id.rl_have_good_select);
		salesImage = (ImageView) banner_view.findViewById(R.id.iv_sales);
		priceImage = (ImageView) banner_view.findViewById(R.id.iv_price);
		haveImage = (ImageView) banner_view.findViewById(R.id.iv_have_good);
		haveText = (TextView) banner_view.findViewById(R.id.tv_have_good);
		salesImageSelect = (ImageView) getView().findViewById(R.id.iv_sales_select);
		priceImageSelect = (ImageView) getView().findViewById(R.id.iv_price_select);
		haveImageSelect = (ImageView) getView().findViewById(R.id.iv_have_good_select);
		haveTextSelect = (TextView) getView().findViewById(R.id.tv_have_good_select);

		// The page size 10 and the adapter set here are temporary. cartAdapter is still null at
		// this point, and initData later sets the size to 20, adds the header and installs a real
		// adapter.
		pageUtil.setPageSize(10);
		pageUtil.setPageNo(1);
		mGridView = cartGridView.getRefreshableView();
		mGridView.setAdapter(cartAdapter);
		cartGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {

				pageUtil.setPageNo(1);
				getSortData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {

				// The page advances before the request so the URL carries it. The failure and
				// offline paths step it back by one.
				pageUtil.setPageNo(pageUtil.getNextPage());
				getSortData();
				// getSortData does not wait for its response here, so this tests the flag left by
				// the previous response.
				if (pageUtil.isLastPage()) {
					UIUtil.toast(getActivity(), "没有更多数据了");
				}
			}
		});

		showLoading(true);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		Bundle bundle = getArguments();
		// The brand id and title come from one of two sources: the query string of a VIEW intent,
		// or the fragment arguments for any other action.
		if (activity.getIntent() != null) {
			Intent intent = activity.getIntent();
			// The share image taken from the intent. share() overwrites it from the loaded data.
			imgurl = intent.getStringExtra("imgurl");
			String action = intent.getAction();
			if (Intent.ACTION_VIEW.equals(action)) {
				Uri uri = intent.getData();
				LogUtil.e("BELBELIO", "good-list uri: " + uri);
				if (uri != null) {
					// A missing query parameter leaves brandId or categoryId null.
					brandId = uri.getQueryParameter("brand_id");
					mTitle = "品牌专场列表";
					categoryId = uri.getQueryParameter("categoryId");
					// 品牌标题
					String brand_title_str = "宝贝列表";
					// The title is decoded as UTF-8, so "Summer%20Sale" or "Summer+Sale" becomes
					// "Summer Sale". Malformed escapes throw IllegalArgumentException and the raw
					// parameter is used instead. The encoding exception keeps the default title.
					if (!TextUtils.isEmpty(uri.getQueryParameter("title"))) {
						try {
							brand_title_str = URLDecoder.decode(uri.getQueryParameter("title"), "UTF-8");
						}
						catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							CrashHandler.saveCrashInfo2File(e, getClass().getName());
						}
						catch (IllegalArgumentException e) {
							brand_title_str = uri.getQueryParameter("title");
						}
					}
					// Makes sure the title bar never gets an empty title.
					if (TextUtils.isEmpty(brand_title_str)) {
						brand_title_str = "宝贝列表";
					}
					// 宝贝列表可能带"/"
					if (brand_title_str.contains("/")) {
						brand_title_str = brand_title_str.replace("/", "");
					}
					titlebar.setTitle(brand_title_str);
					// A categoryId in the link hides the top container; a link without one shows
					// it.
					if (categoryId != null) {
						top.setVisibility(View.GONE);
					}
					else {
						top.setVisibility(View.VISIBLE);
					}
				}
			}
			else {
				// In this branch the title only goes to mTitle for sharing. The title bar waits
				// for show_name from the response.
				brandId = bundle.getString("brand_id");
				mTitle = bundle.getString("title");
			}
			// Sends show_id to Piwik for any intent, even when brandId is null.
			PiwikHelper.sendCustomValue(2, "show_id", brandId);
		}

		// The first request goes out before the mode, adapter and header below are set up.
		getSortData();

		/**
		 * 设置上拉下拉刷新
		 * 
		 */
		cartGridView.setMode(PullToRefreshBase.Mode.BOTH);
		// 初始化adapter
		cartAdapter = new GoodsListAdapter(getActivity(), this, products.getSpecial_goods(), brandId);
		pageUtil.setPageSize(20);
		pageUtil.setPageNo(1);
		mGridView = cartGridView.getRefreshableView();
		mGridView.addHeaderView(banner_view);
		mGridView.setAdapter(cartAdapter);
		cartGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {

				pageUtil.setPageNo(1);
				getSortData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {

				pageUtil.setPageNo(pageUtil.getNextPage());
				getSortData();
				if (pageUtil.isLastPage()) {
					UIUtil.toast(getActivity(), "没有更多数据了");
				}
			}
		});

		showLoading(true);
	}

	/**
	 * 停止上拉下拉加载事件
	 */
	private void stopBothLoad() {

		// Used on error paths to end both the full-page loading indicator and any pull gesture
		// still running.
		hideLoading();
		cartGridView.onRefreshComplete();
	}

	/**
	 * 初始化事件监听
	 */
	private void initListener() {

		// The popularity rows start with no listener because the default sort is already active.
		// onClick later changes which rows are clickable.
		rlSales.setOnClickListener(this);
		rlPrice.setOnClickListener(this);
		rlHave.setOnClickListener(this);
		rlPopularity.setOnClickListener(null);

		rlSalesSelect.setOnClickListener(this);
		rlPriceSelect.setOnClickListener(this);
		rlHaveSelect.setOnClickListener(this);
		rlPopularitySelect.setOnClickListener(null);

		// 分享
		new ShareService.ShareResult() {

			@Override
			public void onError() {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideLoading();
					}
				});
			}

			@Override
			public void onComplete() {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast toast = Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						hideLoading();
					}
				});
			}
		};

		cartGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The fling, idle and touch-scroll states are all handled the same way.
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						// Pull-down overscroll is allowed only while the first item is at the top,
						// so a pull mid-list scrolls instead of refreshing.
						if (view.getFirstVisiblePosition() == 0) {
							cartGridView.setPullToRefreshOverScrollEnabled(true);
						}
						else {
							cartGridView.setPullToRefreshOverScrollEnabled(false);
						}
						int height = getScrollY(view);
						LogUtil.e("height", "height======>" + height);
						// The fixed bar fades in once the list scrolls within 30 px of the
						// header's bottom. With a 400 px header it shows past 370 px and fades out
						// again at or below 370.
						if (getScrollY(view) > banner_view.getHeight() - 30) {
							// The visibility checks stop the animation from restarting on each
							// scroll-state change.
							if (llSelectLayout.getVisibility() == View.GONE) {
								Animation mAnimation = AnimationUtils.loadAnimation(getActivity(),
										R.anim.banner_alpha_in);
								llSelectLayout.startAnimation(mAnimation);
								llSelectLayout.setVisibility(View.VISIBLE);
							}
						}
						else {
							if (llSelectLayout.getVisibility() == View.VISIBLE) {
								Animation mAnimation = AnimationUtils.loadAnimation(getActivity(),
										R.anim.banner_alpha_out);
								llSelectLayout.startAnimation(mAnimation);
								llSelectLayout.setVisibility(View.GONE);
							}
						}
						break;

					default:
						break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// The "no more" footer shows only when the last item is on screen and no page is
				// left. For example, first 12 plus 8 visible equals a total of 20.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0
						&& pageUtil.isLastPage()) {
					getActivity().findViewById(R.id.ll_no_more_foot_view).setVisibility(View.VISIBLE);
				}
				else {
					getActivity().findViewById(R.id.ll_no_more_foot_view).setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Estimates the scroll offset from the first visible child, assuming every child has its
	 * height. Position 3, height 200 and top -50 give 50 + 600 = 650. With no children it returns
	 * 0.
	 */
	public int getScrollY(AbsListView view) {

		View child = view.getChildAt(0);
		if (child == null) {
			return 0;
		}
		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = child.getTop();
		return (-top) + (firstVisiblePosition * child.getHeight());
	}

	/**
	 * 获取商品
	 */
	private void getSortData() {

		// Offline, no request is sent; a toast appears, the list stays as it was and a page that a
		// pull-up advanced to is stepped back.
		if (ConnectionUtil.haveConnection(getActivity())) {

			// The params stay empty because every input is carried in the URL built below.
			RequestParams params = new RequestParams();
			// Built from brandId, the current page as a string, the stock filter and the sort key.
			String url = URLConstant.getGoodsSpecial(brandId, pageUtil.getPageNo() + "", is_have, is_sort);
			LogUtil.i("url==", url);
			HttpManger.HttpSend(activity, HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					// The indicators stop before parsing, so they end even if the parsing below
					// throws.
					hideLoading();
					cartGridView.onRefreshComplete();
					try {
						JSONObject response = new JSONObject(responseInfo.result);
						LogUtil.i("BELBELIO", response.toString());
						// Only the success code updates the list. Any other code stops loading and
						// shows the server's desc text.
						if (response.getString("code").equals("00000")) {
							SpecialGoods mProducts = SpecialGoods.parseModel(response.optString("data"),
									SpecialGoods.class);
							// A non-empty show_name from the server replaces whatever title the
							// intent gave.
							if (!TextUtils.isEmpty(mProducts.getSpecial_data().getShow_name())) {
								titlebar.setTitle(mProducts.getSpecial_data().getShow_name());
							}
							try {
								// Sets the last-page flag and pull mode from total_page. With
								// total 3, page 2 keeps both pulls, and page 3 becomes the last
								// page with pull-up turned off. A value that does not parse is
								// treated as the last page.
								int total_page = Integer.valueOf(mProducts.getTotal_page());
								if (mProducts != null && total_page > pageUtil.getPageNo()) {
									pageUtil.setLastPage(false);
									cartGridView.setMode(PullToRefreshBase.Mode.BOTH);
								}
								else {
									pageUtil.setLastPage(true);
									cartGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							}
							catch (Exception e) {
								pageUtil.setLastPage(true);
								cartGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								CrashHandler.saveCrashInfo2File(e, getClass().getName());
							}

							// Banner
							if (!TextUtils.isEmpty(mProducts.getSpecial_data().getShow_app_banner())) {
								banner_text.setText(" "
										+ BrandListAdapter.getTimeTag(mProducts.getSpecial_data().getShow_status(),
												mProducts.getSpecial_data().getShow_begintime(), mProducts
														.getSpecial_data().getShow_endtime()));

								VolleyTool.getInstance(getActivity()).displayImage(
										mProducts.getSpecial_data().getShow_app_banner(), banner);
								banner_textSelect.setText(" "
										+ BrandListAdapter.getTimeTag(mProducts.getSpecial_data().getShow_status(),
												mProducts.getSpecial_data().getShow_begintime(), mProducts
														.getSpecial_data().getShow_endtime()));
								banner_text.setVisibility(View.VISIBLE);
								banner.setVisibility(View.VISIBLE);
								banner_textSelect.setVisibility(View.VISIBLE);
							}
							else {
								banner_text.setVisibility(View.GONE);
								banner.setVisibility(View.GONE);
								banner_textSelect.setVisibility(View.GONE);
							}

							// An empty later page leaves the shown list untouched; an empty page 1
							// clears it. A
							// non-empty page 1 replaces the list and installs a fresh adapter on
							// the same backing list. Later pages append to it.
							if (mProducts != null && !mProducts.getSpecial_goods().isEmpty()) {
								if (pageUtil.getPageNo() == 1) {
									products.getSpecial_goods().clear();
									products.getSpecial_goods().addAll(mProducts.getSpecial_goods());
									products.setSpecial_data(mProducts.getSpecial_data());
									// 设置新的数据源
									if (getActivity() != null) {
										// A new adapter is built on page 1 so it picks up the show
										// status. It is skipped when the fragment is detached.
										cartAdapter = new GoodsListAdapter(getActivity(), GoodsListFragment.this,
												products.getSpecial_goods(), brandId);
										cartAdapter.setShow_status(products.getSpecial_data().getShow_status());
										cartGridView.setAdapter(cartAdapter);
									}
									cartGridView.onRefreshComplete();
								}
								else {
									products.getSpecial_goods().addAll(mProducts.getSpecial_goods());
								}

								cartAdapter.notifyDataSetChanged();
								cartGridView.onRefreshComplete();
							}
							else if (pageUtil.getPageNo() == 1) {
								products.getSpecial_goods().clear();
								cartAdapter.notifyDataSetChanged();
							}

							// 判断促销是否为空
							if (mProducts.getSpecial_data().getPromotion() != null
									&& mProducts.getSpecial_data().getPromotion().getPromotion_list() != null) {
								// 小banner上面的文字
								if (!TextUtils.isEmpty(mProducts.getSpecial_data().getPromotion().getPromotion_tips())) {
									listbanner2
											.setText(mProducts.getSpecial_data().getPromotion().getPromotion_tips());
									listbanner2.setVisibility(View.VISIBLE);
									list_banner.setVisibility(View.VISIBLE);
									listbanner2Select.setText(mProducts.getSpecial_data().getPromotion()
											.getPromotion_tips());
									listbanner2Select.setVisibility(View.VISIBLE);
									list_bannerSelect.setVisibility(View.VISIBLE);
								}
								else {
									listbanner2.setVisibility(View.GONE);
									listbanner2Select.setVisibility(View.GONE);
								}

								setTitleLogo(listbanner1, list_banner, 0, mProducts);
								setTitleLogo(listbanner3, list_banner, 1, mProducts);
								setTitleLogo(listbanner4, list_banner, 2, mProducts);
								setTitleLogo(listbanner5, list_banner, 3, mProducts);

								setTitleLogo(listbanner1Select, list_bannerSelect, 0, mProducts);
								setTitleLogo(listbanner3Select, list_bannerSelect, 1, mProducts);
								setTitleLogo(listbanner4Select, list_bannerSelect, 2, mProducts);
								setTitleLogo(listbanner5Select, list_bannerSelect, 3, mProducts);
							}
							else {
								list_banner.setVisibility(View.GONE);
								list_bannerSelect.setVisibility(View.GONE);
							}
						}
						else {
							// A non-success code ends both loading states and shows the server's
							// desc message.
							stopBothLoad();
							UIUtil.toast(activity, response.getString("desc"));
						}
					}
					catch (Exception e) {
						// Any parse or view error is written to the crash file. The share-button
						// and fail-view updates below still run.
						e.printStackTrace();
						CrashHandler.saveCrashInfo2File(e, getClass().getName());
					}

					// The share button is shown only while the list holds goods.
					if (products.getSpecial_goods().isEmpty()) {
						titlebar.hideRight();
					}
					else {
						titlebar.showRight();
					}

					// 页面加载数据结束时间
					loadingTimeMillis = System.currentTimeMillis();
					hideFail();
				}

				@Override
				public void onFailure(HttpException error, String msg) {

					// On failure, a full-page fail view with a retry listener appears when isCover
					// is set. Otherwise the page steps back, so a failed pull-up from 2 to 3
					// returns to 2 and the next pull-up asks for 3 again.
					stopBothLoad();
					// 页面加载数据结束时间
					loadingTimeMillis = System.currentTimeMillis();
					if (isCover) {
						loadingFail(refreshOnClickListener);
					}
					else if (pageUtil.getPageNo() > 1) {
						pageUtil.setPageNo(pageUtil.getPageNo() - 1);
					}
				}

				@Override
				public boolean onBeforeSuccess() {

					// Returns true only while the fragment still has its view, which every view
					// update in onSuccess depends on.
					return getView() != null;
				}
			}, true);
		}
		else {
			UIUtil.toast(getActivity(), "无网络状态，请检查网络");
			// Offline, a pull-up that advanced the page is stepped back in the same way as a
			// failed request.
			if (pageUtil.getPageNo() > 1) {
				pageUtil.setPageNo(pageUtil.getPageNo() - 1);
			}
		}

	}

	/**
	 * Retry from the fail view sends the request again with the current page, sort and filter.
	 */
	View.OnClickListener refreshOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			hideFail();
			showLoading(true);
			getSortData();
		}
	};

	@Override
	public void onDestroyView() {

		// Clears the application-wide brand bitmap when this view goes away.
		if (BaseApplication.brandBitmap != null) {
			BaseApplication.brandBitmap = null;
		}
		super.onDestroyView();
	}

	/**
	 * 清空点击
	 */
	public void clearAllStatus() {

		// Resets to page 1 and greys the popularity, sales and price labels and arrows on both
		// bars. The stock filter is left as it is.
		pageUtil.setPageNo(1);
		popularityText.setTextColor(BALCK_COLOR);
		salesImage.setImageResource(R.drawable.session_black_arrow);
		salesText.setTextColor(BALCK_COLOR);
		priceImage.setImageResource(R.drawable.session_black_arrow);
		priceText.setTextColor(BALCK_COLOR);
		popularityTextSelect.setTextColor(BALCK_COLOR);
		salesImageSelect.setImageResource(R.drawable.session_black_arrow);
		salesTextSelect.setTextColor(BALCK_COLOR);
		priceImageSelect.setImageResource(R.drawable.session_black_arrow);
		priceTextSelect.setTextColor(BALCK_COLOR);

	}

	@Override
	public void onClick(View v) {

		// Every click first hides the "no more" footer and the fixed bar.
		getActivity().findViewById(R.id.ll_no_more_foot_view).setVisibility(View.GONE);
		llSelectLayout.setVisibility(View.GONE);
		switch (v.getId()) {
		// 默认
			case R.id.rl_popularity:
				// The default sort. Both direction flags reset, and the popularity rows lose their
				// listener so clicking the active default does nothing, while the sales rows are
				// rewired.
				clearAllStatus();
				isPriceFirst = true;
				isSalesFirst = true;
				popularityText.setTextColor(getResources().getColor(R.color.login_btn_bg));
				popularityTextSelect.setTextColor(getResources().getColor(R.color.login_btn_bg));
				is_sort = POPULARITY;
				rlPopularity.setOnClickListener(null);
				rlPopularitySelect.setOnClickListener(null);
				rlSales.setOnClickListener(this);
				rlSalesSelect.setOnClickListener(this);
				break;
			// 价格
			case R.id.rl_price:
				clearAllStatus();
				isSalesFirst = true;
				priceText.setTextColor(getResources().getColor(R.color.login_btn_bg));
				priceTextSelect.setTextColor(getResources().getColor(R.color.login_btn_bg));
				// Price cycles between ascending and descending: first click ascending, second
				// descending, third ascending. Choosing another sort resets it to start at
				// ascending.
				if (isPriceFirst) {
					priceImage.setImageResource(R.drawable.session_red_arrow_up);
					priceImageSelect.setImageResource(R.drawable.session_red_arrow_up);
					is_sort = PRICE_ASC;
					isPriceFirst = false;
				}
				else {
					priceImage.setImageResource(R.drawable.session_red_arrow_down);
					priceImageSelect.setImageResource(R.drawable.session_red_arrow_down);
					is_sort = PRICE_DESC;
					isPriceFirst = true;
				}
				rlPopularity.setOnClickListener(this);
				rlPopularitySelect.setOnClickListener(this);
				rlSales.setOnClickListener(this);
				rlSalesSelect.setOnClickListener(this);
				break;
			// 销量
			case R.id.rl_sales:
				clearAllStatus();
				isPriceFirst = true;
				salesText.setTextColor(getResources().getColor(R.color.login_btn_bg));
				salesTextSelect.setTextColor(getResources().getColor(R.color.login_btn_bg));
				// While isSalesFirst is true this selects SALES_DESC.
				if (isSalesFirst) {
					salesImage.setImageResource(R.drawable.session_red_arrow_down);
					salesImageSelect.setImageResource(R.drawable.session_red_arrow_down);
					is_sort = SALES_DESC;
				}
				else {
					salesImage.setImageResource(R.drawable.session_red_arrow_up);
					salesImageSelect.setImageResource(R.drawable.session_red_arrow_up);
					is_sort = SALES_ASC;
					isSalesFirst = true;
				}
				rlPopularity.setOnClickListener(this);
				rlPopularitySelect.setOnClickListener(this);
				// The sales rows lose their listener after a sales click, so a repeat click does
				// not reach this case until the popularity or price case rewires them.
				rlSales.setOnClickListener(null);
				rlSalesSelect.setOnClickListener(null);
				break;
			// 有货
			case R.id.rl_have_good:
				// Switches the stock filter between ALL_GOOD and HAVE_GOOD and keeps the current
				// sort.
				pageUtil.setPageNo(1);
				if (ALL_GOOD.equals(is_have)) {
					is_have = HAVE_GOOD;
					haveText.setTextColor(getResources().getColor(R.color.login_btn_bg));
					haveImage.setImageResource(R.drawable.session_have_good);
					haveTextSelect.setTextColor(getResources().getColor(R.color.login_btn_bg));
					haveImageSelect.setImageResource(R.drawable.session_have_good);
				}
				else {
					is_have = ALL_GOOD;
					haveText.setTextColor(BALCK_COLOR);
					haveImage.setImageResource(R.drawable.session_no_good);
					haveTextSelect.setTextColor(BALCK_COLOR);
					haveImageSelect.setImageResource(R.drawable.session_no_good);
				}
				break;
			// 默认
			case R.id.rl_popularity_select:
				// The *_select cases repeat the header cases so both bars stay in step whichever
				// one is tapped.
				clearAllStatus();
				isPriceFirst = true;
				isSalesFirst = true;
				popularityText.setTextColor(getResources().getColor(R.color.login_btn_bg));
				popularityTextSelect.setTextColor(getResources().getColor(R.color.login_btn_bg));
				is_sort = POPULARITY;
				rlPopularity.setOnClickListener(null);
				rlPopularitySelect.setOnClickListener(null);
				rlSales.setOnClickListener(this);
				rlSalesSelect.setOnClickListener(this);
				break;
			// 价格
			case R.id.rl_price_select:
				clearAllStatus();
				isSalesFirst = true;
				priceText.setTextColor(getResources().getColor(R.color.login_btn_bg));
				priceTextSelect.setTextColor(getResources().getColor(R.color.login_btn_bg));
				if (isPriceFirst) {
					priceImage.setImageResource(R.drawable.session_red_arrow_up);
					priceImageSelect.setImageResource(R.drawable.session_red_arrow_up);
					is_sort = PRICE_ASC;
					isPriceFirst = false;
				}
				else {
					priceImage.setImageResource(R.drawable.session_red_arrow_down);
					priceImageSelect.setImageResource(R.drawable.session_red_arrow_down);
					is_sort = PRICE_DESC;
					isPriceFirst = true;
				}
				rlPopularity.setOnClickListener(this);
				rlPopularitySelect.setOnClickListener(this);
				rlSales.setOnClickListener(this);
				rlSalesSelect.setOnClickListener(this);
				break;
			// 销量
			case R.id.rl_sales_select:
				clearAllStatus();
				isPriceFirst = true;
				salesText.setTextColor(getResources().getColor(R.color.login_btn_bg));
				salesTextSelect.setTextColor(getResources().getColor(R.color.login_btn_bg));
				if (isSalesFirst) {
					salesImage.setImageResource(R.drawable.session_red_arrow_down);
					salesImageSelect.setImageResource(R.drawable.session_red_arrow_down);
					is_sort = SALES_DESC;
				}
				else {
					salesImage.setImageResource(R.drawable.session_red_arrow_up);
					salesImageSelect.setImageResource(R.drawable.session_red_arrow_up);
					is_sort = SALES_ASC;
					isSalesFirst = true;
				}
				rlPopularity.setOnClickListener(this);
				rlPopularitySelect.setOnClickListener(this);
				rlSales.setOnClickListener(null);
				rlSalesSelect.setOnClickListener(null);
				break;
			// 有货
			case R.id.rl_have_good_select:
				pageUtil.setPageNo(1);
				if (ALL_GOOD.equals(is_have)) {
					is_have = HAVE_GOOD;
					haveText.setTextColor(getResources().getColor(R.color.login_btn_bg));
					haveImage.setImageResource(R.drawable.session_have_good);
					haveTextSelect.setTextColor(getResources().getColor(R.color.login_btn_bg));
					haveImageSelect.setImageResource(R.drawable.session_have_good);
				}
				else {
					is_have = ALL_GOOD;
					haveText.setTextColor(BALCK_COLOR);
					haveImage.setImageResource(R.drawable.session_no_good);
					haveTextSelect.setTextColor(BALCK_COLOR);
					haveImageSelect.setImageResource(R.drawable.session_no_good);
				}
				break;
			default:
				break;
		}
		// Every click, including the stock toggle, ends here with page 1 and a new request using
		// the updated is_sort and is_have.
		showLoading(false);
		pageUtil.setPageNo(1);
		getSortData();
	}

	private String imgurl;

	private void share() {

		// The share image is the first product's image when the list has goods; otherwise it is
		// the show's big banner.
		imgurl = products != null ? products.getSpecial_data().getShow_banner_big() : null;
		if (products.getSpecial_goods() != null && products.getSpecial_goods().size() > 0) {
			imgurl = products.getSpecial_goods().get(0).getGoods_image();
		}
		String res = "刚刚在优选官网发现了一个好专题 %1$s 特卖全网最低，赶快收藏 !";
		String url = "http://m.shop.example/product_list.html?special_id=" + brandId + "&from=app";
		String content;
		// An empty title uses a fixed sentence and the default mTitle. Otherwise the title fills
		// the %1$s slot of the template.
		if (TextUtils.isEmpty(titlebar.getTitle())) {
			mTitle = "宝贝列表";
			content = "刚刚在优选官网发现了一个好专题，特卖全网最低，赶快收藏 !";
		}
		else {
			content = String.format(res, titlebar.getTitle());
		}
		showShare(mTitle, content, url, imgurl);
	}

	@Override
	public void onResume() {

		// Starts the page timers in both analytics agents. onPause ends them.
		super.onResume();
		MobclickAgent.onPageStart("GoodsListFragment");
		TCAgent.onPageStart(getActivity(), "page_product_list");
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("GoodsListFragment");
		// The event below is sent on every pause, so each pause reports the time since
		// onActivityCreated.
		TCAgent.onPageEnd(getActivity(), "page_product_list");
		// 页面友盟统计事件
		uploadUmengEvent();
	}

	@Override
	public void onRightClick() {

		share();
	}

	/**
	 * 页面友盟统计事件
	 */
	private void uploadUmengEvent() {

		// Builds one semicolon-separated record in a fixed field order: device id, user id or "not
		// login", a label, brand id, current time, visit count, stay in whole seconds (95400 ms
		// gives "95 s"), empty fields, load time in ms, then the foreground flag. Whatever parses
		// it depends on field position, so keep the order.
		Map<String, String> map = new HashMap<String, String>();
		User user = BaseApplication.getUser_2();
		String userId = "not login";
		if (user != null) {
			userId = user.getUserId();
		}
		String event = AndroidUtil.getDevicedId(getActivity()) + ";" + userId + ";专场;" + brandId + ";"
				+ DateUtil.getNowTime() + ";" + visit_count + ";" + (System.currentTimeMillis() - startTimeMillis)
				/ 1000 + " s;" + ";" + ";" + (loadingTimeMillis - startTimeMillis) + " ms;" + ";;;;"
				+ BaseFragmentActivity.runingFore;
		map.put(Constant.EVENT_SPECIAL_INFO, event);
		MobclickAgent.onEvent(getActivity(), Constant.EVENT_SPECIAL_INFO, map);
		TCAgent.onEvent(getActivity(), Constant.EVENT_SPECIAL_INFO, "", map);
	}

	@Override
	public void onStop() {

		// Saves the count that onActivityCreated read and incremented, so each creation adds one.
		super.onStop();
		// 存储访问次数
		PreferenceUtil.saveGoodsCount(getActivity(), visit_count);
	}

	/**
	 * 设置banner中的图片
	 */
	public void setTitleLogo(ImageView iv, LinearLayout ll, int index, SpecialGoods mProducts) {

		// Shows the icon at this index when the promotion list is long enough and the entry is not
		// null, and makes the strip visible. Otherwise it hides only that icon. A list of 2 shows
		// indices 0 and 1 and hides 2 and 3.
		if (mProducts.getSpecial_data().getPromotion().getPromotion_list().size() > index
				&& mProducts.getSpecial_data().getPromotion().getPromotion_list().get(index) != null) {
			VolleyTool.getInstance(getActivity()).displayImage(
					mProducts.getSpecial_data().getPromotion().getPromotion_list().get(index).getIcon(), iv);
			iv.setVisibility(View.VISIBLE);
			ll.setVisibility(View.VISIBLE);
		}
		else {
			iv.setVisibility(View.GONE);
		}
	}

}
