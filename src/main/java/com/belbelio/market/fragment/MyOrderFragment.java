/*
 * Shows the signed-in user's orders in four swipeable tabs: all, unpaid, awaiting delivery and
 * completed. Each tab is an OrderListFragment that gets its list from this fragment. On start it
 * builds the pager and tab strip, may pick the opening tab from a deep-link parameter, and sends
 * one HTTP request per status to fill the matching list. A shared loading indicator is hidden once
 * no list is still loading. Event-bus events reload every list, open the repayment panel, or start
 * the payment status screen with the pay serial number and amount that OrderListFragment holds in
 * static fields.
 */
package com.belbelio.market.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.http.HttpManger;
import com.quabelor.util.AndroidUtil;
import com.quabelor.util.ConnectionUtil;
import com.quabelor.util.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.activity.CertificationActivity;
import com.belbelio.market.activity.FragmentNavActivity;
import com.belbelio.market.activity.PayStatusActivity;
import com.belbelio.market.activity.SwipeBackActivity;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.custom.view.indicator.IndicatorViewPager;
import com.belbelio.market.custom.view.indicator.ScrollIndicatorView;
import com.belbelio.market.custom.view.indicator.slidebar.ColorBar;
import com.belbelio.market.custom.view.indicator.transition.OnTransitionTextListener;
import com.belbelio.market.event.FavEvent;
import com.belbelio.market.event.OrderProductEvent;
import com.belbelio.market.event.PayTypeEvent;
import com.belbelio.market.model.Orders;
import com.belbelio.market.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单Fragment
 */
public class MyOrderFragment extends BaseFragment {

	public static String TAG = MyOrderFragment.class.getName();

	private ViewPager viewPager;
	private ScrollIndicatorView indicatorView;
	private IndicatorViewPager indicatorViewPager;

	private FragmentNavActivity activity;

	private TitleBar titlebar;

	/**
	 * 待支付
	 */
	public final static String UNPAY = "state_new";
	/**
	 * 待收货
	 */
	public final static String SENED = "state_send";
	/**
	 * 已完成
	 */
	public final static String COMPELTE = "state_success";
	/**
	 * 全部
	 */
	public final static String ALLORDER = "";
	/**
	 * 已取消
	 */
	public final static String INVALID = "state_cancel";

	private boolean isFromRepay = false;
	/**
	 * 实名认证提示对话框
	 */
	private Dialog certificationDialog;

	/**
	 * Tab titles, indexed like getFragmentForPage: 0 all, 1 unpaid, 2 awaiting delivery, 3
	 * completed. The array length is the adapter's page count.
	 */
	private static final String[] CONTENT = new String[] { "全部", "待支付", "待收货",
			"已完成" };

	private MyOrderAdapter myOrderAdapter;

	/**
	 * Number of equal slices the screen width is cut into for each tab title and for the sliding
	 * bar, so it has to stay equal to CONTENT.length.
	 */
	public static final int SUMTAB = 4;

	private OrderListFragment mUnpayFragment;
	private OrderListFragment mSendFragment;
	private OrderListFragment mCompelteFragment;
	private OrderListFragment mAllFragment;

	private PayAgainFragment payAgainFragment;

	/**
	 * Colour resource ids handed to the transition listener for the selected and unselected tab
	 * text.
	 */
	int selectColorId = R.color.tab_top_select;
	int unSelectColorId = R.color.default_gray_3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The four list fragments are rebuilt each time the view is created, each bound to the
		// status string it shows. The adapter and the request callbacks both reach them through
		// these fields, so they must exist before initView and initData run.
		mUnpayFragment = new OrderListFragment(UNPAY, this.getActivity(), this);
		mSendFragment = new OrderListFragment(SENED, this.getActivity(), this);
		mCompelteFragment = new OrderListFragment(COMPELTE, this.getActivity(),
				this);
		mAllFragment = new OrderListFragment(ALLORDER, this.getActivity(), this);
		return inflater.inflate(R.layout.fragment_repay_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: initView sets activity and indicatorViewPager, which the dialog and the
		// intent handling use. initData comes after the dialog exists because a delivery-state
		// response may show it.
		super.onActivityCreated(savedInstanceState);
		initView();
		initListener();
		initCertificationDialog();
		initIntentData();
		initData();
		if (!EventBusManager.getEventBust().isRegistered(this))
			EventBusManager.getEventBust().register(this);
	}

