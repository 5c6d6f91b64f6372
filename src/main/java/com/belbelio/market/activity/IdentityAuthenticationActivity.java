/*
 * Collects a real name and identity number for an address, posts them to the server and on success
 * returns the number to the caller as a result. onCreate reads the name, address id and identity
 * from the intent extras and prefills the fields, while a rule page loads into a WebView. Confirm
 * checks that both fields are non-empty and sends a POST with the user's access token in the URL.
 * On code "00000" it finishes with result code IDENTITY_AUTHENTICATION and the entered number
 * under the IDENTITY extra.
 */
package com.belbelio.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.quabelor.http.HttpManger;
import com.quabelor.util.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.utils.LogUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 海外购买实名认证
 *
 * 认证身份
 *
 * Activity
 */
public class IdentityAuthenticationActivity extends BaseFragmentActivity{

    /**
     * Extra keys read in onCreate; IDENTITY is also the key for the number sent back in the
     * result.
     */
    public static final String IDENTITY = "identity";
    public static final String NAME = "name";
    public static final String ADDRESS_ID = "addressId";

    /** 跨境验证相关规则 */
    public static final String RULE_URL = "http://m.market.example/overseas-rule.html";

    /** 实名认证 */
    public static final int IDENTITY_AUTHENTICATION = 1;

    /**
     * Values from the launching intent; each is null when its extra is absent.
     */
    private String name;
    private String addressId;
    private String identity;

    /** 真实姓名 */
    private EditText et_real_name;
    /** 身份证号码 */
    private EditText et_identity_num;
    /** 确认 */
    private Button btn_confirm;
    /** 规则 */
    private WebView wv_rule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identity_authentication_activity);
        name = getIntent().getStringExtra(NAME);
        addressId = getIntent().getStringExtra(ADDRESS_ID);
        identity = getIntent().getStringExtra(IDENTITY);

        initView();
    }

    @Override
    public void onClick(View v) {

        // Only the confirm button is handled; other view ids are ignored.
        switch (v.getId()) {
            case R.id.btn_confirm:
                authentication();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("IdentityAuthenticationActivity");
        TCAgent.onPageEnd(context, "IdentityAuthenticationActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("IdentityAuthenticationActivity");
        TCAgent.onPageStart(context, "IdentityAuthenticationActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** 初始化View */
    private void initView() {

        et_real_name = (EditText) findViewById(R.id.et_real_name);
        et_identity_num = (EditText) findViewById(R.id.et_identity_num);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        wv_rule = (WebView) findViewById(R.id.wv_rule);

        // JavaScript is enabled for the rule page shown in wv_rule.
        wv_rule.getSettings().setJavaScriptEnabled(true);
        wv_rule.loadUrl(RULE_URL);
        btn_confirm.setOnClickListener(this);
        et_real_name.setText(name);

        // The name is always set, but identity is filled only when non-empty.
        if (!TextUtils.isEmpty(identity)){
            et_identity_num.setText(identity);
            // Puts the cursor after the prefilled number.
            et_identity_num.setSelection(identity.length());
        }
    }

    /** 认证 */
    private void authentication() {

        // Both checks only test for emptiness. Any other rejection comes back from the server as
        // desc and is shown as a toast.
        if (TextUtils.isEmpty(et_real_name.getText())){
            UIUtil.toast(context, getString(R.string.empty_real_name));
            return;
        }

        if (TextUtils.isEmpty(et_identity_num.getText())){
            UIUtil.toast(context, getString(R.string.empty_identity_num));
            return;
        }

        showLoading(false);

        RequestParams params = new RequestParams();
        // addressId is sent exactly as it came from the intent.
        params.addBodyParameter("address_id", addressId);
        params.addBodyParameter("true_name", et_real_name.getText().toString());
        params.addBodyParameter("identity", et_identity_num.getText().toString());

        // The current user's access token goes into the URL, not the body.
        String url = URLConstant.getSaveaddressIdentity(BaseApplication.getUser_2().getAccessToken());
        HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // "00000" is the only success code; anything else shows desc and the screen
                    // stays open.
                    if (jsonObject.getString("code").equals("00000")){
                        UIUtil.toast(IdentityAuthenticationActivity.this, "认证成功");
                        // Returns the field's current text, which matches what was posted unless
                        // it was edited while the request ran.
                        backToCartOrderActivity(et_identity_num.getText().toString());
                    }else {
                        UIUtil.toast(IdentityAuthenticationActivity.this, jsonObject.getString("desc"));
                    }
                } catch (Exception e) {
                    // A malformed response or missing field is logged to a crash file, and the
                    // screen stays open with loading hidden.
                    e.printStackTrace();
                    CrashHandler.saveCrashInfo2File(e, getClass().getName());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure logs the message and hides loading; no toast is shown and the
                // screen stays open.
                LogUtil.e("onFailure", msg);
                hideLoading();
            }
        });
    }

    /** 返回CartOrderActivity, 并且定身份证号码返回 */
    private void backToCartOrderActivity(String identity){
        Intent intent = new Intent();
        intent.putExtra(IDENTITY, identity);
        // The result code is IDENTITY_AUTHENTICATION (1), not RESULT_OK (-1), so the caller must
        // check for that value.
        setResult(IDENTITY_AUTHENTICATION, intent);
        finish();
    }
}
