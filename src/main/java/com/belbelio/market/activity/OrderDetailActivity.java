/*
 * Shows one order's details when the screen is opened by a view link whose query string carries
 * the order id, number, status, type and list position. After the login check, initView binds the
 * widgets and getOrderDetail fetches the order, filling the product list, amounts, receiver and
 * buttons. A one-second Timer posts to a main-thread Handler, and unpayTimerTick counts down the
 * payment window from the fetched order. It reads and rewrites the shared order field, and calls
 * initButton, which picks the action buttons from the link type and the server order state. Button
 * taps lead to refund, tracking, return, confirm-receipt and delete flows; the back key, login
 * events and returning results reload or leave the screen.
 */
package com.belbelio.market.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.http.HttpManger;
import com.quabelor.util.ConnectionUtil;
import com.quabelor.util.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.adapter.OrderProductAdpater;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.custom.ChildListView;
import com.belbelio.market.event.LoginEvent;
import com.belbelio.market.event.OrderDeleteEvent;
import com.belbelio.market.fragment.PayTypeFragment;
import com.belbelio.market.model.Aliapp;
import com.belbelio.market.model.BuyCardModel;
import com.belbelio.market.model.OrderInfo;
import com.belbelio.market.model.WeixinPay;
import com.belbelio.market.nav.Nav;
import com.belbelio.market.service.ApiEncryptService;
import com.belbelio.market.service.DbService;
import com.belbelio.market.service.OrderService;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.IDCard;
import com.belbelio.market.utils.LogUtil;
import com.belbelio.market.utils.Util;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseFragmentActivity {

	private TextView countTime,statusView, numView, daTextView, grayBtnView,
			totalView, adressView, addressDetailView, receiveView, userView,
			billView, phoneView, buttonView;
	
	private ScrollView scrollView;
	private LinearLayout ll_identify;
	private TextView discountView, tv_amount, tv_manjian, tv_manzhe,
			tv_coupon, tv_freight, tv_bonuses, tv_identify;
	private ChildListView listView;
	private OrderProductAdpater adpater;
	//用来刷新的Handler
	private final Handler mHandler = new Handler();
	/**
	 * Null until the detail request succeeds; the countdown tick checks for null, but initButton
	 * and onClick read it directly.
	 */
	private OrderInfo order;
	/**
	 * Kept so the anonymous HTTP callbacks can pass the activity as a click listener.
	 */
	private OrderDetailActivity activity = this;
	private String order_id;
	private String order_sn;
	private String order_status;
	private String date;
	/**
	 * Defaults to empty so the type.equals checks in initButton and onClick never see null when
	 * the link has no type.
	 */
	private String type = "";
	/**
	 * Set to 0, not left at -1, when the link gives no position; it is sent with OrderDeleteEvent
	 * and to the pay status screen.
	 */
	private int position = -1;
	private BuyCardModel payMentData;
	private PayTypeFragment payTypeFragment;
	private boolean isOrderList = false;
	//是否已取消了订单
	private boolean isCancelOrder = false;
	/**
	 * Stays empty unless set elsewhere, so onRestart only finishes when it equals "1".
	 */
	private String isFromWap = "";
	//定时器
	Timer mTimer = new Timer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// The check avoids a second registration if onCreate runs again on the same bus.
		if (!EventBusManager.getEventBust().isRegistered(this)) {
			EventBusManager.getEventBust().register(this);
		}
		
		initData();
		// The timer starts before the order exists; ticks then return early because order is null.
		initTimer();
	}

	/**
	 * 数据处理
	 */
	private void initData() {
		//第一步：获取交互;第二步：订单列表中的 数据传递[取出系统传过来的 Intent]
		if(getIntent() != null && Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			//第三步：获取URL
			Uri uri = getIntent().getData();
			LogUtil.e("BELBELIO", "my_order uri: " + uri);
			if(uri != null) {
				//第四步：取出参数
				order_id = uri.getQueryParameter("order_id");
				order_sn = uri.getQueryParameter("order_sn");
				order_status = uri.getQueryParameter("status");
				date = uri.getQueryParameter("date");
				type = uri.getQueryParameter("type") == null ? "" : uri.getQueryParameter("type");
				// An empty or missing position becomes 0; a non-numeric value throws
				// NumberFormatException here.
				position = Integer.parseInt(TextUtils.isEmpty(uri.getQueryParameter("position"))?"0":uri.getQueryParameter("position"));
				//是否来自订单列表
				isOrderList = "1".equals(uri.getQueryParameter("order_list"));
				// Views are bound and the order fetched only when checkLogin accepts the token
				// from the link; otherwise the widget fields stay null.
				if(checkLogin(uri.getQueryParameter("accesstoken"))) {
					//第五步：展现View和填充数据
					initView();							
					getOrderDetail();//获取订单详情
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mTimer != null){
			mTimer.cancel();
		}
		EventBusManager.getEventBust().unregister(this);
	}
	/**
	 * 登录后重新获取订单详情
	 * @param event
	 */
	public void onEventMainThread(LoginEvent event) {
		initView();							
		getOrderDetail();//获取订单详情
	}
	
	/**
	 * 每秒刷新一次剩余支付时间
	 *
	 */
	private void initTimer() {

		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, so it only sends a message; the widgets are touched in
				// handleMessage on the main thread.
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}, 0, 1000);

	}

	/**
	 * Created while the activity is built on the main thread, so its messages are handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					unpayTimerTick();
					break;
			}
		}
	};

	/**
	 * Reset to 1 each tick when no order or end time is known; each tick re-reads both values from
	 * the order.
	 */
	Long endSecond = 1L, systemTime = 1L;
	private void unpayTimerTick() {
		if(order == null || TextUtils.isEmpty(order.getOver_time())){
			endSecond = 1L;
			systemTime = 1L;
			return ;
		}
		// Both values are seconds. Only over_time is written back, so each tick starts from the
		// value lowered by the previous one.
		endSecond = Long.parseLong(order.getOver_time());
		systemTime = Long.parseLong(order.getSystem_time());
		if(!isCancelOrder && endSecond > 0){
			// With server time the end is moved back one second per tick against the fixed
			// system_time. With the device clock the clock itself advances.
			if(systemTime != 0L){
				endSecond = endSecond-1;
				order.setOver_time(endSecond.toString());
			}
			String time;
			if(systemTime == 0L){
				time = getDistanceTime(endSecond*1000, System.currentTimeMillis());
			} else {
				// Example: over_time 1000 and system_time 400; the first tick lowers the end to
				// 999 and shows 599 seconds, "09分59秒".
				time = getDistanceTime(endSecond*1000, systemTime*1000);
			}
			countTime.setText("请在" +time+ "内付款，超时订单将取消！");
			// Visibility is decided against the same clock as the text shown above.
			if(endSecond*1000-(systemTime == 0L ? System.currentTimeMillis() : systemTime*1000) > 0){
				countTime.setVisibility(View.VISIBLE);
				// initButton runs every second while time remains, so the button state follows any
				// change to the order.
				initButton();
			} else {
				//停掉定时器
				if(mTimer != null){
					mTimer.cancel();
				}
				grayBtnView.setVisibility(View.GONE);
				buttonView.setVisibility(View.GONE);
				countTime.setVisibility(View.GONE);
				// Runs after the buttons are hidden, so for shipped, completed or state 20 orders
				// it can show the main button again.
				initButton();
			}
		} else {
			//停掉定时器
			if(mTimer != null){
				mTimer.cancel();
			}
			//支付超时，隐藏所有按钮，显示无效单
			countTime.setVisibility(View.GONE);
			// A zero or negative end time, or an order already cancelled, marks it invalid; the
			// back key then returns to the order list.
			isCancelOrder = true;
			statusView.setText("无效单");
			grayBtnView.setVisibility(View.GONE);
			buttonView.setVisibility(View.GONE);
		}

	}

	/**
	 * Every load calls this before fetching, so the status shows the link's order_status until the
	 * server's state_desc replaces it.
	 */
	private void initView() {
		statusView = (TextView) this.findViewById(R.id.status);
		numView = (TextView) this.findViewById(R.id.num);
		daTextView = (TextView) this.findViewById(R.id.date);
		grayBtnView = (TextView) this.findViewById(R.id.gray_button);
		totalView = (TextView) this.findViewById(R.id.total);
		adressView = (TextView) this.findViewById(R.id.address);
		addressDetailView = (TextView) this.findViewById(R.id.address_detail);
		receiveView = (TextView) this.findViewById(R.id.receive_date);
		userView = (TextView) this.findViewById(R.id.user);
		billView = (TextView) this.findViewById(R.id.bill);
		phoneView = (TextView) this.findViewById(R.id.phone);
		buttonView = (TextView) this.findViewById(R.id.btn);
		listView = (ChildListView) this.findViewById(R.id.list);
		discountView = (TextView) this.findViewById(R.id.discount);
		countTime = (TextView) this.findViewById(R.id.tv_count_time);
		scrollView = (ScrollView) this.findViewById(R.id.scrollView1);
		tv_amount = (TextView) this.findViewById(R.id.tv_amount);
		tv_manjian = (TextView) this.findViewById(R.id.tv_manjian);
		tv_manzhe = (TextView) this.findViewById(R.id.tv_manzhe);
		tv_coupon = (TextView) this.findViewById(R.id.tv_coupon);
		tv_freight = (TextView) this.findViewById(R.id.tv_freight);
		tv_bonuses = (TextView) this.findViewById(R.id.tv_bonuses);
		ll_identify = (LinearLayout) this.findViewById(R.id.ll_identify);
		tv_identify = (TextView) this.findViewById(R.id.tv_identify);
		this.findViewById(R.id.btn).setOnClickListener(this);

		statusView.setText(order_status);
	}

    public void initButton() {
        // The link type decides first; the server order_state checks below then override the main
        // button for state 20 and the gray button for state 30.
        if (type.equals("state_send") || type.equals("state_success")) {
        	buttonView.setText("查看物流");
        	buttonView.setVisibility(View.VISIBLE);
        	buttonView.setTextColor(getResources().getColor(R.color.white));
        	buttonView.setBackgroundResource(R.drawable.btn_login_bg);
        } else if (type.equals("state_cancel")) {
            grayBtnView.setVisibility(View.GONE);
            buttonView.setVisibility(View.GONE);
        } else if (type.equals("")){
			//如果没有类型, 则按钮都设为gone
        	grayBtnView.setVisibility(View.GONE);
        	buttonView.setVisibility(View.GONE);
        }
        if (type.equals("state_send")) {
        	countTime.setVisibility(View.GONE);
        }
        if (type.equals("state_success")) {
        	countTime.setVisibility(View.GONE);
        }
        // State 20 offers a refund; when the order is locked the button reads as in progress and
        // is disabled.
        if ("20".equals(order.getOrder_state())) {
            if(order.isIf_refund_cancel()){
                buttonView.setText("退款");
                buttonView.setVisibility(View.VISIBLE);
                buttonView.setTextColor(getResources().getColor(R.color.white));
                buttonView.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
            } else {
                if(order.isIf_lock()){
                    buttonView.setText("受理中");
                    buttonView.setVisibility(View.VISIBLE);
                    buttonView.setBackgroundResource(R.drawable.shape_addcart_gray);
                    buttonView.setTextColor(context.getResources().getColor(R.color.white));
                    buttonView.setEnabled(false);
                } else {
                    buttonView.setText("退款");
                    buttonView.setVisibility(View.VISIBLE);
                    buttonView.setBackgroundResource(R.drawable.btn_login_bg);
                    buttonView.setTextColor(context.getResources().getColor(R.color.white));
                    buttonView.setEnabled(false);
                }
            }
        }
        buttonView.setOnClickListener(this);


        // State 30 turns the gray button into confirm receipt, which onClick routes to the
        // confirmation dialog.
        if ("30".equals(order.getOrder_state())) {
            grayBtnView.setText("确认收货");
            grayBtnView.setVisibility(View.VISIBLE);
            grayBtnView.setTextColor(getResources().getColor(R.color.white));
            grayBtnView.setBackgroundResource(R.drawable.btn_login_bg);
            grayBtnView.setOnClickListener(this);
        }
    }

	private void getOrderDetail() {
		// With no connection only a toast is shown; without a logged-in user nothing is requested.
		if(ConnectionUtil.haveConnection(this)){
			RequestParams params = new RequestParams();
			//用户验证  
			if (BaseApplication.getUser_2() != null) {
				showLoading(true);
				String prderDetailUrl = URLConstant.getOrderInfoorder(order_id, BaseApplication.getUser_2().getAccessToken());
				LogUtil.e("BELBELIO", "prderDetailUrl: " + prderDetailUrl);
				HttpManger.HttpSend(context, HttpRequest.HttpMethod.GET,
					prderDetailUrl, params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							try {
								JSONObject object = new JSONObject(
										responseInfo.result);
								LogUtil.e("BELBELIO", "OrderDetail--result: " + object);
								// Other codes leave the screen unchanged; the desc toast below
								// only shows when the code was "00000" but order_info failed to
								// parse.
								if (object.getString("code").equals("00000")) {
									order = OrderInfo
											.parseModel(object.getJSONObject("data").optString("order_info"),
													OrderInfo.class);
									// Parsed from the whole data object; the shown code only
									// stores it.
									payMentData = BuyCardModel
											.parseModel(object.optString("data"),
													BuyCardModel.class);
									if (order != null) {
										adpater = new OrderProductAdpater(
												context, order.getGoods_list(),
												new OrderProductAdpater.ItemOnClick() {
													@Override
													public void onClick(int position) {
														Intent intent = new Intent(OrderDetailActivity.this, ProductDetailActivity.class);
														intent.putExtra("productId", order.getGoods_list().get(position).getGoods_id());
														intent.putExtra("umengEvent", "我的;我的订单;订单详情;"+position);
														startActivity(intent);
													}
												}, false);
										adpater.setOrder_status(order.getOrder_state());
										listView.setAdapter(adpater);
										numView.setText(order_sn);
										//时间戳转年月日  
										SimpleDateFormat fromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										//秒转毫秒
										daTextView.setText(fromat.format(new Date(Long.parseLong(order.getAdd_time()) * 1000)));
										if (order.getState_desc() != null) {
											statusView.setText(order.getState_desc());
											// The gray button is hidden for each state text shown
											// here; two branches still attach the click listener.
											if (statusView.getText().equals("待收货")) {
												grayBtnView.setVisibility(View.GONE);
												grayBtnView.setOnClickListener(activity);
											} else if (statusView.getText().equals("待发货")) {
												grayBtnView.setVisibility(View.GONE);
											} else if (statusView.getText().equals("已完成")) {
												grayBtnView.setVisibility(View.GONE);
											} else {
												if(order.isIf_cancel()){
													grayBtnView.setVisibility(View.GONE);
													grayBtnView.setOnClickListener(activity);
												}
											}
										}

										bindAmount();
										
										if (order.getGoods_pay_total() != null) {
											totalView.setText("￥"+Util.formatPrice(order.getGoods_pay_total()));
										}
										// getExtend_order_common and its receiver info are used
										// without a null check; a failure there lands in the catch
										// below and leaves later fields unset.
										if (order.getExtend_order_common().getReciver_info().getMob_phone() != null) {
											phoneView.setText(order.getExtend_order_common().getReciver_info().getMob_phone());
										}
										if (order.getExtend_order_common().getReciver_info().getAddress() != null) {
											addressDetailView.setText(order.getExtend_order_common().getReciver_info().getAddress());
										}
										if (order.getExtend_order_common().getReciver_name() != null) {
											userView.setText(order.getExtend_order_common().getReciver_name());
										}
										if (order.getExtend_order_common().getReciver_identity() != null
												&& !"".equals(order.getExtend_order_common().getReciver_identity())) {
											ll_identify.setVisibility(View.VISIBLE);
											tv_identify.setText(IDCard.getIdentityContent(order.getExtend_order_common().getReciver_identity()));
										} else {
											ll_identify.setVisibility(View.GONE);
										}
										
										// Posted so the heights are read after the new adapter has
										// been laid out.
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												int off = scrollView.getHeight()
														- ((View) listView
																.getParent()
																.getParent())
																.getMeasuredHeight();
												scrollView.scrollTo(0, off);
											}
										});
									} else {
										UIUtil.toast(context,
												object.getString("desc"));
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								// Any parse error is written to the crash log, and loading is
								// still hidden on the next line.
								CrashHandler.saveCrashInfo2File(e,getClass().getName());
							}
							// Runs after both success and failure of the parse, so the loading
							// view never stays up after a response.
							hideLoading();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
						}

						@Override
						public boolean onBeforeSuccess() {
							// Reports whether the activity is still alive before the success
							// handler runs.
							return !OrderDetailActivity.this.isFinishing();
						}

					}, true);
			}
		}else{
			UIUtil.toast(this, "无网络状态，请检查网络");
		}
	}

	/**
	 * Confirms receipt of the order with a GET to the delivery address for order_id.
	 */
	private void SureOrder() {
		showLoading(false);
		RequestParams params = new RequestParams();
		// 用户验证  
		if (BaseApplication.getUser_2() != null) {
			HttpManger.HttpSend(context, HttpRequest.HttpMethod.GET,URLConstant.getORDERDELIVERY(order_id), params,new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						LogUtil.e("result", responseInfo.result);
						JSONObject object = new JSONObject(responseInfo.result);
						if (object.optString("code").equals("00000")) {
							statusView.setText("交易完成");
							grayBtnView.setVisibility(View.GONE);
							countTime.setVisibility(View.GONE);
							// Set locally to "40" so later initButton calls and gray-button taps
							// no longer treat the order as state 30.
							order.setOrder_state("40");
							
						}
					} catch (Exception e) {
						e.printStackTrace();
						CrashHandler.saveCrashInfo2File(e,getClass().getName());
					}
					hideLoading();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					hideLoading();
				}

				@Override
				public boolean onBeforeSuccess() {
					return !OrderDetailActivity.this.isFinishing();
				}

			}, true);
		}
	}
	
	public void initMergeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请务必在您收到全部货物以后再确认签收！");
		builder.setTitle("提示");
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the first back press event is consumed, so the back key does not close the
				// dialog; the user must choose a button.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirmation goes through only from this button.
				SureOrder();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private void deleteOrder(){
		showLoading(false);
		RequestParams params = new RequestParams();
		// order_id goes in first so it is covered by the signature computed below.
		params.addQueryStringParameter("order_id", order_id);

		//用户验证
		if (BaseApplication.getUser_2() != null) {
			//公共参数
			params.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
			params.addQueryStringParameter("ver", "1.0");
			params.addQueryStringParameter("app", "android");
			params.addQueryStringParameter("timestamp", String.valueOf(ApiEncryptService.lastTimeStamp()));
			// The signature is computed over the query parameters added so far, so it must stay
			// the last parameter added.
			params.addQueryStringParameter("api_sign", ApiEncryptService.getApiSign(params.getQueryStringParams()));
			HttpManger.HttpSend(context, HttpRequest.HttpMethod.GET,
					BaseUrl.BASE_BILL_URL + "?c=order&a=delorder", params,new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								LogUtil.e("result", responseInfo.result);
								JSONObject object = new JSONObject(responseInfo.result);
								if (object.optString("code").equals("00000")) {
									UIUtil.toast(context, "删除成功");
									//删除订单之后，通知去除该订单
									EventBusManager.getEventBust().post(new OrderDeleteEvent(position));
									Nav.from(OrderDetailActivity.this).toUri("http://m.market.example/my_order.html");
									finish();
								} else {
									UIUtil.toast(context,object.getString("desc"));
								}


							} catch (Exception e) {
								e.printStackTrace();
								CrashHandler.saveCrashInfo2File(e,getClass().getName());
							}
							hideLoading();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
						}

						@Override
						public boolean onBeforeSuccess() {
							return OrderDetailActivity.this != null;
						}

					}, true);
		}
	}
	/**
	 * Turns province, city and district ids into names from the local database. Example: province
	 * "A省" and city "B市" give "A省B市" followed by the district name. A city name that already
	 * contains the province name is kept as is. A non-numeric id throws in Integer.valueOf.
	 */
	private String parseAdress(String province_id, String city_id,String qu_id) {

		DbService dbService = new DbService(activity);
		String province = dbService.getName(Integer.valueOf(province_id));
		String city = dbService.getName(Integer.valueOf(city_id));
		
		if(!city.contains(province)){
			city = province + city;
		}
		
		String qu = dbService.getName(Integer.valueOf(qu_id));
		
		return city+qu;
	}
	
	/**
	 * A street id of "0" adds no prefix; any other id adds its name and "-" before the address. A
	 * null street id returns the address alone.
	 */
	private String parseAdressDetail(String street_id,String address) {
		DbService dbService = new DbService(activity);
		if (street_id != null) {
			return (street_id.equals("0")?"":dbService.getName(Integer.valueOf(street_id))+"-") + address;
		}
		return address;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn:
				
				// Cancelled orders get no action, even if the button is visible.
				if(type.equals("state_cancel")) {
					return;
				}
				if("20".equals(order.getOrder_state())){
					Intent intent = new Intent();
					intent.putExtra("order_id", order.getOrder_id());
					intent.putExtra("order_num", order.getOrder_sn());
					intent.putExtra("order_time", order.getAdd_time());
					intent.setClass(this, MoneyReturnActivity.class);
					// Request code 101; a result code of 273 from this screen reloads the order in
					// onActivityResult.
					startActivityForResult(intent, 101);
				} else {
					Intent intent = new Intent();
					intent.putExtra("order_id", order_id);
					intent.putExtra("date", date);
					intent.setClass(this, ExpressActivity.class);
					startActivity(intent);
				}
				
				break;
			case R.id.gray_button:
				if ("30".equals(order.getOrder_state())) {
					initMergeDialog();
				} else if(grayBtnView.getText().equals("申请退货")) {
					if(order!= null){
						Intent intent = new Intent(this, ReturnGoodActivity.class);
						intent.putExtra("order", order);
						startActivity(intent);
					}
				} else if(grayBtnView.getText().equals("追踪退货")) {
					if(order!= null){
						Intent intent = new Intent(this, ReturnResultActivity.class);
						intent.putExtra("order", order);
						intent.putExtra("order_sn", order.getOrder_sn());
						startActivity(intent);
					}
				}
				break;
			default:
				break;
		}
	}
	//获取距离当前时间的剩余时间
	public String getDistanceTime(long endTime, long nowTime) {
		long diff = 0;
		if (nowTime < endTime) {
			diff = endTime - nowTime;
		}

		long min = diff / (1000 * 60);
		// Seconds left after the whole minutes: 599000 ms gives min 9 and sec 599 - 540 = 59.
		long sec = diff / (1000) - 60*min;
		return (String.valueOf(min).length() == 1 ? "0"+min : String.valueOf(min)) + "分"
				+ (String.valueOf(sec).length() == 1 ? "0"+sec : String.valueOf(sec)) + "秒";
	}
	
	private void rePay(final int payType){
		// The payType code decides which payment object is read from the response; other codes
		// start the status screen without payment data.
		OrderService.twicePayOrder(context, order.getOrder_id(), String.valueOf(payType), new OrderService.OrderListener() {
			@Override
			public void beforeModify() {
				showLoading(false);
			}
			@Override
			public void afterModify(Object object, String json) {
				// A null object means the request failed; on success the loading view is left for
				// the next screen.
				if(object != null){
					Intent intent = new Intent(context, PayStatusActivity.class);
					intent.putExtra("order", order);
					intent.putExtra("toPay", true);
					intent.putExtra("isTwice", true);
					intent.putExtra("position", position);
					//根据支付方式传递支付参数
					switch (payType) {
						//微信
						case 23:
							JSONObject wxObject = ((JSONObject)object).optJSONObject("wxpay");
							WeixinPay weixinPay = WeixinPay.parseModel(wxObject!= null ? wxObject.toString():"", WeixinPay.class);
							// The package value is set on its own from the "package" key after the
							// model is parsed.
							weixinPay.setPackageValue(wxObject.optString("package"));
							intent.putExtra("weixinPay", weixinPay);
							break;
						//支付宝
						case 24:
							Aliapp aliapp = Aliapp.parseModel(((JSONObject)object).optString("Aliapp"), Aliapp.class);
							intent.putExtra("aliapp", aliapp);
							break;
						//网页支付
						case 20:
							String html_url = ((JSONObject)object).optString("html_url");
							intent.putExtra("html_url", html_url);
							break;
					}
					startActivity(intent);
				} else {
					hideLoading();
					UIUtil.toast(OrderDetailActivity.this, "支付失败,请检查网络!");
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 支付方式面板可见时先将其隐藏
			if(payTypeFragment != null && payTypeFragment.isVisible()) {
				// 8194: 关闭动画
				getSupportFragmentManager().beginTransaction().setTransition(8194).hide(payTypeFragment)
						.commitAllowingStateLoss();
			} else if("已付款".equals(order_status)) {
				// A paid link status returns to the order list with the from_repay flag, and a
				// cancelled order returns without it.
				Nav.from(this).toUri("http://m.market.example/my_order.html?from_repay=2");
			} else if(isCancelOrder) {
				Nav.from(this).toUri("http://m.market.example/my_order.html");
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start here pairs with page end in onPause for both analytics agents.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("OrderDetailActivity");
		TCAgent.onPageStart(context, "page_order_detail");
		
	}
	@Override
	protected void onPause() {
    	super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("OrderDetailActivity");
		TCAgent.onPageEnd(context, "page_order_detail");
	}
	
	@Override
	protected void onRestart() {
    	super.onRestart();
		//判断是否已登录
		if(BaseApplication.getUser_2() == null || BaseApplication.getUser_2().getAccessToken()  == null){
			if("1".equals(isFromWap)) {
				finish();
			}
		} else {
			//展现View和填充数据
			initView();							
			getOrderDetail();//获取订单详情
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		//根据状态再次获取订单详情 resultCode = 273
		if(273 ==  resultCode) {
			getOrderDetail();//获取订单详情
		}
	}

	/**
	 * Hides each discount row when its value is zero or missing. A non-numeric amount throws from
	 * hasValue, which getOrderDetail's catch handles, and the rows after it stay unbound.
	 */
	private void bindAmount() {
		if(null != order) {
			//商品金额
			if(hasValue(order.getGoods_amount())) {
				tv_amount.setText("" + Util.formatPrice(order.getGoods_amount()));
			} else {
				tv_amount.setVisibility(View.GONE);
			}
			//红包
			if(hasValue(order.getRed_amount())) {
				tv_bonuses.setText("-" + Util.formatPrice(order.getRed_amount()));
			} else {
				findViewById(R.id.ll_bonuses).setVisibility(View.GONE);
			}
			//运费
			if(hasValue(order.getShipping_fee())) {
				tv_freight.setText("+" + Util.formatPrice(order.getShipping_fee()));
			} else {
				// No positive shipping fee shows the free-shipping text instead of hiding the row.
				tv_freight.setText("免运费");
			}
			//满减
			double manjian = amountAddition(order.getRedu_amount(), order.getStore_redu_amount());
			if (manjian > 0) {
				tv_manjian.setText("-" + Util.formatPrice(manjian));
			} else{
				findViewById(R.id.ll_manjian).setVisibility(View.GONE);
			}
			//满折
			double manzhe = amountAddition(order.getFold_amount(), order.getStore_fold_amount());
			if (manzhe > 0) {
				tv_manzhe.setText("-" + Util.formatPrice(manzhe));
			} else{
				findViewById(R.id.ll_manzhe).setVisibility(View.GONE);
			}
			//优惠券
			double coupon = amountAddition(order.getDisc_amount(), order.getStore_disc_amount());
			if (coupon > 0) {
				tv_coupon.setText("-" + Util.formatPrice(coupon));
			} else{
				findViewById(R.id.ll_coupon).setVisibility(View.GONE);
			}
		}

	}
	private boolean hasValue(String content) {
		// Values at or below 0.001 count as empty, so "0.00" hides the row.
		return null != content && !"".equals(content) && Float.parseFloat(content) > 0.001;
	}
	/**
	 * Sums the platform and store amounts, with an empty string or null counting as zero. A parse
	 * failure is logged and the partial sum kept: platform "5" with store "x" returns 5.0.
	 */
	private double amountAddition(String platform, String store) {
		double amount = 0;
		try {			
			if(!TextUtils.isEmpty(platform)) {
				amount = Double.parseDouble(platform);
			}
			if(!TextUtils.isEmpty(store)) {
				amount += Double.parseDouble(store);
			}
		} catch (Exception e) {
			CrashHandler.saveCrashInfo2File(e,getClass().getName());
		}
		return amount;
	}

}