	/**
	 * 初始化视图控件
	 */
	private void initView() {
		activity = (FragmentNavActivity) getActivity();
		titlebar = (TitleBar) getView().findViewById(
				R.id.titlebar);
		titlebar
				.setTitle("我的订单");
		viewPager = (ViewPager) getView().findViewById(
				R.id.order_moretab_viewPager);
		indicatorView = (ScrollIndicatorView) getView().findViewById(
				R.id.order_moretab_indicator);

		// Bar width is one tab slice minus dpToPx(12). For example, on a 1080-pixel-wide screen
		// each slice is 1080 / 4 = 270 pixels, and the bar is that minus the converted margin.
		ColorBar colorBar = new ColorBar(activity,
				getResources().getColor(R.color.tab_top_select), 10);
		DisplayMetrics outMetrics = AndroidUtil.getDisplayMetrics(activity);
		int width = outMetrics.widthPixels;
		colorBar.setWidth(width / SUMTAB - AndroidUtil.dpToPx(12, getActivity()));
		colorBar.setHeight(4);
		indicatorView.setScrollBar(colorBar);
		((SwipeBackActivity) getActivity()).setSwipeBackEnable(false);
		EventBus.getDefault().register(this);
		indicatorView.setOnTransitionListener(new OnTransitionTextListener()
				.setColorId(activity, selectColorId, unSelectColorId));
		viewPager.setOffscreenPageLimit(1);
		indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
		// Asks the indicator pager to keep all four pages alive.
		indicatorViewPager.setPageOffscreenLimit(SUMTAB);
		myOrderAdapter = new MyOrderAdapter(activity.getSupportFragmentManager(),
				this);
		indicatorViewPager.setAdapter(myOrderAdapter);

	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {

	}

	/**
	 * Picks the opening tab from the from_repay query parameter of an ACTION_VIEW intent. "0"
	 * scrolls to tab 0 with animation, "1" to "3" jump straight to that tab, and any other value
	 * or a missing parameter jumps to tab 0. A non-view intent or a null URI leaves the pager
	 * where it is.
	 */
	private void initIntentData() {
		if (activity.getIntent() == null) {
			return;
		}
		Intent intent = activity.getIntent();
		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			LogUtil.e("BELBELIO", "my_order uri: " + uri);
			if (uri != null) {
				if ("0".equals(uri.getQueryParameter("from_repay"))) {
					indicatorViewPager.setCurrentItem(0, true);
				}else if ("1".equals(uri.getQueryParameter("from_repay"))) {
					indicatorViewPager.setCurrentItem(1, false);
				}else if ("2".equals(uri.getQueryParameter("from_repay"))) {
					indicatorViewPager.setCurrentItem(2, false);
				}else if ("3".equals(uri.getQueryParameter("from_repay"))) {
					indicatorViewPager.setCurrentItem(3, false);
				}else {
					indicatorViewPager.setCurrentItem(0, false);
				}
			}
		}
	}

	/**
	 * Fires four independent requests; their responses may come back in any order.
	 */
	private void initData() {
		getOrderList(ALLORDER);
		getOrderList(UNPAY);
		getOrderList(SENED);
		getOrderList(COMPELTE);
	}

	/**
	 * A refreshing OrderProductEvent empties every list first, so stale orders are not shown while
	 * the four requests are reloading.
	 */
	public void onEventMainThread(OrderProductEvent event) {
		if (event.isFresh) {
			mUnpayFragment.setList(null);
			mSendFragment.setList(null);
			mCompelteFragment.setList(null);
			mAllFragment.setList(null);
			initData();
		}
	}

