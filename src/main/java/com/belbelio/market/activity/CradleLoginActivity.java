/*
 * Logs in through three chained POSTs: the entered account and password are exchanged for a token,
 * the token for the account's uid and nickname, and those for a shop user. Each step runs only
 * when the previous reply carries code "00000", and the private Step callback passes that reply's
 * "data" object forward. Any other code, a parse error or a network failure hides the loading
 * indicator and ends the chain. The final user is posted as a LoginEvent and the screen closes.
 */
package com.belbelio.market.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quabelor.http.HttpManger;
import com.quabelor.util.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.event.LoginEvent;
import com.belbelio.market.model.User;
import com.belbelio.market.url.BaseUrl;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 摇篮账号登录：摇篮账号换取令牌和用户信息，再登录商城；结果以LoginEvent交给仍然打开的登录页
 */
public class CradleLoginActivity extends BaseFragmentActivity {
	private EditText accountView, passwordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cradle_login);
		accountView = (EditText) findViewById(R.id.cradle_account);
		passwordView = (EditText) findViewById(R.id.password);
		findViewById(R.id.commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An empty account is reported before an empty password, so only the first missing field
		// is toasted and no request is sent.
		if (v.getId() == R.id.commit) {
			if (TextUtils.isEmpty(accountView.getText())) {
				UIUtil.toast(context, "请输入摇篮账号");
			} else if (TextUtils.isEmpty(passwordView.getText())) {
				UIUtil.toast(context, getString(R.string.psw_hint));
			} else {
				login();
			}
		}
	}

	private void login() {
		// The indicator stays up across all three requests; send's failure paths or the last step
		// hide it.
		showLoading(false);
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", accountView.getText().toString());
		params.addBodyParameter("password", passwordView.getText().toString());
		send(BaseUrl.URL_LOGIN_YL, params, new Step() {
			@Override
			public void next(JSONObject data) {
				// The token is not checked here; a missing one is passed on as whatever optString
				// returns.
				getUserInfo(data.optString("token"));
			}
		});
	}

	private void getUserInfo(String token) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		send(BaseUrl.URL_GET_USERINFO_YL, params, new Step() {
			@Override
			public void next(JSONObject data) {
				loginShop(data.optString("uid"), data.optString("nickname"));
			}
		});
	}

	private void loginShop(String uid, String nickname) {
		RequestParams params = new RequestParams();
		// Type "yaolan" with the account's uid as openid presents this login to the shop as a
		// third-party login.
		params.addBodyParameter("type", "yaolan");
		params.addBodyParameter("openid", uid);
		params.addBodyParameter("nickname", nickname);
		params.addBodyParameter("client", "android");
		send(BaseUrl.URL_LOGIN_OTHER, params, new Step() {
			@Override
			public void next(JSONObject data) {
				hideLoading();
				// The shop reply names its fields member_id and member_avatar, and these are
				// copied into userId and imageUrl so the User also carries them under those
				// fields.
				User user = gson.fromJson(data.toString(), User.class);
				user.setUserId(user.getMember_id());
				user.setImageUrl(user.getMember_avatar());
				// Success is delivered only through the event bus, to whichever screen has
				// subscribed to LoginEvent.
				EventBus.getDefault().post(new LoginEvent(true, user, ""));
				finish();
			}
		});
	}

	/**
	 * One link of the chain: it receives the previous reply's "data" object and starts the next
	 * request.
	 */
	private interface Step {
		void next(JSONObject data);
	}

	/** Posts the request; "00000" goes on to the next step with "data", any other code shows "desc". */
	private void send(String url, RequestParams params, final Step step) {
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// A reply that is not JSON, or code "00000" without a "data" object, throws
					// into the catch, which hides the indicator and writes a crash file without a
					// toast.
					JSONObject json = new JSONObject(responseInfo.result);
					if ("00000".equals(json.optString("code"))) {
						step.next(json.getJSONObject("data"));
					} else {
						hideLoading();
						UIUtil.toast(context, json.optString("desc"));
					}
				} catch (Exception e) {
					hideLoading();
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
}
