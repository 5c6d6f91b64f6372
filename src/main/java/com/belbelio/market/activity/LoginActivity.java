/*
 * Runs the login screen, which has two tabs: account and password, or phone number and SMS code.
 * It also offers third-party platform logins. Each path sends its request through LoginService and
 * shows a loading state. The result comes back as a LoginEvent on the EventBus, and
 * onEventMainThread handles it. On success, any local cart is merged first when
 * Constant.productsSum is above zero. loginSuccess then saves the user, registers it with push and
 * analytics, refreshes the cart count and finishes the activity. The isNormalLogin flag is shared
 * state: it decides which fields login() and getInputPhoneNumber() read.
 */
package com.belbelio.market.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belbelio.market.event.LoginEvent;
import com.belbelio.market.event.MyAttrEvent;
import com.belbelio.market.helper.PiwikHelper;
import com.belbelio.market.jpush.JPushUtil;
import com.belbelio.market.model.CartShopListModel;
import com.belbelio.market.nav.Nav;
import com.belbelio.market.service.CacheService;
import com.belbelio.market.service.LoginService;
import com.belbelio.market.service.ShoppingCartService;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;
import com.belbelio.market.utils.PhoneUtils;
import com.belbelio.market.view.DeleteBtnEditText;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity {

	public static final int ALIPAY_OK = 0xc;
	/** 正常登陆 */
	private TextView login;

	/** 注册 */
	private TextView regist;

	/** qq登录 */
	private TextView qqButton;

	/** 微信登录 */
	private TextView weixinButton;

	/** 微博登录 */
	private TextView weiboButton;

	/** 支付宝登录 */
	private TextView alipayButton;

	private TextView Login;

	private TextView messageLogin;

	private ImageView iv_close;

	/** 是否正常登陆 */
	private boolean isNormalLogin = true;

	/** 正常登陆用户名 */
	private EditText et_acount;

	/** 短信登陆手机号 */
	private EditText et_phone;

	/** 验证码 */
	private EditText et_validate_code;

	/** 密码 */
	private EditText et_psw;

	private TextView forgetView;

	private TextView tv_get_validate_code;

	private TimeCount timeCount;

	private LinearLayout ll_messege_login;

	private LinearLayout ll_normal_login;

	/**
	 * Set only when a successful LoginEvent arrives; loginSuccess and insertUserIdToDB read its
	 * user, so they must run after that assignment.
	 */
	private LoginEvent loginEvent;

	// 验证手机样式
	private String phoneRegEx = "1[3-9]\\d{9}$";
	private Pattern phonePat = Pattern.compile(phoneRegEx);

	private String emailRegEx = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
	private Pattern emailPat = Pattern.compile(emailRegEx);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_login);

		// The guard avoids registering twice, because the subscriber stays registered until
		// onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		initView();
		initListener();
		// Locks the get-code button for 60 seconds, ticking once per second; sendMsg starts it.
		timeCount = new TimeCount(60000, 1000);

		BaseApplication.getInstance().setAdvertType(0);
	}

	private void initView() {

		login = (TextView) findViewById(R.id.login);
		regist = (TextView) findViewById(R.id.register);
		qqButton = (TextView) findViewById(R.id.qq_login);
		weixinButton = (TextView) findViewById(R.id.weixin_login);
		weiboButton = (TextView) findViewById(R.id.weibo_login);
		alipayButton = (TextView) findViewById(R.id.alipay_login);
		Login = (TextView) findViewById(R.id.btn_login);
		messageLogin = (TextView) findViewById(R.id.btn_messagelogin);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		forgetView = (TextView) findViewById(R.id.forget_password);
		tv_get_validate_code = (TextView) findViewById(R.id.tv_get_validate_code);
		et_psw = (EditText) findViewById(R.id.et_psw);

		ll_messege_login = (LinearLayout) findViewById(R.id.ll_messege_login);
		ll_normal_login = (LinearLayout) findViewById(R.id.ll_normal_login);
		
		// Hides the weixin button when AndroidUtil.checkApkExist reports that the package
		// com.tencent.mm is absent.
		if (!AndroidUtil.checkApkExist(this, "com.tencent.mm")) {
			weixinButton.setVisibility(View.GONE);
		}

		DeleteBtnEditText ebe_acount = (DeleteBtnEditText) findViewById(R.id.ebe_acount);
		DeleteBtnEditText ebe_phone = (DeleteBtnEditText) findViewById(R.id.ebe_phone);
		DeleteBtnEditText ebe_validate_code = (DeleteBtnEditText) findViewById(R.id.ebe_validate_code);
		// The account, phone and code fields are inner EditTexts of DeleteBtnEditText wrappers;
		// the password field is a plain EditText found directly.
		et_acount = ebe_acount.getEdittext();
		et_phone = ebe_phone.getEdittext();
		et_validate_code = ebe_validate_code.getEdittext();

		et_acount.setHint("请输入邮箱/手机号码");
		et_phone.setHint("请输入手机号码");
		et_validate_code.setHint("请输入验证码");
		et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		et_psw.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

	}

	private void initListener() {
		login.setOnClickListener(this);
		regist.setOnClickListener(this);
		forgetView.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		weixinButton.setOnClickListener(this);
		alipayButton.setOnClickListener(this);
		Login.setOnClickListener(this);
		messageLogin.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		tv_get_validate_code.setOnClickListener(this);
		findViewById(R.id.cradle_login).setOnClickListener(this);
		
		CheckBox cb = (CheckBox) findViewById(R.id.cb_password);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Toggles between a visible and a masked password type, then moves the cursor back
				// to the end of the text so typing continues after the input type changes.
				if (isChecked) {
					et_psw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					
					Editable etable = et_psw.getText();
					Selection.setSelection(etable, etable.length());
				}else {
					et_psw.setInputType(InputType.TYPE_CLASS_TEXT | 
							InputType.TYPE_TEXT_VARIATION_PASSWORD);
					
					Editable etable = et_psw.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});
	}

	private void login() {
		// Validation stops at the first failing check and toasts its message; a request starts
		// only when every check passes.
		if (isNormalLogin) {
			if (TextUtils.isEmpty(et_acount.getText())) {
				UIUtil.toast(context, getString(R.string.user_name_hint));
			} else if (TextUtils.isEmpty(et_psw.getText())) {
				UIUtil.toast(context, getString(R.string.psw_hint));
			} else if (!phonePat.matcher(et_acount.getText().toString()).find()
					&& !emailPat.matcher(et_acount.getText().toString()).find()) {
				UIUtil.toast(context, getString(R.string.acount_hint));
			}
			else {
				// The loading state stays up until onEventMainThread handles the LoginEvent that
				// LoginService posts.
				showLoading(false);
				LoginService.login(this, et_acount.getText().toString(),
						et_psw.getText().toString());
			}
		} else {
			if (TextUtils.isEmpty(et_validate_code.getText())) {
				UIUtil.toast(context, getString(R.string.validate_code_hint));
			} else if (!phonePat.matcher(et_phone.getText().toString()).matches()) {
				UIUtil.toast(context, getString(R.string.phone_number_hint));
			} else {
				showLoading(false);
				LoginService.smslogin(this, et_phone.getText().toString(),
						et_validate_code.getText().toString());
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.btn_login:
			// The two tab cases swap which input layout is visible, and also the tab highlight,
			// the forget-password link and the advert type: 1 for the password tab, 0 for the SMS
			// tab.
			isNormalLogin = true;
			ll_messege_login.setVisibility(View.GONE);
			ll_normal_login.setVisibility(View.VISIBLE);
			forgetView.setVisibility(View.VISIBLE);
			Login.setBackgroundResource(R.drawable.login_type_select);
			messageLogin.setBackgroundDrawable(null);
			BaseApplication.getInstance().setAdvertType(1);
			break;
		case R.id.btn_messagelogin:
			isNormalLogin = false;

			ll_messege_login.setVisibility(View.VISIBLE);
			ll_normal_login.setVisibility(View.GONE);

			forgetView.setVisibility(View.GONE);
			messageLogin.setBackgroundResource(R.drawable.login_type_select);
			Login.setBackgroundDrawable(null);
			BaseApplication.getInstance().setAdvertType(0);
			break;
		case R.id.tv_get_validate_code:
			// Requires a full match on the phone pattern before sending a code, so "13812345678"
			// passes but "138123456789" does not.
			if (!phonePat.matcher(et_phone.getText().toString()).matches()) {
				UIUtil.toast(context, "请输入正确手机号");
			} else {
				sendMsg();
			}
			break;
		case R.id.login:
			login();
			break;
		case R.id.forget_password: {
			Intent intent = new Intent(context, ForgetPasswordActivity.class);
			// Passes the phone number from the active tab, or an empty string, so the next screen
			// can prefill it; this activity then finishes.
			intent.putExtra("phone", getInputPhoneNumber());
			startActivity(intent);
			finish();

		}
			break;
		case R.id.register: {
			Intent intent = new Intent(context, RegisterActivity.class);
			intent.putExtra("phone", getInputPhoneNumber());
			startActivity(intent);
			finish();
		}
			break;
		case R.id.cradle_login:
			startActivity(new Intent(this, CradleLoginActivity.class));
			break;

		case R.id.weibo_login:
			// Each platform login shows loading and sets the advert type to 1; its result also
			// arrives as a LoginEvent.
			showLoading(false);
			LoginService.loginByPlatform(this, LoginService.Type.SINA);
			BaseApplication.getInstance().setAdvertType(1);
			break;
		case R.id.weixin_login:
			showLoading(false);
			LoginService.loginByPlatform(this, LoginService.Type.WEIXIN);
			BaseApplication.getInstance().setAdvertType(1);
			break;
		case R.id.qq_login:
			showLoading(false);
			LoginService.loginByPlatform(this, LoginService.Type.QQ);
			BaseApplication.getInstance().setAdvertType(1);
			break;
		case R.id.alipay_login:
			showLoading(false);
			LoginService.loginByPlatform(this, LoginService.Type.ALIPAY);
			BaseApplication.getInstance().setAdvertType(1);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Posts a failed login with an empty error before finishing, so listeners learn the
			// login was abandoned. This activity is still registered, so it also receives the
			// event: it hides loading and shows no toast.
			EventBus.getDefault().post(new LoginEvent(false, null, ""));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("LoginActivity");
		TCAgent.onPageStart(context, "page_login");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("LoginActivity");
		TCAgent.onPageEnd(context, "page_login");

	}

	/**
	 * 登陆返回信息
	 * 
	 * @param loginEvent
	 */
	public void onEventMainThread(LoginEvent loginEvent) {
		LogUtil.e("login", "onEventMainThread " + System.currentTimeMillis());

		// On success the order matters: the event is stored first, because later steps read its
		// user. A local cart (productsSum > 0) is merged before loginSuccess runs.
		if (loginEvent.isLoginSuccess) {
			uploadUmengEvent();
			this.loginEvent = loginEvent;
			PiwikHelper.sendCustomValue(1, "userid", this.loginEvent.user.getUserId());
			PiwikHelper.sendVisitCustomValue(1, "userid", this.loginEvent.user.getUserId());
			if (Constant.productsSum > 0) {
				getLocalCart();
			} else {
				loginSuccess();
			}

		} else {
			// On failure, loading is hidden and a toast shows only when the event carries a
			// non-empty error text.
			hideLoading();
			if (!TextUtils.isEmpty(loginEvent.error)) {
				UIUtil.toast(LoginActivity.this, loginEvent.error);
			}
		}
	}

	private void loginSuccess() {
		// Clears the local cart table; by this point it is either empty or already merged to the
		// server.
		DBHelper.getInstance(context).deleteAll("tb_cart_local");
		CacheService.saveLoginUser(context, loginEvent.user);
		insertUserIdToDB();
		// The filter value is parsed as an integer and broadcast only when it is non-empty.
		if (!TextUtils.isEmpty(loginEvent.user.getFilter())) {
			EventBus.getDefault().post(new MyAttrEvent(true, Integer.parseInt(loginEvent.user.getFilter())));
		}

		JPushUtil.setAlias(LoginActivity.this, loginEvent.user.getUserId());
		TalkingDataAppCpa.onLogin(loginEvent.user.getUserId());

		// Opens the pending destination once, then clears it so a later login does not navigate
		// there again.
		if (!TextUtils.isEmpty(BaseApplication.loginSource)) {
			Nav.from(LoginActivity.this).toUri(BaseApplication.loginSource);
			BaseApplication.loginSource = null;
		}

		ShoppingCartService.getCartCount(context, new ShoppingCartService.CartListener() {

			@Override
			public void beforeModifyCart() {
				showLoading(false);
			}

			@Override
			public void afterModifyCart(boolean isSuccess, JSONObject data) {
				if (isSuccess) {
					Constant.productsSum = data.optInt("goods_count", 0);
				}
				EventBus.getDefault().post(new CartAddEvent(true));
				finish();
			}
		});
	}

	/**
	 * A successful merge continues to loginSuccess; a failure shows the retry dialog instead, so
	 * the login is not saved yet.
	 */
	private void mergeCart(final ArrayList<CartShopListModel> localData) {
		ShoppingCartService.mergeCart(context, localData, new ShoppingCartService.CartListener() {

			@Override
			public void beforeModifyCart() {
				UIUtil.toast(context, "正在合并购物车...");
			}

			@Override
			public void afterModifyCart(boolean isSuccess, JSONObject data) {
				if (isSuccess) {
					loginSuccess();
				} else {
					initMergeDialog();
				}
			}
		});

	}

	private void getLocalCart() {
		// A null result means there is no local cart to merge, so the flow goes straight to
		// loginSuccess; a failed read shows the retry dialog.
		ShoppingCartService.getCartDataLocal(context, new ShoppingCartService.GetCartListener() {

			@Override
			public void beforeModifyCart() {
				showLoading(false);
			}

			@Override
			public void afterModifyCart(boolean isSuccess, Object data) {
				if (isSuccess) {
					if (data == null) {
						loginSuccess();
					} else {
						mergeCart((ArrayList<CartShopListModel>) data);
					}
				} else {
					initMergeDialog();
				}
			}
		}, login);
	}

	/**
	 * Retry dialog used when reading or merging the local cart fails. Retry restarts from
	 * getLocalCart. Cancel only hides loading, so loginSuccess never runs and the user is not
	 * saved.
	 */
	public void initMergeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("网络出现异常，是否重试？");

		builder.setTitle("温馨提示");
		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes the first back press, so the dialog can only be left through its
				// buttons.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		};
		builder.setOnKeyListener(keylistener);
		builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getLocalCart();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				hideLoading();
			}
		});
		builder.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 关闭软键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Hides the soft keyboard using the decor view's window token when the screen is no
			// longer visible.
			imm.hideSoftInputFromWindow(this.getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cancels the countdown so no tick touches the views after the activity is destroyed.
		timeCount.cancel();
	}

	/**
	 * 获取手机验证码
	 */
	public void sendMsg() {
		showLoading(false);
		// The timer starts before the request, so the button is locked at once; cancleTimeCount
		// unlocks it again on a non-"00000" code, a parse error or a network failure.
		timeCount.start();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", et_phone.getText().toString());
		params.addBodyParameter("client", "android");
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST, BaseUrl.URL_FORGET_PHONE,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoading();
						LogUtil.e("result", responseInfo.result);

						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// Only the code "00000" counts as sent; any other code shows the
							// server's desc text.
							if (json.getString("code").equals("00000")) {
								UIUtil.toast(context, "手机验证码发送成功");
							} else {
								UIUtil.toast(context, json.getString("desc"));
								cancleTimeCount();
							}
						} catch (Exception e) {
							e.printStackTrace();
							cancleTimeCount();
							CrashHandler.saveCrashInfo2File(e,getClass().getName());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoading();
						cancleTimeCount();
						UIUtil.toast(context, "网络链接失败，请检测您的网络");
					}

					@Override
					public boolean onBeforeSuccess() {
						// Tells the request helper whether the activity is still alive; it returns
						// false once the activity is finishing.
						return !LoginActivity.this.isFinishing();
					}

				});
	}

	/** 插入一条用户数据 */
	private void insertUserIdToDB() {
		// A result of -1 means no row exists for this user id, so the row is inserted with 0; an
		// existing row is left unchanged.
		int flag = DBHelper.getInstance(LoginActivity.this)
				.isExitsLoginUserInfo(loginEvent.user.getUserId());
		if (flag == -1) {
			DBHelper.getInstance(LoginActivity.this).insertLoginUserInfo(
					loginEvent.user.getUserId(), 0);
		}
	}

	/**
	 * CountDownTimer that drives the get-code button: it disables the button while counting and
	 * re-enables it as "重新获取" when done.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@SuppressLint("NewApi") @Override
		public void onFinish() {// 计时完毕时触发
			tv_get_validate_code.setText("重新获取");
			tv_get_validate_code.setClickable(true);
		}

		@SuppressLint("NewApi") @Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_get_validate_code.setClickable(false);
			// Integer division gives whole seconds, for example 42500 ms shows "42秒".
			tv_get_validate_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Stops the countdown early and restores the button exactly as onFinish would, since cancel()
	 * does not call onFinish.
	 */
	private void cancleTimeCount() {
		timeCount.cancel();
		tv_get_validate_code.setText("重新获取");
		tv_get_validate_code.setClickable(true);
	}
	
	/**
	 * 统计应用的登录功能使用情况
	 */
	private void uploadUmengEvent() {
		// Builds one analytics value of the form deviceId;currentTime;login;runingFore and sends
		// it under Constant.EVENT_LOGIN.
		Map<String, String> map = new HashMap<String, String>();
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(AndroidUtil.getDevicedId(this));
		stringBuilder.append(";");
		stringBuilder.append(AndroidUtil.getCurrentTime());
		stringBuilder.append(";");
		stringBuilder.append("login");
		stringBuilder.append(";");
		stringBuilder.append(runingFore);
		map.put(Constant.EVENT_LOGIN, stringBuilder.toString());
		MobclickAgent.onEvent(this, Constant.EVENT_LOGIN, map);
	}

	/**
	 * 获得用户输入的手机号码
	 */
	private String getInputPhoneNumber() {
		// Reads the field of the active tab and returns it only when PhoneUtils accepts it as a
		// mobile number; otherwise it returns an empty string.
		String number = "";
		if (isNormalLogin && PhoneUtils.isMobilePhoneNumber(et_acount.getText().toString())) {
			number = et_acount.getText().toString();
		} else if (!isNormalLogin && PhoneUtils.isMobilePhoneNumber(et_phone.getText().toString())) {
			number = et_phone.getText().toString();
		}
		return number;
	}
}
