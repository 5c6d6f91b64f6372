/*
 * Resets a forgotten password with two requests: a verification code is sent to the entered phone
 * number, then the number, the code and the new password are posted. On success the login screen
 * opens and this one closes. The nested TimeCount locks the send button for 60 seconds after each
 * send and shows the seconds left. A rejected or failed send ends the lock early through
 * cancelTimeCount, and onDestroy cancels the timer so its callbacks stop touching the views.
 */
package com.belbelio.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quabelor.http.HttpManger;
import com.quabelor.util.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.PhoneUtils;

import org.json.JSONObject;

/**
 * 找回密码：手机号收验证码，再设置新密码，成功后回到登录页
 */
public class ForgetPasswordActivity extends BaseFragmentActivity {
	private EditText phoneView, smsView, passwordView;
	private TextView sendMsg;
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		phoneView = (EditText) findViewById(R.id.phone);
		smsView = (EditText) findViewById(R.id.sms_text);
		passwordView = (EditText) findViewById(R.id.password);
		sendMsg = (TextView) findViewById(R.id.send_msg);
		// The phone number can arrive prefilled from the caller.
		phoneView.setText(getIntent().getStringExtra("phone"));
		sendMsg.setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
		// 60000 ms counted in 1000 ms steps gives the 60-second lock with one tick per second.
		timeCount = new TimeCount(60000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops onTick and onFinish from running against a closed screen.
		timeCount.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_msg:
			if (!PhoneUtils.isMobilePhoneNumber(phoneView.getText().toString())) {
				UIUtil.toast(context, "请正确输入手机号码");
			} else {
				sendMsg();
			}
			break;
		case R.id.commit:
			if (!PhoneUtils.isMobilePhoneNumber(phoneView.getText().toString())) {
				UIUtil.toast(context, "请正确输入手机号码");
			} else if (smsView.getText().toString().equals("")) {
				UIUtil.toast(context, getString(R.string.validate_code_hint));
			} else if (passwordView.getText().length() < 8 || passwordView.getText().length() > 20) {
				UIUtil.toast(context, "请输入8至20位的字母与数字的密码");
			} else {
				resetPassword();
			}
			break;
		}
	}

	private void sendMsg() {
		showLoading(false);
		// The countdown starts before the request goes out, so the button locks at once; every
		// failure path below unlocks it again.
		timeCount.start();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneView.getText().toString());
		params.addBodyParameter("client", "android");
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST, BaseUrl.URL_FORGET_PHONE, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoading();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// getString throws when "code" or "desc" is missing, and the catch
							// then unlocks the button without a toast.
							if (json.getString("code").equals("00000")) {
								UIUtil.toast(context, "手机验证码发送成功");
							} else {
								UIUtil.toast(context, json.getString("desc"));
								cancelTimeCount();
							}
						} catch (Exception e) {
							cancelTimeCount();
							CrashHandler.saveCrashInfo2File(e, getClass().getName());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoading();
						cancelTimeCount();
						UIUtil.toast(context, "网络链接失败，请检测您的网络");
					}
				});
	}

	private void resetPassword() {
		showLoading(false);
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneView.getText().toString());
		params.addBodyParameter("phone_code", smsView.getText().toString());
		params.addBodyParameter("password", passwordView.getText().toString());
		// The same text is sent as both password and confirmation, because this screen has one
		// password field.
		params.addBodyParameter("password_confirm", passwordView.getText().toString());
		params.addBodyParameter("client", "android");
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST, BaseUrl.URL_FORGET_RESET, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoading();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							if (json.getString("code").equals("00000")) {
								UIUtil.toast(context, "密码修改成功，请重新登录");
								Intent intent = new Intent(context, LoginActivity.class);
								startActivity(intent);
								finish();
							} else {
								UIUtil.toast(context, json.getString("desc"));
							}
						} catch (Exception e) {
							// hideLoading already ran before parsing, so a parse failure only
							// records the error.
							CrashHandler.saveCrashInfo2File(e, getClass().getName());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoading();
						UIUtil.toast(context, "网络链接失败，请检测您的网络");
					}
				});
	}

	/**
	 * Stops the countdown and restores the button at once, as onFinish would after the full
	 * minute.
	 */
	private void cancelTimeCount() {
		timeCount.cancel();
		sendMsg.setText("重新获取");
		sendMsg.setClickable(true);
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendMsg.setText("重新获取");
			sendMsg.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The button is made unclickable on every tick, and the first tick comes right after
			// start. The label uses integer division, so 59400 ms left shows "59秒".
			sendMsg.setClickable(false);
			sendMsg.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
