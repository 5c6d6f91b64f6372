/*
 * Shows the result of paying for an order and can also start the payment itself, then renders one
 * of two states: success or failure. onCreate reads the pay serial and amount from the intent and
 * either renders directly or calls goPay. goPay routes by payType to one of four server requests.
 * Each payment callback, onActivityResult, or onResume (reading extras delivered through
 * onNewIntent) updates the shared status, resultStr, redStr and whiteStr fields and then calls
 * show() to redraw. A successful render also asks the server whether the order qualifies for share
 * activities and fills the gift image or a list of links. A PayTypeEvent from the re-pay fragment
 * restarts goPay with the newly chosen method.
 */
package com.belbelio.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.http.HttpManger;
import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.util.AndroidUtil;
import com.quabelor.util.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.Constant;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.event.OrderProductEvent;
import com.belbelio.market.event.PayTypeEvent;
import com.belbelio.market.fragment.PayAgainFragment;
import com.belbelio.market.model.OrdelSharInfo;
import com.belbelio.market.model.Order;
import com.belbelio.market.model.WeixinPay;
import com.belbelio.market.nav.Nav;
import com.belbelio.market.service.OrderService;
import com.belbelio.market.service.PayService;
import com.belbelio.market.service.UserService;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.DateUtil;
import com.belbelio.market.utils.LogUtil;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 支付状态页，包括支付失败、成功 去支付（初始支付状态图） 3种状态
 */
public class PayStatusActivity extends BaseFragmentActivity {
	/**
	 * Default method id; in goPay's switch 20 leads to payWeb, so an event or intent that sets no
	 * type still uses the web flow.
	 */
	private int payType = 20;
	/**
	 * Read from the "pay_amount" extra in initData and handed to PayAgainFragment when the user
	 * retries.
	 */
	private String payAmount;

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	/**
	 * Static, read from the "pay_money" extra at the end of onCreate; talkingDataPay parses it as
	 * the paid amount.
	 */
	private static String money;
	private LinearLayout root;
	private TitleBar titlebar;
	private TextView resultView;
	private TextView redButton;
	private TextView whiteButton;

	// 支付是否成功及显示的文案
	private boolean status;
	/**
	 * These three texts start in the failure wording and are overwritten by each result path
	 * before show() runs, so updateView always draws whatever the last path left here.
	 */
	private String resultStr = "支付失败,请抓紧时间重新支付哦!";
	private String redStr = "重新支付";
	private String whiteStr = "再去逛逛";