	/**
	 * 获取指定状态的订单列表
	 * 
	 * @param status
	 */
	public void getOrderList(final String status) {
		// A request goes out only when a connection is found and BaseApplication.getUser_2() is
		// non-null. The status both filters the server query and picks which list fragment the
		// callback updates.
		if (ConnectionUtil.haveConnection(getActivity())) {
			showLoading(false);
			RequestParams params = new RequestParams();

			// 用户已登录时,使用访问令牌加载个人订单列表
			if (BaseApplication.getUser_2() != null) {
				// URL carries the status, the fixed values "10" and "1", and the user's access
				// token, with the other arguments empty.
				String myOrder = URLConstant.getUsersMyorder("", "", "",
						status, "", "10", "1", BaseApplication.getUser_2()
								.getAccessToken());
				HttpManger.HttpSend(getActivity(), HttpRequest.HttpMethod.GET,
						myOrder, params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								try {
									// The matching fragment's isLoading flag is cleared before
									// parsing. A malformed response therefore still counts as
									// finished in the hide-loading check below.
									switch (status) {
									case MyOrderFragment.UNPAY:
										mUnpayFragment.isLoading = false;
										break;
									case MyOrderFragment.SENED:
										mSendFragment.isLoading = false;
										break;
									case MyOrderFragment.ALLORDER:
										mAllFragment.isLoading = false;
										break;
									case MyOrderFragment.COMPELTE:
										mCompelteFragment.isLoading = false;
										break;

									}
									org.json.JSONObject repayListJson = new org.json.JSONObject(
											responseInfo.result);
									// Only the code "00000" is treated as success. Any other code
									// makes the matching fragment call reFreshView instead of
									// receiving a list.
									if (repayListJson.getString("code").equals(
											"00000")) {
										List<Orders> getList = null;
										repayListJson = repayListJson
												.getJSONObject("data");
										JSONArray array = repayListJson
												.optJSONArray("orders");
										// If the data object has no orders array, getList stays
										// null and is passed to setList as is.
										if (array != null) {
											getList = Orders.parseList(
													array.toString(),
													new TypeToken<List<Orders>>() {
													});
										}
										switch (status) {
										case MyOrderFragment.UNPAY:
											mUnpayFragment.setList(getList);
											break;
										case MyOrderFragment.SENED:
											mSendFragment.setList(getList);
											// Only the delivery-state response is checked for
											// is_show. When true, the certification dialog opens,
											// unless it is already open.
											boolean isShow = repayListJson
													.optBoolean("is_show",
															false);
											if (isShow && !certificationDialog.isShowing()) {
												certificationDialog.show();
											}
											break;
										case MyOrderFragment.ALLORDER:
											mAllFragment.setList(getList);
											break;
										case MyOrderFragment.COMPELTE:
											mCompelteFragment.setList(getList);
											break;

										}

									} else {
										switch (status) {
										case MyOrderFragment.UNPAY:
											mUnpayFragment.reFreshView();
											break;
										case MyOrderFragment.SENED:
											mSendFragment.reFreshView();
											break;
										case MyOrderFragment.ALLORDER:
											mAllFragment.reFreshView();
											break;
										case MyOrderFragment.COMPELTE:
											mCompelteFragment.reFreshView();
											break;

										}
									}
								} catch (Exception e) {
									// Parse failures are printed and written to file through
									// CrashHandler. The loading check still runs afterwards.
									e.printStackTrace();
									CrashHandler.saveCrashInfo2File(e,
											this.getClass().getName());
								}
								// The indicator is hidden only when none of the four fragments
								// reports isLoading. For example, if the all and unpaid responses
								// are in but the delivery one is pending, it stays visible.
								if (!mAllFragment.isLoading
										&& !mCompelteFragment.isLoading
										&& !mSendFragment.isLoading
										&& !mUnpayFragment.isLoading) {
									hideLoading();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// On failure the indicator is hidden at once, whatever the other
								// requests are doing. Then the matching fragment's flag is cleared
								// and its view refreshed.
								hideLoading();
								switch (status) {
								case MyOrderFragment.UNPAY:
									mUnpayFragment.isLoading = false;
									mUnpayFragment.reFreshView();
									break;
								case MyOrderFragment.SENED:
									mSendFragment.isLoading = false;
									mSendFragment.reFreshView();
									break;
								case MyOrderFragment.ALLORDER:
									mAllFragment.isLoading = false;
									mAllFragment.reFreshView();
									break;
								case MyOrderFragment.COMPELTE:
									mCompelteFragment.isLoading = false;
									mCompelteFragment.reFreshView();
									break;

								}
							}

							@Override
							public boolean onBeforeSuccess() {
								// Reports false once the fragment is no longer attached, that is,
								// when getActivity returns null.
								if (getActivity() == null) {
									return false;
								}
								return true;
							}

						}, true);
			}
		} else {
			// Without a connection no request is made, and the user is told by toast to check the
			// network.
			hideLoading();
			UIUtil.toast(getActivity(), "无网络状态，请检查网络");
		}
	}

	/**
	 * Builds the certification prompt only once and needs activity to be set. The first button
	 * just dismisses it. The second opens CertificationActivity and then dismisses it.
	 */
	public void initCertificationDialog() {
		if (certificationDialog == null) {
			certificationDialog = new Dialog(activity, R.style.NewCustomDialog);
			View viewToLoad = LayoutInflater.from(activity).inflate(
					R.layout.dialog_window, null);
			certificationDialog.setContentView(viewToLoad);
			certificationDialog.setCancelable(true);
			certificationDialog.setCanceledOnTouchOutside(true);
			TextView buttonOne = (TextView) certificationDialog
					.findViewById(R.id.method_one);
			TextView buttonTwo = (TextView) certificationDialog
					.findViewById(R.id.method_two);
			buttonOne.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					certificationDialog.dismiss();
				}
			});
			buttonTwo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(activity,
							CertificationActivity.class);
					activity.startActivity(intent);
					certificationDialog.dismiss();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported to MobclickAgent in onResume and onPause, so each
		// visible stretch is logged as one page view.
		MobclickAgent.onPageStart("MyOrderFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyOrderFragment");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the EventBus.getDefault() registration made in initView.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Supplies the tab views and the four list fragments to IndicatorViewPager. Tab widths are
	 * based on the screen width read once in the constructor.
	 */
	private class MyOrderAdapter
			extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		private LayoutInflater inflate;
		private int width;
		private Fragment fragment;

		public MyOrderAdapter(FragmentManager fragmentManager,
				MyOrderFragment context) {
			super(fragmentManager);
			inflate = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			DisplayMetrics outMetrics = AndroidUtil
					.getDisplayMetrics(activity);
			width = outMetrics.widthPixels;
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public View getViewForTab(int position, View convertView,
				ViewGroup container) {
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.tab_top, container,
						false);
			}
			// Each tab gets an equal quarter of the screen width and a height of dpToPx(36).
			int finalWidth = width / SUMTAB;
			TextView textView = (TextView) convertView;
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					finalWidth, AndroidUtil.dpToPx(36, activity));
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			textView.setLayoutParams(layoutParams);
			textView.setText(CONTENT[position]);
			textView.setBackgroundColor(getResources()
					.getColor(R.color.default_white));
			int dp = AndroidUtil.dpToPx(8, getActivity());
			// Uses the same padding on left and right, half of it on top, and none at the bottom.
			textView.setPadding(dp, dp / 2, dp, 0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// The fragment field keeps the last page returned. A position outside 0 to 3 returns
			// that earlier fragment, or null if none was returned yet.
			switch (position) {
			case 0:
				fragment = mAllFragment;
				break;
			case 1:
				fragment = mUnpayFragment;
				break;
			case 2:
				fragment = mSendFragment;
				break;
			case 3:
				fragment = mCompelteFragment;
				break;
			default:
				break;
			}
			return fragment;
		}
	}

	/**
	 * Adds PayAgainFragment hidden on first use. Each call then loads the current amount and pay
	 * serial number from OrderListFragment's static fields and shows the panel.
	 * commitAllowingStateLoss lets this commit run even after the activity's state has been saved.
	 */
	private void goPay() {
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		if (payAgainFragment == null) {
			payAgainFragment = new PayAgainFragment();
			fragmentTransaction
					.add(R.id.pay_type_fragment_layout,
							payAgainFragment, "pay_type")
					.hide(payAgainFragment);
		}
		payAgainFragment.setPayMoney(OrderListFragment.payAmount);
		payAgainFragment.setPay_sn(OrderListFragment.Pay_sn);
		payAgainFragment.initPayMent();
		fragmentTransaction.setTransition(
				FragmentTransaction.TRANSIT_FRAGMENT_OPEN).show(payAgainFragment)
				.commitAllowingStateLoss();
	}

	/**
	 * Starts the payment status screen with the payment type chosen in the PayTypeEvent.
	 */
	public void onEventMainThread(PayTypeEvent event) {
		goPayOrder(event.payType);
	}

	/**
	 * A FavEvent opens the repayment panel.
	 */
	public void onEventMainThread(FavEvent event) {
		goPay();
	}

	/**
	 * Sends the static pay serial number as "sign", along with the type, the amount and a toPay
	 * flag set to true.
	 */
	private void goPayOrder(int payType) {
		Intent intent = new Intent(getActivity(), PayStatusActivity.class);
		intent.putExtra("sign", OrderListFragment.Pay_sn);
		intent.putExtra("toPay", true);
		intent.putExtra("payType", payType);
		intent.putExtra("pay_amount", OrderListFragment.payAmount);
		startActivity(intent);
	}
}
