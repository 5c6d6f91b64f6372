/*
 * Feedback form that checks the typed content and optional contact, then sends them in a signed
 * GET request and closes on success. onClick validates first: the content must be non-empty, and a
 * non-empty contact must pass isEmail or checkPhone. senContent builds the query parameters, signs
 * them, shows a loading view and sends the request. The callback hides the loading view in both
 * outcomes and reads the code field of the JSON reply.
 */
package com.belbelio.market.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quabelor.http.HttpManger;
import com.quabelor.util.ConnectionUtil;
import com.quabelor.util.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.service.ApiEncryptService;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FeedBackActivity extends BaseFragmentActivity{
	private EditText contactView,contentView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		initView();
		initListener();
	}
	
	private void initView(){
		contactView = (EditText)findViewById(R.id.contact);
		contentView = (EditText)findViewById(R.id.content);
	}
	
	private void initListener(){
		findViewById(R.id.commit).setOnClickListener(this);
	}
	
	private void senContent(){
		// Without a connection only a toast is shown; no loading view or request is started.
		if(ConnectionUtil.haveConnection(this)){
	    	showLoading(false);
	    	RequestParams params = new RequestParams();
	        params.addQueryStringParameter("type", "android");
	        params.addQueryStringParameter("content", contentView.getText().toString());
	        // Contact and user id are added only when present, so the set of signed parameters
	        // varies between requests.
	        if(!TextUtils.isEmpty(contactView.getText()))
	        	params.addQueryStringParameter("contact", contactView.getText().toString());
	        if(BaseApplication.getUser_2() != null)
	        	params.addQueryStringParameter("userid", BaseApplication.getUser_2().getUserId());
	        params.addQueryStringParameter("ver", "1.0");
	        params.addQueryStringParameter("app", "android");
	        // The timestamp must be added before signing, because getApiSign receives the
	        // parameters gathered so far; any parameter added after the api_sign call would not be
	        // covered by it.
	        params.addQueryStringParameter("timestamp", String.valueOf(ApiEncryptService.lastTimeStamp()));
	    	params.addQueryStringParameter("api_sign", ApiEncryptService.getApiSign(params.getQueryStringParams()));
	    	HttpManger.HttpSend(context, HttpRequest.HttpMethod.GET, BaseUrl.BASE_FEEDBACK_URL+"?c=AppFeedback&a=addAppFeedback", 
	    			params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							hideLoading();
							LogUtil.e("feedback_url", getRequestUrl());
							LogUtil.e("feeback", responseInfo.result);
							try {
								JSONObject object = new JSONObject(responseInfo.result);
								// "00000" is the only code treated as success: both fields are
								// cleared and the screen closes; any other code shows the reply's
								// desc text.
								if(object.getString("code").equals("00000")){
									UIUtil.toast(context,  "反馈成功,感谢您帮我们做得更好!");
									contactView.setText("");
									contentView.setText("");
									finish();
								}else{
									UIUtil.toast(context, object.getString("desc"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								CrashHandler.saveCrashInfo2File(e, getClass().getName());
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							// Failure only hides the loading view; no message is shown and the
							// typed input is kept for another try.
							hideLoading();
						}
						
						@Override
						public boolean onBeforeSuccess() {
							return context != null;
						}
					}, true);
		}else{
			UIUtil.toast(context, "无网络状态，请检查网络");
		}
	}
	
	private boolean checkPhone(String s){
    	// Mobile form: an optional prefix such as "(86)" or "086-", then 1, then one of 3, 5, 8 or
    	// 9, then nine more digits; "13812345678" matches, "12812345678" does not.
    	Pattern pattern = Pattern.compile("^((\\(\\d{2,3}\\))|(\\d{3}\\-))?1(3|5|8|9)\\d{9}$");
    	// Landline form: the same optional prefix, an optional area code starting with 0 either in
    	// parentheses or followed by a hyphen, 7 or 8 digits not starting with 0, and an optional
    	// hyphen with a 1 to 4 digit extension; "021-12345678-12" matches.
    	Pattern pattern1 = Pattern.compile("^((\\(\\d{2,3}\\))|(\\d{3}\\-))?(\\(0\\d{2,3}\\)|0\\d{2,3}-)?[1-9]\\d{6,7}(\\-\\d{1,4})?$");
    	Matcher matcher = pattern.matcher(s);
    	Matcher matcher2 = pattern1.matcher(s);
    	return matcher.matches() || matcher2.matches();
    }

	public boolean isEmail(String email) { 
		// Null and empty input return false before any pattern is compiled.
		if (null==email || "".equals(email)) return false; 
		Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); 
		Matcher m = p.matcher(email);
		return m.matches(); 
	} 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			if(TextUtils.isEmpty(contentView.getText())){
				UIUtil.toast(context, "请输入您的反馈内容");
			}else if(!contactView.getText().toString().equals("")&&!isEmail(contactView.getText().toString())&&!checkPhone(contactView.getText().toString())){
				UIUtil.toast(context, "请正确输入联系方式或选择不输入");
			}else{
				senContent();
			}
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the analytics page
		// session pairs up.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("FeedBackActivity");
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("FeedBackActivity");
	}
}