	// 获取赠送礼品信息
	private static String sign;
	private ImageView sharGiftIv;
	/**
	 * Last sign for which getSharAuthority sent a request; starts empty so the first non-empty
	 * sign always triggers one.
	 */
	private String tempSign = "";
	private Order order;
	private PayAgainFragment payAgainFragment;
	private boolean isTwice;
	private LinearLayout advertLayout;
	private boolean isCashPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_status);
		if (!EventBusManager.getEventBust().isRegistered(this)) {
			EventBusManager.getEventBust().register(this);
		}
		showLoading(true);
		initView();
		initListener();
		initData();
		showAdvertImg();
		Constant.QUALIFICATION_ID = 0;
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("name", Constant.CHANNEL_NAME);
		MobclickAgent.onEventValue(context, "channel_name", hm, 1);
		money = getIntent().getStringExtra("pay_money");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("PayStatusActivity");
		StringBuilder sb = new StringBuilder();
		sb.append(BaseApplication.deviceId + ";");
		try {
			sb.append(BaseApplication.getUser_2().getUserId() + ";");
		} catch (Exception e) {
			e.printStackTrace();
			sb.append("not login;");
			CrashHandler.saveCrashInfo2File(e, getClass().getName());
		}
		sb.append(DateUtil.getNowTime() + ";");
		sb.append("下单支付;");
		sb.append("pay_status;");
		if (1 == runingFore) {
			sb.append(" 1");
		} else {
			sb.append(" 0");
		}
		umengHm = new HashMap<String, String>();
		umengHm.put("cart_pay", sb.toString());
		boolean isWap = getIntent().getBooleanExtra("wap", false);
		boolean isWxPay = getIntent().getBooleanExtra("wxpay", false);
		int order_status = getIntent().getIntExtra("order_status", 0);
		if (isWap) {
			status = getIntent().getBooleanExtra("status", false);
			if (status) {
				resultStr = "恭喜你,支付成功啦!";
				redStr = "继续逛逛";
				whiteStr = "查看订单";
				talkingDataPay(getIntent().getStringExtra("sign"),money, "wexpay");
			} else {
				resultStr = "支付失败,请抓紧时间重新支付哦!";
				redStr = "重新支付";
				whiteStr = "再去逛逛";
			}
			hideLoading();
			MobclickAgent.onEvent(context, "cart_pay", umengHm);
		}
		if (isWxPay) {
			status = getIntent().getBooleanExtra("status", false);
			if (status) {
				resultStr = "恭喜你,支付成功啦!";
				redStr = "继续逛逛";
				whiteStr = "查看订单";
				talkingDataPay(getIntent().getStringExtra("sign"),money, "wexpay");
			} else {
				resultStr = "支付失败,请抓紧时间重新支付哦!";
				redStr = "重新支付";
				whiteStr = "再去逛逛";
			}
			hideLoading();
			MobclickAgent.onEvent(context, "cart_pay", umengHm);
		}
		if (1 == order_status) {
			show();
			talkingDataPay(getIntent().getStringExtra("sign"),money, "bonuses");
		}
		if (isFirstIn) {
			isFirstIn = false;
		} else {
			show();
			resultView.postDelayed(new Runnable() {

				@Override
				public void run() {
					hideLoading();
				}
			}, 10000);
		}
	}

	/**
	 * Each instance skips re-rendering only on its own first onResume, because onCreate has
	 * already drawn the page through initData.
	 */
	private boolean isFirstIn = true;
	/**
	 * Rebuilt on every onResume; payAlipay, payUnionPay and the wap/wxpay branches send it as the
	 * "cart_pay" event payload.
	 */
	private HashMap<String, String> umengHm;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("PayStatusActivity");
	}

	/**
	 * Redraws from the current fields before making root visible, so callers only need to set
	 * status and the texts.
	 */
	private void show() {
		updateView();
		root.setVisibility(View.VISIBLE);
	}

	private void initView() {
		root = (LinearLayout) findViewById(R.id.root);
		titlebar = (TitleBar) findViewById(R.id.titlebar);
		resultView = (TextView) findViewById(R.id.result);
		redButton = (TextView) findViewById(R.id.button_1);
		whiteButton = (TextView) findViewById(R.id.button_2);
		sharGiftIv = (ImageView) findViewById(R.id.sharGiftIv);
		advertLayout = (LinearLayout) findViewById(R.id.advertLayout);
	}

	private void initListener() {
		redButton.setOnClickListener(this);
		whiteButton.setOnClickListener(this);
		sharGiftIv.setOnClickListener(this);
	}

	/**
	 * Only renders at once when no payment is requested, or when "toPay" is set but payType is 0
	 * or the sign is empty. For example, toPay=true, payType=24 and a non-empty sign goes to
	 * goPay, which keeps the page hidden.
	 */
	private void initData() {
		payAmount = getIntent().getStringExtra("pay_amount");
		sign = getIntent().getStringExtra("sign");
		if (getIntent().getBooleanExtra("toPay", false)) {
			payType = getIntent().getIntExtra("payType", 0);
			if (payType == 0 || TextUtils.isEmpty(sign)) {
				updateView();
			} else {
				goPay();
			}
		} else {
			updateView();
		}
	}

	/**
	 * Both branches set the same three texts; only the visible panel differs. The success branch
	 * also posts OrderProductEvent(true) and runs getSharAuthority each time it renders, so
	 * repeated renders depend on tempSign to avoid duplicate share requests.
	 */
	private void updateView() {
		if (status) {
			resultView.setText(resultStr);
			redButton.setText(redStr);
			whiteButton.setText(whiteStr);
			findViewById(R.id.pay_status_sucess).setVisibility(View.VISIBLE);
			findViewById(R.id.pay_status_fail).setVisibility(View.GONE);
			EventBus.getDefault().post(new OrderProductEvent(true));
			getSharAuthority();
			if (!isTwice){
				TCAgent.onEvent(this, "Page_once_paysuccess");
			}else {
				TCAgent.onEvent(this, "Page_two_paysuccess");
			}
			TCAgent.onEvent(this, "Page_paysuccess");
		} else {
			resultView.setText(resultStr);
			redButton.setText(redStr);
			whiteButton.setText(whiteStr);
			findViewById(R.id.pay_status_sucess).setVisibility(View.GONE);
			findViewById(R.id.pay_status_fail).setVisibility(View.VISIBLE);
			TCAgent.onEvent(this, "Page_payfail");

		}
	}

	/**
	 * Hides root first, so nothing shows until a callback or onActivityResult calls show(). The
	 * analytics string ends in "pay" and carries no foreground flag. Values outside 20, 23, 24 and
	 * 25 fall through without any request, which leaves the page hidden.
	 */
	private void goPay() {
		root.setVisibility(View.GONE);
		StringBuilder sb = new StringBuilder();
		sb.append(BaseApplication.deviceId + ";");
		try {
			sb.append(BaseApplication.getUser_2().getUserId() + ";");
		} catch (Exception e) {
			e.printStackTrace();
			sb.append("not login;");
			CrashHandler.saveCrashInfo2File(e, getClass().getName());
		}
		sb.append(DateUtil.getNowTime() + ";");
		sb.append("下单支付;");
		sb.append("pay");
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("cart_pay", sb.toString());
		MobclickAgent.onEvent(context, "cart_pay", hm);
		switch (payType) {
		case 20:
			payWeb();
			break;
		case 23:
			payWeiXin();
			break;
		case 24:
			payAlipay();
			break;
		case 25:
			payUnionPay();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("pay_result");
			// 判断支付结果
			if (result.equalsIgnoreCase("success")) {
				// 支付成功
				status = true;
				resultStr = "恭喜你,支付成功啦!";
				redStr = "继续逛逛";
				whiteStr = "查看订单";
			} else if (result.equalsIgnoreCase("fail")) {
				// 支付失败，请抓紧时间重新支付哦
				status = false;
				resultStr = "支付失败,请抓紧时间重新支付哦!";
				redStr = "重新支付";
				whiteStr = "再去逛逛";
			} else if (result.equalsIgnoreCase("cancel")) {
				status = false;
				resultStr = "用户取消了支付";
				redStr = "重新支付";
				whiteStr = "再去逛逛";
			}
			show();
			hideLoading();
		}
	}

	/**
	 * 网页支付
	 */
	private void payWeb() {
		// The query carries the access token, the pay serial and a fixed payment_code/payment_type
		// pair; the four pay methods differ only in that pair and in how they read "data".
		RequestParams params = new RequestParams();
		String accessToken = BaseApplication.getUser_2().getAccessToken();
		String url = BaseUrl.URL_PAYMENT_PAY + "?";
		url += "accessToken=" + accessToken + "&";
		url += "pay_sn=" + sign + "&";
		url += "payment_code=alipay&payment_type=wap&client=android";
		HttpManger.HttpSend(context, HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.e("addNewOrder", responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							LogUtil.e("pay", responseInfo.result);
							// A code of "00000" means the server accepted the request. In that
							// case "pay_url" is opened in PayBrowserActivity, and root stays
							// hidden here.
							if (json.getString("code").equals("00000")) {
								JSONObject dataObject = json
										.optJSONObject("data");
								if (dataObject == null) {
									UIUtil.toast(context, "请求失败");
									finish();
									return;
								}
								String html_url = dataObject
										.optString("pay_url");
								Intent intent = new Intent(context,
										PayBrowserActivity.class);
								intent.putExtra("html_url", html_url);
								startActivity(intent);
							} else {
								// The error text prefers data.error and falls back to the
								// top-level "desc" when that is missing or empty.
								String erroStr = "";
								if (null != json.optJSONObject("data")) {
									erroStr = json.optJSONObject("data")
											.optString("error", "");
								}
								if (TextUtils.isEmpty(erroStr)) {
									UIUtil.toast(context, json.getString("desc"));
								} else {
									UIUtil.toast(context, erroStr);
								}
								show();
								hideLoading();
							}
						} catch (Exception e) {
							e.printStackTrace();
							UIUtil.toast(context, e.getMessage());
							show();
							hideLoading();
							CrashHandler.saveCrashInfo2File(e, getClass()
									.getName());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UIUtil.toast(context, msg);
						show();
						hideLoading();
					}

					@Override
					public boolean onBeforeSuccess() {
						return context != null;
					}
				}, true);

	}

	/**
	 * 支付宝支付
	 */
	private void payAlipay() {
		RequestParams params = new RequestParams();
		String accessToken = BaseApplication.getUser_2().getAccessToken();
		String url = BaseUrl.URL_PAYMENT_PAY + "?";
		url += "accessToken=" + accessToken + "&";
		url += "pay_sn=" + sign + "&";
		url += "payment_code=alipay&payment_type=mobile&client=android";
		HttpManger.HttpSend(context, HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.e("addNewOrder", responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							LogUtil.e("pay", responseInfo.result);
							if (json.getString("code").equals("00000")) {
								JSONObject dataObject = json
										.optJSONObject("data");
								if (dataObject == null) {
									UIUtil.toast(context, "请求失败");
									finish();
									return;
								}
								// This local shadows the sign field; it holds the "order_str"
								// payload handed to PayService.pay, while TalkingData still gets
								// the intent's sign.
								String sign = dataObject.optString("order_str");
								PayService.pay(PayStatusActivity.this, sign,
										new PayService.PayResult() {

											@Override
											public void onError(int errorcode) {
												// Codes other than 4000, 6001 and 6002 leave
												// resultStr unchanged from before, but the failure
												// buttons are still set.
												status = false;
												if (4000 == errorcode) {
													resultStr = "支付失败,请抓紧时间重新支付哦!";
												} else if (6001 == errorcode) {
													resultStr = "支付取消!";
												} else if (6002 == errorcode) {
													resultStr = "网络连接错误!";
												}
												redStr = "重新支付";
												whiteStr = "再去逛逛";
												show();
												hideLoading();
											}

											@Override
											public void onComplete(int errorCode) {
												// Any completion counts as success for the buttons.
												// 8000 and 9000 choose the text, and only 9000
												// reports to TalkingData.
												status = true;
												if (8000 == errorCode) {
													resultStr = "订单提交处理中!";
												} else if (9000 == errorCode) {
													resultStr = "恭喜你,支付成功啦!";
													talkingDataPay(getIntent().getStringExtra("sign"),money, "alipay");
												}
												redStr = "继续逛逛";
												whiteStr = "查看订单";
												show();
												hideLoading();
											}
										});

							} else {
								// On a rejected request the activity finishes before the toast, so
								// the message comes from the activity that is going away.
								finish();
								UIUtil.toast(context, json.getString("desc"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							UIUtil.toast(context, e.getMessage());
							show();
							hideLoading();
							CrashHandler.saveCrashInfo2File(e, getClass()
									.getName());
							return;
						}
						// Reached only after a successful parse, because the catch block returns
						// early; failures send the same event from onFailure instead.
						MobclickAgent.onEvent(context, "cart_pay", umengHm);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UIUtil.toast(context, msg);
						show();
						hideLoading();
						MobclickAgent.onEvent(context, "cart_pay", umengHm);
					}

					@Override
					public boolean onBeforeSuccess() {
						return context != null;
					}
				});
	}

	/**
	 * 微信支付
	 */
	private void payWeiXin() {
		RequestParams params = new RequestParams();
		String accessToken = BaseApplication.getUser_2().getAccessToken();
		String url = BaseUrl.URL_PAYMENT_PAY + "?";
		url += "accessToken=" + accessToken + "&";
		url += "pay_sn=" + sign + "&";
		url += "payment_code=wxpay&payment_type=app&client=android";
		HttpManger.HttpSend(context, HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.e("addNewOrder", responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							LogUtil.e("pay", responseInfo.result);
							if (json.getString("code").equals("00000")) {
								JSONObject dataObject = json
										.optJSONObject("data");
								if (dataObject == null) {
									UIUtil.toast(context, "请求失败");
									finish();
									return;
								}

								// An empty "wxpay_order_info" finishes the page just as a missing
								// "data" does. Otherwise the string is parsed into WeixinPay and
								// handed to PayService. Nothing here calls show(), so the page
								// stays hidden after the hand-off.
								String wxpayOrderInfo = dataObject.optString(
										"wxpay_order_info", "");
								if (TextUtils.isEmpty(wxpayOrderInfo)) {
									UIUtil.toast(context, "请求失败");
									finish();
									return;
								}
								WeixinPay weixinPayModel = WeixinPay
										.parseModel(wxpayOrderInfo,
												WeixinPay.class);
								PayService.pay(context, weixinPayModel);
							} else {
								finish();
								UIUtil.toast(context, json.getString("desc"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							UIUtil.toast(context, e.getMessage());
							show();
							hideLoading();
							CrashHandler.saveCrashInfo2File(e, getClass()
									.getName());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UIUtil.toast(context, msg);
						show();
						hideLoading();
					}

					@Override
					public boolean onBeforeSuccess() {
						return context != null;
					}
				});

	}

	/**
	 * 银联支付
	 */
	private void payUnionPay() {
		RequestParams params = new RequestParams();
		String accessToken = BaseApplication.getUser_2().getAccessToken();
		String url = BaseUrl.URL_PAYMENT_PAY + "?";
		url += "accessToken=" + accessToken + "&";
		url += "pay_sn=" + sign + "&";
		url += "payment_code=unionpay&payment_type=mobile&client=android";
		HttpManger.HttpSend(context, HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.e("addNewOrder", responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							LogUtil.e("pay", responseInfo.result);
							if (json.getString("code").equals("00000")) {
								JSONObject dataObject = json
										.optJSONObject("data");
								if (dataObject == null) {
									UIUtil.toast(context, "请求失败");
									finish();
									return;
								}
								// "tn" is the token passed to PayService.payUnion. When it is
								// empty, the page shows the failure state with whatever resultStr
								// already held.
								String sign = dataObject.optString("tn");
								if (TextUtils.isEmpty(sign)) {
									UIUtil.toast(context, "订单形成失败，请稍后重试!");
									status = false;
									redStr = "重新支付";
									whiteStr = "再去逛逛";
									show();
									hideLoading();
									return;

								} else {
									PayService.payUnion(
											PayStatusActivity.this, sign);
								}
							} else {
								finish();
								UIUtil.toast(context, json.getString("desc"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							UIUtil.toast(context, e.getMessage());
							show();
							hideLoading();
							CrashHandler.saveCrashInfo2File(e, getClass()
									.getName());
							return;
						}
						MobclickAgent.onEvent(context, "cart_pay", umengHm);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UIUtil.toast(context, msg);
						show();
						hideLoading();
						MobclickAgent.onEvent(context, "cart_pay", umengHm);
					}

					@Override
					public boolean onBeforeSuccess() {
						return context != null;
					}
				});

	}

	@Override
	public void onClick(View v) {
		// button_1 and button_2 switch roles with status. On success they mean continue shopping
		// and view orders; on failure they mean pay again and go back to the main tab.
		switch (v.getId()) {
		case R.id.button_1:
			// 重新支付或者继续逛逛
			if (status) {
				Nav.from(context).toUri("http://m.shop.example/index.html");
				finish();
			} else {
				// The fragment is created once, added hidden under the "pay_type" tag, and reused
				// on later taps. It is refreshed with the current amount and sign before it is
				// shown. commitAllowingStateLoss lets the show go through even after state has
				// been saved.
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				if (payAgainFragment == null) {
					payAgainFragment = new PayAgainFragment();
					ft.add(R.id.pay_type_fragment_layout, payAgainFragment,
							"pay_type").hide(payAgainFragment);
				}
				payAgainFragment.setPayMoney(payAmount);
				payAgainFragment.setPay_sn(sign);
				payAgainFragment.initPayMent();
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.show(payAgainFragment).commitAllowingStateLoss();
			}
			break;
		case R.id.button_2:
			// 再去逛逛或者查看订单
			if (status) {
				// loginSource is set before the login check. Navigation to the order page happens
				// only when UserService.isNeedLogin returns true.
				BaseApplication.loginSource = "http://m.shop.example/my_order.html";
				if (UserService.isNeedLogin(this)) {
					Nav.from(this).toUri("http://m.shop.example/my_order.html");
				}
			} else {
				Intent intent = new Intent(this, BottomNavActivity.class);
				intent.putExtra("app_pay", false);
				intent.putExtra("tabIndex", BottomNavActivity.MAINPAGE);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.sharGiftIv:
			// The tag is set only when the share response has exactly one item, so with no items
			// or several items this tap does nothing unless an earlier response set it.
			if (sharGiftIv.getTag() != null
					&& !TextUtils.isEmpty(((OrdelSharInfo.OrdelSharItem) sharGiftIv
							.getTag()).getUrl())) {
				Constant.QUALIFICATION_ID = ((OrdelSharInfo.OrdelSharItem) sharGiftIv
						.getTag()).getQualification_id();
				Intent intent = new Intent(this, BrowserActivity.class);
				intent.putExtra("url",
						((OrdelSharInfo.OrdelSharItem) sharGiftIv.getTag())
								.getUrl());
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	/**
	 * The method comes from Constant.payType rather than from the event object; this handler then
	 * repeats the full goPay flow with loading shown.
	 */
	public void onEventMainThread(PayTypeEvent event) {
		payType = Constant.payType;
		UIUtil.toast(context, "正在发起请求");
		showLoading(true);
		goPay();
	}

	/**
	 * 订单分享资格确认
	 */
	private void getSharAuthority() {
		// Skips the request when the sign is empty or was already checked. For example, after a
		// first success sets tempSign to the sign, a later redraw from onResume sends nothing.
		// tempSign is updated as soon as the request is issued, not when it succeeds.
		if (!TextUtils.isEmpty(sign) && !tempSign.equals(sign)) {
			OrderService.orderSharConfirm(PayStatusActivity.this, "order", "",
					sign, new OrderService.OrderNewListener() {
						@Override
						public void beforeModify() {
							showLoading(false);
						}

						@Override
						public void afterModify(Object isSucceed, Object object) {
							boolean succeed = (Boolean) isSucceed;
							if (succeed) {
								ArrayList<OrdelSharInfo.OrdelSharItem> sharList = ((OrdelSharInfo) object)
										.getShare();
								if (sharList != null) {
									// One share item shows the gift image and stores the item as
									// its tag for onClick. More than one hides the image and
									// rebuilds advertLayout with one text row per activity, each
									// with a 10dp bottom margin.
									if (sharList.size() == 1) {
										sharGiftIv.setVisibility(View.VISIBLE);
										sharGiftIv.setTag(sharList.get(0));
									} else if (sharList.size() > 1) {
										// 多个活动时逐条列出
										sharGiftIv
												.setVisibility(View.GONE);
										advertLayout.removeAllViews();
										for (int i = 0; i < sharList.size(); i++) {
											TextView advertTv = (TextView) LayoutInflater
													.from(context)
													.inflate(
															R.layout.ordel_shar_text_layout,
															null)
													.findViewById(
															R.id.sharActivityTv);
											LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													LinearLayout.LayoutParams.WRAP_CONTENT);
											layoutParams
													.setMargins(
															0,
															0,
															0,
															AndroidUtil.dpToPx(
																	10, context));
											advertTv
													.setLayoutParams(layoutParams);
											advertTv.setText(sharList.get(i)
													.getActivity_name());
											final String url = sharList.get(i)
													.getUrl();
											final int qualification_id = sharList
													.get(i)
													.getQualification_id();
											// Rows without a url are still listed but cannot be
											// clicked; clickable rows store their qualification id
											// in Constant before opening the browser and
											// finishing.
											if (url != null
													&& !TextUtils
															.isEmpty(url)) {
												advertTv.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														Constant.QUALIFICATION_ID = qualification_id;
														Intent intent = new Intent(
																context,
																BrowserActivity.class);
														intent.putExtra("url",
																url);
														startActivity(intent);
														finish();
													}
												});
											}
											advertLayout.addView(advertTv);
										}
									}
								}
							}
							// Runs for both success and failure responses, which balances the
							// showLoading in beforeModify.
							hideLoading();
						}

					});
			tempSign = sign;
		}
	}

	/**
	 * 广告
	 */
	private void showAdvertImg() {
		// Loads the advert into the same view that the share response later shows or hides, so the
		// image appears only if that view is visible.
		if (BaseApplication.getInstance().getAdvertInfo() != null) {
			String advertImgUrl = BaseApplication.getInstance()
					.getAdvertInfo().getPay_ok_share().getImageUrl();
			if (!TextUtils.isEmpty(advertImgUrl)) {
				VolleyTool
						.getInstance(context)
						.displayImage(
								advertImgUrl,
								sharGiftIv);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the re-pay fragment is visible, back hides it and consumes the key. Otherwise back
		// follows the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK && payAgainFragment != null
				&& payAgainFragment.isVisible()) {
			getSupportFragmentManager()
					.beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
					.hide(getSupportFragmentManager().findFragmentByTag(
							"pay_type")).commitAllowingStateLoss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The price is converted to whole fen. For example, "12.5" becomes 1250. A null or non-numeric
	 * price, or a failed user lookup, throws inside the try, so the report is skipped and only
	 * logged.
	 */
	private void talkingDataPay(String orderId, String orderPrice,
			String payType) {
		try {
			TalkingDataAppCpa.onOrderPaySucc(BaseApplication.getUser_2()
					.getUserId(), orderId,
					(int) (Float.parseFloat(orderPrice) * 100), "CNY", payType);
		} catch (Exception e) {
			CrashHandler.saveCrashInfo2File(e, getClass().getName());
			e.printStackTrace();
		}
	}
}
