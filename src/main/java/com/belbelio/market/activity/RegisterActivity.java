/*
 * Drives phone-number registration. Asking for an SMS code first checks the phone with the server,
 * then requests the code, and a timer keeps the send button disabled while it counts down.
 * Submitting posts phone, password and code. On a "00000" reply the returned user is stored
 * application-wide. When the shared cart count is above zero, the local cart is read and merged
 * into the account before loginSuccess closes the screen. A failed cart read or merge opens a
 * retry dialog that repeats the cart step. The fields user and timerIndex are written from these
 * asynchronous callbacks and the timer thread.
 */
package com.belbelio.market.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quabelor.http.HttpManger;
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
import com.belbelio.market.db.DBHelper;
import com.belbelio.market.event.CartAddEvent;
import com.belbelio.market.helper.AdvertDialogHelper;
import com.belbelio.market.helper.AutoLoginHelper;
import com.belbelio.market.helper.PiwikHelper;
import com.belbelio.market.jpush.JPushUtil;
import com.belbelio.market.model.CartShopListModel;
import com.belbelio.market.model.User;
import com.belbelio.market.service.CacheService;
import com.belbelio.market.service.OrderService;
import com.belbelio.market.service.ShoppingCartService;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterActivity extends BaseFragmentActivity implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	private TextView login, regist, sendMsg, protocolTv;
	private EditText phoneView, passwordView, smsView;
	/**
	 * Used with matches(), so the whole input must fit: a 1, then one of 3, 4, 5, 7 or 8, then
	 * nine digits, eleven in all. 13812345678 passes; 12812345678 fails on the second digit, and a
	 * ten-digit number fails on length.
	 */
	private String phoneRegEx = "1[34578]\\d{9}$";
	private Pattern phonePat = Pattern.compile(phoneRegEx);
	/**
	 * Set only from a successful register reply and read later by loginSuccess for saving, the
	 * push alias and tracking, so it is null until registration succeeds.
	 */
	private User user;
	private String storeId;
	private CheckBox agreeCB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		storeId = getIntent().getStringExtra("store_id");
		initView();
		initListener();
	}

	private void initView() {
		login = (TextView) findViewById(R.id.login);
		regist = (TextView) findViewById(R.id.regist);
		phoneView = (EditText) findViewById(R.id.phone);
		passwordView = (EditText) findViewById(R.id.password);
		smsView = (EditText) findViewById(R.id.sms_text);
		sendMsg = (TextView) findViewById(R.id.send_msg);
		protocolTv = (TextView) findViewById(R.id.protocolTv);
		agreeCB = (CheckBox) findViewById(R.id.agreeCB);
		// Prefills the phone field from the launching intent; a missing extra leaves the field
		// empty.
		phoneView.setText(getIntent().getStringExtra("phone"));
	}

	private void initListener() {
		// The activity handles all four clicks in onClick, which tells the views apart by
		// reference.
		login.setOnClickListener(this);
		regist.setOnClickListener(this);
		sendMsg.setOnClickListener(this);
		protocolTv.setOnClickListener(this);
		agreeCB.setOnCheckedChangeListener(this);
	}

	private void initRegister() {
		showLoading(false);
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneView.getText().toString());
		params.addBodyParameter("password", passwordView.getText().toString());
		// The form has a single password field, so the same text fills both password and
		// password_confirm.
		params.addBodyParameter("password_confirm", passwordView.getText()
				.toString());
		params.addBodyParameter("phone_code", smsView.getText().toString());
		params.addBodyParameter("client", "android");
		// If the stored CPS info cannot be parsed, the exception is only printed and the request
		// goes out without cps_union_id. A parsed object lacking union_id sends an empty string.
		try {
			JSONObject childObj = new JSONObject(OrderService.getCpsInfo(context));
			params.addBodyParameter("cps_union_id",childObj.optString("union_id", ""));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST, BaseUrl.URL_RIGISTER,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject obj = new JSONObject(arg0.result);
							LogUtil.d("register", obj.toString());
							// Only the code "00000" counts as success; any other code shows the
							// server's desc text and keeps the user on this screen.
							if (obj.getString("code").equals("00000")) {
								user = gson.fromJson(obj.optString("data"),
										User.class);
								// The reply's user field supplies both phone and nickname, while
								// member_id and member_avatar fill the id and image URL that later
								// steps read.
								user.setPhone(user.getUser());
								user.setUserId(user.getMember_id());
								user.setImageUrl(user.getMember_avatar());
								user.setNickName(user.getUser());
								BaseApplication.setUser(user);
								PiwikHelper.sendCustomValue(6,"page","register");
								PiwikHelper.sendVisitCustomValue(3, "register", "1");
								// A positive shared cart count means items were added before
								// signing in, so they are merged into the new account first. In
								// that case loginSuccess runs from the merge callback instead of
								// here.
								if (Constant.productsSum > 0) {
									getLocalCart();
								} else {
									loginSuccess();
								}
								uploadUmengEvent();
								
							} else {
								hideLoading();
								UIUtil.toast(RegisterActivity.this, obj.getString("desc"));
							}
							hideLoading();
						} catch (Exception e) {
							hideLoading();
							CrashHandler.saveCrashInfo2File(e, getClass().getName());
							e.printStackTrace();
						}
					}

					public boolean onBeforeSuccess() {
						return RegisterActivity.this != null ? true : false;
					};

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						hideLoading();
						UIUtil.toast(RegisterActivity.this, "网络链接失败，请检测您的网络");
					}
				});

	}

	public void sendMsg() {
		showLoading(false);
		// Stays unclickable until a failure path re-enables it or the countdown reaches zero,
		// which blocks repeated code requests.
		sendMsg.setClickable(false);
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneView.getText().toString());
		params.addBodyParameter("client", "android");
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST,
				BaseUrl.URL_FORGET_PHONE, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						hideLoading();
						LogUtil.e("result", arg0.result);
						try {
							JSONObject obj = new JSONObject(arg0.result);
							if (obj.getString("code").equals("00000")) {
								UIUtil.toast(context,"手机验证码发送成功");
								// The countdown starts only after the server confirms the code was
								// sent.
								initTimer();
							} else {
								UIUtil.toast(context, obj.getString("desc"));
								sendMsg.setClickable(true);
							}
						} catch (Exception e) {
							sendMsg.setClickable(true);
							CrashHandler.saveCrashInfo2File(e, getClass().getName());
							e.printStackTrace();
						}
					}

					public boolean onBeforeSuccess() {
						return !RegisterActivity.this.isFinishing();
					};

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						hideLoading();
						sendMsg.setClickable(true);
						UIUtil.toast(context, "网络链接失败，请检测您的网络");
					}
				});
	}

	/**
	 * Seconds left on the send button. The first countdown starts from 100. At zero the field is
	 * set to 60 and then decremented once more, so later countdowns start from 59.
	 */
	private int timerIndex = 100;
	private Timer timer;
	/**
	 * Created on the main thread with the activity, so runnables posted from the timer thread run
	 * where views may be changed.
	 */
	private Handler handler = new Handler();

	public void initTimer() {
		timer = new Timer();
		// Fires at once and then every second on the Timer's background thread, which is why view
		// changes are posted to the handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Copied before posting so the runnable shows this tick's value even if the field
				// has changed by the time it runs.
				final int remaining = timerIndex;
				if (remaining > 0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							sendMsg.setBackgroundResource(R.drawable.btn_gary);
							sendMsg.setTextColor(getResources().getColor(
									R.color.default_gray_9));
							sendMsg.setText("剩余"
									+ String.valueOf(remaining) + "S");
						}
					});
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							sendMsg.setBackgroundResource(R.drawable.btn_yellow);
							sendMsg.setTextColor(getResources().getColor(
									R.color.get_code_yellow));
							sendMsg.setClickable(true);
							sendMsg.setText("获取验证码");
						}
					});
					timerIndex = 60;
					// Cancelling inside the task stops further runs; the decrement below still
					// executes on this last tick.
					timer.cancel();
				}
				timerIndex--;
			}
		}, 0, 1000);
	}

	@Override
	public void onClick(View v) {
		if (v == login) {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			finish();
		} else if (v == regist) {
			// Rejects the submit if any of the three fields is empty, before the password length
			// is looked at.
			if (phoneView.getText().toString().equals("")
					|| smsView.getText().toString().equals("")
					|| passwordView.getText().toString().equals("")) {
				UIUtil.toast(context, "请正确输入注册信息");
			} else {
				// Only length is checked, 8 to 20 characters inclusive: a 7-character password is
				// refused, while 8 and 20 are accepted.
				if (passwordView.getText().toString().length() >= 8&&passwordView.getText().toString().length() <= 20) {
					initRegister();
				} else {
					UIUtil.toast(context, "请输入8至20位的字母与数字的密码");
				}
			}
		} else if (v == sendMsg) {
			// The code request goes through checkExistPhone first; sendMsg is reached only from
			// its success callback.
			if (phonePat.matcher(phoneView.getText().toString()).matches()) {
				checkExistPhone();
			} else {
				UIUtil.toast(context, "请正确输入手机号码");
			}
		} else if (v == protocolTv) {
			Intent mIntent = new Intent(context, BrowserActivity.class);
			mIntent.putExtra("title", "用户注册协议");
			mIntent.putExtra("url", "http://m.market.example/member/protocol.html");
			startActivity(mIntent);
		}
	}

	private void checkExistPhone() {
		showLoading(false);
		// Disabled here so a second tap cannot start another check while this one is pending;
		// sendMsg disables it again later.
		sendMsg.setClickable(false);
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneView.getText().toString());
		params.addBodyParameter("client", "android");
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST,
				BaseUrl.URL_EXIST_PHONE, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						hideLoading();
						LogUtil.e("result", arg0.result);
						try {
							JSONObject obj = new JSONObject(arg0.result);
							// A "00000" reply lets the flow go on to request the SMS code; any
							// other reply shows the server's reason and re-enables the button.
							if (obj.getString("code").equals("00000")) {
								sendMsg();
							} else {
								UIUtil.toast(context, obj.getString("desc"));
								sendMsg.setClickable(true);
							}
						} catch (Exception e) {
							sendMsg.setClickable(true);
							CrashHandler.saveCrashInfo2File(e, getClass().getName());
							e.printStackTrace();
						}
					}

					public boolean onBeforeSuccess() {
						return !RegisterActivity.this.isFinishing();
					};

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						hideLoading();
						sendMsg.setClickable(true);
						UIUtil.toast(context, "网络链接失败，请检测您的网络");
					}
				});
	}
	protected void onResume() {
		super.onResume();
		// Page tracking started here for both analytics services is ended in onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("RegisterActivity");
		TCAgent.onPageStart(context, "page_register");
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("RegisterActivity");
		TCAgent.onPageEnd(context, "page_register");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown and drops any runnable it already posted, so nothing touches the
		// views after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Registration is possible only while the agreement box is checked; unchecking greys the
		// button and makes it ignore taps.
		if (isChecked) {
			regist.setBackgroundResource(R.drawable.btn_login_bg);
			regist.setClickable(true);
		} else {
			regist.setBackgroundResource(R.drawable.bg_gary);
			regist.setClickable(false);
		}
	}

	private void getLocalCart() {
		// Reads the cart saved on the device. Success hands the list to mergeCart, and failure
		// opens the retry dialog.
		ShoppingCartService.getCartDataLocal(context,
				new ShoppingCartService.GetCartListener() {

					@Override
					public void beforeModifyCart() {
						showLoading(false);
					}

					@Override
					public void afterModifyCart(boolean isSuccess, Object object) {
						if (isSuccess) {
							// The listener passes an untyped object, so the list type rests on
							// this cast.
							mergeCart((ArrayList<CartShopListModel>) object);
						} else {
							initMergeDialog();
						}
					}
				}, login);
	}

	private void mergeCart(ArrayList<CartShopListModel> list) {
		// Merges on the server. Only a successful merge leads to loginSuccess; otherwise the same
		// retry dialog appears.
		ShoppingCartService.mergeCart(context, list,new ShoppingCartService.CartListener() {
					@Override
					public void beforeModifyCart() {
						UIUtil.toast(context, "正在合并购物车...");
					}
					@Override
					public void afterModifyCart(boolean isSuccess,JSONObject jsonObject) {
						if (isSuccess) {
							loginSuccess();
						} else {
							initMergeDialog();
						}
					}
				});
	}

	private void loginSuccess() {
		// The local cart table is emptied first, since its items have been merged into the account
		// or there were none.
		DBHelper.getInstance(context).deleteAll("tb_cart_local");
		CacheService.saveLoginUser(context, user);
		UIUtil.toast(context, "注册成功");
		JPushUtil.setAlias(RegisterActivity.this, user.getUserId());
		TalkingDataAppCpa.onRegister(user.getUserId());
		hideLoading();
		// Refreshes the shared cart count from the server and posts a CartAddEvent whether or not
		// the request succeeded, so listeners refresh either way.
		ShoppingCartService.getCartCount(context,new ShoppingCartService.CartListener() {
					@Override
					public void beforeModifyCart() {
						showLoading(false);
					}
					@Override
					public void afterModifyCart(boolean isSuccess,JSONObject jsonObject) {
						if (isSuccess) {
							Constant.productsSum = jsonObject.optInt("goods_count", 0);
						}
						EventBus.getDefault().post(new CartAddEvent(true));
					}
				});
		// With a registration advert the screen stays open until the ad dialog is dismissed;
		// otherwise it closes at once. The auto-login below is started in both cases.
		if (isHasAdvert()) {
			AdvertDialogHelper.showAdDialog(RegisterActivity.this,BaseApplication.getInstance().getAdvertInfo().getRegister_ok(),new AdvertDialogHelper.dialogDismissListener() {
				@Override
				public void ondismiss() {
					RegisterActivity.this.finish();
				}
			});
		}else{
			finish();
		}
		AutoLoginHelper.autoLogin(this, "register");
	}

	public void initMergeDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setMessage("网络出现异常，是否重试？");
		builder.setTitle("温馨提示");
		// Consume the back key so the dialog can only be closed by its buttons
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the first back event is swallowed; repeated events return false and go to
				// the default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			}
		});
		builder.setPositiveButton("重试",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Retry restarts from reading the local cart, so both the read and the
						// merge are attempted again.
						getLocalCart();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel clears the application-wide user set after registration, and the
						// screen stays open.
						BaseApplication.setUser(null);
						dialog.dismiss();
					}
				});

		builder.show();
	}
	
	private boolean isHasAdvert() {
		// True only when advert info exists, it has a register_ok entry, and that entry's image
		// URL is not the empty string.
		return (BaseApplication.getInstance().getAdvertInfo()!=null
				&&BaseApplication.getInstance().getAdvertInfo().getRegister_ok()!=null
				&&!"".equals(BaseApplication.getInstance().getAdvertInfo().getRegister_ok().getImageUrl()))
				?true:false;
	}
	private void uploadUmengEvent() {
		// Fallback label, kept when the package lookup fails.
		String channel="TD_CHANNEL_ID";
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// String.valueOf turns an absent UMENG_CHANNEL value into the text "null".
			channel=String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));
		} catch (PackageManager.NameNotFoundException e) {
			CrashHandler.saveCrashInfo2File(e, getClass().getName());
			e.printStackTrace();
		}
		Map<String, String> param=new HashMap<String, String>();
		// Builds one semicolon-separated value: device id, current time, the word register, the
		// channel and the inherited runingFore value.
		String info=new StringBuilder(String.valueOf(AndroidUtil.getDevicedId(this)))
		.append(";").append(AndroidUtil.getCurrentTime()).append(";")
		.append("register;").append(channel).append(";")
		.append(runingFore).toString();
		param.put(Constant.EVENT_REGISTER, info);
		MobclickAgent.onEvent(this, Constant.EVENT_REGISTER, param);
	}
}
