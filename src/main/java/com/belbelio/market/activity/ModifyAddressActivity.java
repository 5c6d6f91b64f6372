/*
 * Provides the screen for adding or editing a delivery address and returns the saved address to
 * the caller. onCreate reads the intent extras, fills the form, then runs ProgressBarAsyncTask: it
 * loads region names and ids from DbService into the maps on a worker thread and then builds the
 * region dialog. In the dialog, turning the province wheel refreshes cities, then areas, then
 * towns, and the pending current* names follow the wheels. Confirm copies those names into the
 * committed mCurrent* fields and shows the joined label through the Handler. The title bar's right
 * button runs commit(), which validates the input and then either finishes at once or calls
 * sendData() to post the form.
 */
package com.belbelio.market.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.custom.kankan.wheel.widget.OnWheelChangedListener;
import com.belbelio.market.custom.kankan.wheel.widget.WheelView;
import com.belbelio.market.custom.kankan.wheel.widget.adapters.ArrayWheelAdapter;
import com.belbelio.market.model.Address;
import com.belbelio.market.service.DbService;
import com.belbelio.market.utils.LogUtil;
import com.belbelio.market.utils.VerifyIdCard;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ModifyAddressActivity extends BaseFragmentActivity implements OnWheelChangedListener, TitleBar.OnRightClickListener {

    /**
     * Local region database; every province, city, area and town name or id lookup in this screen
     * goes through it.
     */
    private DbService dbService;
    // 内容编辑框
    private EditText streetEdit, nameEdit, phoneEdit, idNoEdit;
    /**
     * Shows the committed region as names joined by "-". commit() treats empty text as no region
     * chosen, and tapping it opens the region dialog.
     */
    private TextView provinceEdit;
    private TitleBar titlebar;
    private RadioGroup radioGroup;
    /**
     * Shown only when the launcher passes position -2; the timer in beforeInit dismisses it.
     */
    private Dialog notificationDialog;

    /**
     * 所有省
     */
    private WheelView mProvince;
    /**
     * 所有市
     */
    private WheelView mCity;
    /**
     * 所有区/县
     */
    private WheelView mArea;
    /**
     * 所有街道
     */
    private WheelView mTown;

    /**
     * key - 省 value - 市s
     */
    private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * key - 市 values - 区s
     */
    private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();

    /**
     * key - 区 values - 街道s
     */
    private Map<String, String[]> mTownDatasMap = new HashMap<String, String[]>();

    /**
     * key - 省名字 values - 省id
     */
    private Map<String, String> provinceMap;
    /**
     * key - 市名字 values - 市id
     */
    private Map<String, String> cityMap;
    /**
     * key - 区 values - 区id
     */
    private Map<String, String> areaMap;
    /**
     * key - 街道 values - 街道id
     */
    private Map<String, String> streetMap;

    /**
     * Region chooser dialog; it stays null until initBuyDialog runs after the background load
     * finishes.
     */
    private Dialog dialog;
    /**
     * Province names in provinceMap's iteration order. A province wheel index points into this
     * array, and setDefaultProvinceForModify counts through the same iteration order, so its index
     * names the same province.
     */
    private String[] mProvinceDatas;

    /**
     * Committed selection, read by sendData and commit. Starts from these defaults, is overwritten
     * from the passed address in beforeInit, and is replaced by the confirm button.
     */
    private String mCurrentProviceName = "北京市";
    private String mCurrentCityName ="北京市";
    private String mCurrentAreaName = "东城区";
    private String mCurrentTownName =  "";
    /**
     * Pending selection that tracks the wheels while the dialog is open; it is only copied to the
     * mCurrent* fields on confirm, so cancelling keeps the committed one.
     */
    private String currentProviceName = "";
    private String currentCityName = "";
    private String currentAreaName = "";
    private String currentTownName = "";
    /**
     * 1 or 0 as chosen by the radio group, sent as is_default and compared with the stored value
     * in commit. It stays 0 until a radio button is tapped.
     */
    private int default_addr;
    private Address address;
    /**
     * Set by the first confirm; after that the two default-positioning methods return early, so
     * reopening the dialog keeps the user's wheel positions.
     */
    private boolean hasSelect;

    /**
     * Taken from the intent, -1 when absent. -2 triggers the notification dialog, and the value is
     * echoed back in the result intent.
     */
    private int position = 0;
    private boolean Is_Modify = false;
    /**
     * A boolean flag despite its name. When true the ID number is mandatory, the ID field gets
     * focus, and success returns result code 101 with a "cardid" extra.
     */
    private boolean cartId = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_address);
        // beforeInit must run before initView, because initView reads address, Is_Modify and the
        // mCurrent* names that beforeInit sets.
        beforeInit();
        initView();
        initListener();
        // Region data loads off the main thread; the dialog is built in onPostExecute only after
        // the arrays exist.
        ProgressBarAsyncTask task = new ProgressBarAsyncTask();
        task.execute(1);
    }

    private void beforeInit() {
        dbService = new DbService(this);
        address = (Address) getIntent().getSerializableExtra("address");
        Is_Modify = getIntent().getBooleanExtra("IsModify", false);
        cartId = getIntent().getBooleanExtra("cartId", false);
        position = getIntent().getIntExtra("position", -1);
        if (address != null) {
            LogUtil.e("modify_address", address.toJsonString() + "Is_Modify = " + Is_Modify);
            mCurrentProviceName = address.getProvince();
            mCurrentCityName = address.getCity();
            mCurrentAreaName = address.getArea();
            // A street id of "0" is shown as "其他", which is the same entry that streetMap maps to
            // "0" and that sendData turns back into street_id "0".
            mCurrentTownName = "0".equals(address.getStreet_id()) ? "其他" : address.getStreet();
            if (position == -2 ) {
                notificationDialog = new Dialog(this,R.style.NewCustomDialog);
                notificationDialog.setContentView(R.layout.dialog_id_cart_notification);
                notificationDialog.setCanceledOnTouchOutside(false);
                notificationDialog.setCancelable(false);
                notificationDialog.show();

                // 5000 ms total with 1000 ms ticks. onTick does nothing, so the dialog simply
                // closes after five seconds and cannot be dismissed before that.
                CountDownTimer timer = new CountDownTimer(5000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        notificationDialog.dismiss();
                    }
                };
                timer.start();
            }
        }
    }

    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        streetEdit = (EditText) findViewById(R.id.address_manage_street_text);
        nameEdit = (EditText) findViewById(R.id.address_manage_people_text);
        phoneEdit = (EditText) findViewById(R.id.address_manage_phone_text);
        idNoEdit = (EditText) findViewById(R.id.id_no_manage_phone_text);
        provinceEdit = (TextView) findViewById(R.id.address_manage_province_text);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group_default);
        // Inserts a hyphen after a phone prefix while the user types. "02", "01", "85", "86" and
        // "88" take a 3-character prefix; any other number starting with "0" takes a 4-character
        // prefix. Numbers starting with other digits, such as 11-digit mobiles beginning with "1",
        // are left untouched.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            int l = 0;
            int location = 0;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Length and cursor before the edit let afterTextChanged tell growth from deletion
                // and put the cursor back after setText.
                l = s.length();
                location = phoneEdit.getSelectionStart();
            }

            public void afterTextChanged(Editable s) {
                // Only reacts when the text got longer, so backspacing over the hyphen is not
                // undone.
                if (l < s.toString().length()) { // 这里用于判断是否点击了删除按钮
                    String str = s.toString();
                    // Typing the third character of, e.g., "010" gives length 3 with prefix "01",
                    // so "-" is appended and the text becomes "010-".
                    if (str.length() == 3 && (str.substring(0, 2).equals("02") || str.substring(0, 2).equals("01") || str.substring(0, 2).equals("85") || str.substring(0, 2).equals("86") || str.substring(0, 2).equals("88"))) {
                        phoneEdit.append("-"); // 显示前两位为“机构”时
                    } else if (str.length() == 4 && str.substring(0, 1).equals("0") && !(str.substring(0, 2).equals("02")) && !(str.substring(0, 2).equals("01")) && !(str.substring(0, 2).equals("85")) && !(str.substring(0, 2).equals("86")) && !(str.substring(0, 2).equals("88"))) {
                        phoneEdit.append("-");// 显示前三位为国内区号时
                    } else if (str.length() > 3 && (str.substring(0, 2).equals("02") || str.substring(0, 2).equals("01") || str.substring(0, 2).equals("85") || str.substring(0, 2).equals("86") || str.substring(0, 2).equals("88"))) {
                        StringBuilder value = new StringBuilder(phoneEdit.getText().toString().replace("-", "").toString());
                        value.insert(3, "-");
                        phoneEdit.setText(value);
                        Editable etable = phoneEdit.getText();
                        Selection.setSelection(etable, location);
                    } else if (str.length() > 4 && str.substring(0, 1).equals("0") && !(str.substring(0, 2).equals("02")) && !(str.substring(0, 2).equals("01")) && !(str.substring(0, 2).equals("85")) && !(str.substring(0, 2).equals("86")) && !(str.substring(0, 2).equals("88"))) {
                        StringBuilder value = new StringBuilder(phoneEdit.getText().toString().replace("-", "").toString());
                        value.insert(4, "-");
                        phoneEdit.setText(value);
                        Editable etable = phoneEdit.getText();
                        Selection.setSelection(etable, location);
                    }
                }
            }
        });

        if (Is_Modify) {
            if (mCurrentProviceName != null) {
                // For these six names the province is left out of the label, giving city-area or
                // city-area-town. The town part is added only when it is non-empty, in this branch
                // and in the ones below.
                if (mCurrentProviceName.equals("北京") ||
                        mCurrentProviceName.equals("上海") ||
                        mCurrentProviceName.equals("天津") ||
                        mCurrentProviceName.equals("重庆") ||
                        mCurrentProviceName.equals("香港") ||
                        mCurrentProviceName.equals("台湾")) {
                    if (mCurrentTownName != null && !mCurrentTownName.equals("")) {
                        provinceEdit.setText(mCurrentCityName + "-" + mCurrentAreaName + "-" + mCurrentTownName);
                    } else {
                        provinceEdit.setText(mCurrentCityName + "-" + mCurrentAreaName);
                    }
                } else if (mCurrentProviceName.equals("澳门")) {
                    if (mCurrentTownName != null && !mCurrentTownName.equals("")) {
                        provinceEdit.setText(mCurrentProviceName + "-" + mCurrentTownName);
                    } else {
                        provinceEdit.setText(mCurrentProviceName);
                    }
                } else {
                    if (mCurrentTownName != null && !mCurrentTownName.equals("")) {
                        provinceEdit.setText(mCurrentProviceName + "-" + mCurrentCityName + "-" + mCurrentAreaName + "-" + mCurrentTownName);
                    } else {
                        provinceEdit.setText(mCurrentProviceName + "-" + mCurrentCityName + "-" + mCurrentAreaName);
                    }
                }
            } else {
                provinceEdit.setText("");
            }
            // A null stored identity is shown as an empty field rather than the text "null".
            idNoEdit.setText(address.getIdentity() == null ? "" : address.getIdentity());
            streetEdit.setText(address.getAddress());
            nameEdit.setText(address.getTrue_name());
            phoneEdit.setText(address.getMob_phone());
        } else {
            ((RadioButton) findViewById(R.id.radio_not_defalut)).setChecked(true);
        }
//        非法出入时，获取id_cardFocus
        if (cartId){
            idNoEdit.setFocusable(true);
            idNoEdit.requestFocus();
        }
    }

    private void initListener() {
        titlebar.setOnRightClickListener(this);
        // The region text view routes its clicks to this class's onClick.
        provinceEdit.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to default_addr: 1 for default and 0 for not default.
                // Any other id leaves it unchanged.
                int radioButtonId = group.getCheckedRadioButtonId();
                switch (radioButtonId) {
                    case R.id.radio_defalut:
                        default_addr = 1;
                        break;
                    case R.id.radio_not_defalut:
                        default_addr = 0;
                        break;
                }
            }
        });
    }

    // 数据发到服务器
    private void sendData() {
        showLoading(false);
        RequestParams params = new RequestParams();
        if (BaseApplication.getUser_2() != null) {
            params.addBodyParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
        }
        // Fixed country id, also used in initDatas as the parent when loading provinces.
        params.addBodyParameter("country_id", "45056");

        // If editing and the province name is unchanged, the stored province id is reused, with
        // "1" when it is blank. Otherwise the id is looked up by name in provinceMap, again with
        // "1" when it is missing.
        params.addBodyParameter("province_id", address != null && mCurrentProviceName.equals(address.getProvince()) ? address.getProvince_id() == null || address.getProvince_id().equals("") ? "1" : address.getProvince_id() : provinceMap.get(mCurrentProviceName) == null ? "1" : provinceMap.get(mCurrentProviceName));
        // Same rule for the city, with "36" as the fallback id.
        params.addBodyParameter("city_id", address != null && mCurrentCityName.equals(address.getCity()) ? address.getCity_id() == null || address.getCity_id().equals("") ? "36" : address.getCity_id() : cityMap.get(mCurrentCityName) == null ? "36" : cityMap.get(mCurrentCityName));
        // Area id is "0" for an empty or "其他" area; otherwise it is looked up in the database by
        // area name under the current city's id.
        params.addBodyParameter("area_id", mCurrentAreaName == null || mCurrentAreaName.equals("其他") || mCurrentAreaName.equals("") ? "0" : dbService.getId("area", mCurrentAreaName, cityMap.get(mCurrentCityName)));
        // Street id is "0" for an empty or "其他" town. Otherwise the area id is resolved again,
        // that area's town map is loaded, and the town name is looked up in it.
        params.addBodyParameter("street_id", mCurrentTownName == null || mCurrentTownName.equals("其他") || mCurrentTownName.equals("") ? "0" : dbService.getMap(dbService.getId("area", mCurrentAreaName, cityMap.get(mCurrentCityName)), "town").get(mCurrentTownName));
        params.addBodyParameter("address", streetEdit.getText().toString());
        params.addBodyParameter("true_name", nameEdit.getText().toString());
        params.addBodyParameter("phone", phoneEdit.getText().toString());
        params.addBodyParameter("is_default", String.valueOf(default_addr));
        // Both modes post to the same URL; only this parameter tells an edit apart from a new
        // address.
        if (Is_Modify) {
            params.addBodyParameter("address_id", address.getAddress_id());
        }
        // 身份证号规则  非空且不跟之前一样   或者为空  传给后台
        if (!TextUtils.isEmpty(idNoEdit.getText().toString())) {
            if (address == null || (address != null && !idNoEdit.getText().toString().equals(address.getIdentity()))) {
                params.addBodyParameter("identity", idNoEdit.getText().toString());
            }
        } else {
            params.addBodyParameter("identity", "");
        }
        // 区别添加地址，修改地址
        if (!Is_Modify) {
            String url = URLConstant.getSaveaddress(BaseApplication.getUser_2().getAccessToken());
            HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public boolean onBeforeSuccess() {
                    // Returns false once the activity is finishing.
                    return !ModifyAddressActivity.this.isFinishing();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtil.e("url", getRequestUrl());
                    hideLoading();
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        // "00000" is the success code; any other code shows the server's desc text
                        // as a toast.
                        if (object.getString("code").equals("00000")) {
                            Intent intent = new Intent();
                            // Adding a new address has no Address yet, so one is created and
                            // filled from the committed region and the form fields.
                            if (address == null) {
                                address = new Address();
                            }
                            JSONObject data = object.optJSONObject("data");
                            address.setAddress_id(data.optString("addr_id"));
                            address.setProvince(mCurrentProviceName);
                            address.setCity(mCurrentCityName);
                            address.setArea(mCurrentAreaName);
                            address.setStreet(mCurrentTownName);
                            address.setAddress(streetEdit.getText().toString());
                            address.setTrue_name(nameEdit.getText().toString());
                            address.setMob_phone(phoneEdit.getText().toString());
                            intent.putExtra("address", address);
                            intent.putExtra("position", position);
                            intent.putExtra("Is_Modify", Is_Modify);
                            if (Is_Modify) {
                                UIUtil.toast(context, "修改收货信息成功");
                            } else {
                                UIUtil.toast(context, "添加收货信息成功");
                            }
                            // With cartId set, the identity comes from the response's "cardid"
                            // field and result code 101 carries the new intent. Otherwise the
                            // typed ID is copied in and the launching intent is returned with code
                            // 0, so its original extras come back with the address replaced.
                            if (cartId) {
                                LogUtil.e("cardid", object.optString("cardid"));
                                address.setIdentity(object.optString("cardid"));
                                intent.putExtra("cardid", object.optString("cardid"));
                                setResult(101, intent);
                            } else {
                                setIdentityNum(address);
                                getIntent().putExtra("address", address);
                                setResult(0, getIntent());
                            }
                            finish();
                        } else {
                            UIUtil.toast(ModifyAddressActivity.this, object.getString("desc"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashHandler.saveCrashInfo2File(e, getClass().getName());
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A network failure only hides the loading view; the form stays open for a
                    // retry.
                    LogUtil.e("onFailure", msg);
                    hideLoading();
                }
            });
        } else {
            HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST, URLConstant.getSaveaddress(BaseApplication.getUser_2().getAccessToken()), params,
                    new RequestCallBack<String>() {
                        @Override
                        public boolean onBeforeSuccess() {
                            return !ModifyAddressActivity.this.isFinishing();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            hideLoading();
                            try {
                                JSONObject object = new JSONObject(responseInfo.result);
                                LogUtil.e("modify", responseInfo.result);
                                if (object.getString("code").equals("00000")) {
                                    Intent intent = new Intent();
                                    if (address == null) {
                                        address = new Address();
                                    }
                                    JSONObject data = object.optJSONObject("data");
                                    // Same handling as the add branch, except that a missing
                                    // addr_id becomes "" through the optString default.
                                    address.setAddress_id(data.optString("addr_id", ""));
                                    address.setProvince(mCurrentProviceName);
                                    address.setCity(mCurrentCityName);
                                    address.setArea(mCurrentAreaName);
                                    address.setStreet(mCurrentTownName);
                                    address.setAddress(streetEdit.getText().toString());
                                    address.setTrue_name(nameEdit.getText().toString());
                                    address.setMob_phone(phoneEdit.getText().toString());
                                    intent.putExtra("address", address);
                                    intent.putExtra("position", position);
                                    intent.putExtra("Is_Modify", Is_Modify);
                                    if (Is_Modify) {
                                        UIUtil.toast(context, "修改地址成功");
                                    } else {
                                        UIUtil.toast(context, "添加地址成功");
                                    }
                                    if (cartId) {
                                        LogUtil.e("cardid", object.optString("cardid"));
                                        address.setIdentity(object.optString("cardid"));
                                        intent.putExtra("cardid", object.optString("cardid"));
                                        setResult(101, intent);
                                    } else {
                                        setIdentityNum(address);
                                        getIntent().putExtra("address", address);
                                        setResult(0, getIntent());
                                    }
                                    finish();
                                } else {
                                    UIUtil.toast(ModifyAddressActivity.this, object.getString("desc"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashHandler.saveCrashInfo2File(e, getClass().getName());
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogUtil.e("onFailure", msg);
                            hideLoading();
                        }
                    });
        }

    }

    /**
     * Throws if called before initBuyDialog has created the dialog.
     */
    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }

    /**
     * Sequences loading and UI setup. initDatas runs on a worker thread, then onPostExecute builds
     * the wheels on the main thread. The integer argument is not read.
     */
    public class ProgressBarAsyncTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(true);

        }

        @Override
        protected String doInBackground(Integer... params) {
            initDatas();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            initBuyDialog();
            hideLoading();
        }

    }

    /**
     * 初始Dialog
     */
    public void initBuyDialog() {
        // Built only once, so later calls keep the existing wheels and their positions.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.dialog_loaing);
            View viewToLoad = LayoutInflater.from(context).inflate(R.layout.dialog_province_choose, null);
            dialog.setContentView(viewToLoad);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            mProvince = (WheelView) dialog.findViewById(R.id.id_province);
            mCity = (WheelView) dialog.findViewById(R.id.id_city);
            mArea = (WheelView) dialog.findViewById(R.id.id_area);
            mTown = (WheelView) dialog.findViewById(R.id.id_town);
            mProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
            // 添加change事件
            mProvince.addChangingListener(this);
            // 添加change事件
            mCity.addChangingListener(this);
            // 添加change事件
            mArea.addChangingListener(this);
            // 添加change事件
            mTown.addChangingListener(this);
            // Fills the city, area and town wheels from province index 0, so the pending current*
            // names have values before any user scrolling.
            updateCities();
            // 设置可见条目数量
            mProvince.setVisibleItems(5);
            mCity.setVisibleItems(5);
            mArea.setVisibleItems(5);
            mTown.setVisibleItems(5);
            Button comfirmButton = (Button) dialog.findViewById(R.id.city_choose);
            comfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasSelect = true;
                    Message msg = handler.obtainMessage();
                    // Only here does the pending selection become the committed one that sendData
                    // and commit use.
                    mCurrentProviceName = currentProviceName;
                    mCurrentCityName = currentCityName;
                    mCurrentAreaName = currentAreaName;
                    mCurrentTownName = currentTownName;
                    // Same label rules as in initView, except that the "澳门" case here joins the
                    // area name and town rather than the province name and town.
                    if (mCurrentProviceName.equals("北京") ||
                            mCurrentProviceName.equals("上海") ||
                            mCurrentProviceName.equals("天津") ||
                            mCurrentProviceName.equals("重庆") ||
                            mCurrentProviceName.equals("香港") ||
                            mCurrentProviceName.equals("台湾")) {
                        if (mCurrentTownName != null && !mCurrentTownName.equals("")) {
                            msg.obj = mCurrentCityName + "-" + mCurrentAreaName + "-" + mCurrentTownName;
                        } else {
                            msg.obj = mCurrentCityName + "-" + mCurrentAreaName;
                        }
                    } else if (mCurrentProviceName.equals("澳门")) {
                        if (mCurrentTownName != null && !mCurrentTownName.equals("")) {
                            msg.obj = mCurrentAreaName + "-" + mCurrentTownName;
                        } else {
                            msg.obj = mCurrentAreaName;
                        }
                    } else {
                        if (mCurrentTownName != null && !mCurrentTownName.equals("")) {
                            msg.obj = mCurrentProviceName + "-" + mCurrentCityName + "-" + mCurrentAreaName + "-" + mCurrentTownName;
                        } else {
                            msg.obj = mCurrentProviceName + "-" + mCurrentCityName + "-" + mCurrentAreaName;
                        }
                    }
                    // The label reaches provinceEdit through the handler below.
                    handler.sendMessage(msg);
                    hideDialog();
                }
            });
            Button cancleButton = (Button) dialog.findViewById(R.id.city_cancle);
            cancleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDialog();
                }
            });
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String address = (String) msg.obj;
            provinceEdit.setText(address);
        }
    };

    /**
     * Accepts a mobile or a landline number. The first pattern takes an optional "(dd)", "(ddd)"
     * or "ddd-" prefix, then 1, then one of 3/5/8/9, then nine digits; for example "13812345678".
     * The second takes the same optional prefix, an optional "(0dd)" or "0ddd-" style area code, 7
     * to 8 digits not starting with 0, and an optional "-" extension of 1 to 4 digits; for example
     * "010-12345678".
     */
    private boolean checkPhone(String phone) {
        Pattern pattern = Pattern
                .compile("^((\\(\\d{2,3}\\))|(\\d{3}\\-))?1(3|5|8|9)\\d{9}$");
        Pattern pattern2 = Pattern.compile("^((\\(\\d{2,3}\\))|(\\d{3}\\-))?(\\(0\\d{2,3}\\)|0\\d{2,3}-)?[1-9]\\d{6,7}(\\-\\d{1,4})?$");
        Matcher matcher = pattern.matcher(phone);
        Matcher matcher2 = pattern2.matcher(phone);
        // 验证手机号
        if (matcher.matches() || matcher2.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据当前的区，更新街道
     */
    private void updateTown() {
        // Uses the area wheel index into the current city's area list; if that list is missing or
        // empty, currentAreaName keeps its previous value.
        int pCurrent = mArea.getCurrentItem();
        if (mAreaDatasMap.get(currentCityName) != null && mAreaDatasMap.get(currentCityName).length > 0) {
            currentAreaName = mAreaDatasMap.get(currentCityName)[pCurrent];
        }
        Map<String, String> tempStreet = null;
        if (!"其他".equals(currentAreaName)) {
            tempStreet = dbService.getMap(dbService.getId("area", currentAreaName, cityMap.get(currentCityName)), "town");
        }
        String[] towns = null;
        // Builds the town list with "其他" first and rebuilds streetMap to match. For example, an
        // area with towns A and B gives ["其他", A, B], and streetMap gets A, B and "其他"→"0". Town
        // order follows HashMap iteration.
        if (tempStreet != null && tempStreet.size() > 0) {
            towns = new String[tempStreet.size() + 1];
            int h = 1;
            towns[0] = "其他";
            streetMap = new HashMap<String, String>();
            Set<Map.Entry<String, String>> set = tempStreet.entrySet();
            Iterator<Map.Entry<String, String>> iter = set.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String street = entry.getKey();
                String id = entry.getValue();
                towns[h] = street;
                streetMap.put(street, id);
                h++;
            }
            streetMap.put("其他", "0");
        } else {
            // No towns, or a "其他" area, leaves only "其他"; streetMap keeps its old entries and
            // gains "其他"→"0".
            towns = new String[]{"其他"};
            streetMap.put("其他", "0");
        }
        // Stored under the area name so that onChanged can map a town wheel index back to a name.
        mTownDatasMap.put(currentAreaName, towns);
        currentTownName = towns[0];
        mTown.setVisibility(View.VISIBLE);
        mTown.setViewAdapter(new ArrayWheelAdapter<String>(this, towns));
        mTown.setCurrentItem(0);
    }

    /**
     * 根据当前的市，更新区
     */
    private void updateAreas() {
        // Picks the city from its wheel index; if the province has no city list, currentCityName
        // is left unchanged.
        int pCurrent = mCity.getCurrentItem();
        if (mCitisDatasMap.get(currentProviceName) != null && mCitisDatasMap.get(currentProviceName).length > 0) {
            currentCityName = mCitisDatasMap.get(currentProviceName)[pCurrent];
        }
        String[] areas = dbService.getLocalMap(cityMap.get(currentCityName), "area");
        // A null or empty area lookup shows a single "其他" entry. Only in the non-null case is
        // currentAreaName reset to the first entry.
        if (areas == null) {
            areas = new String[]{"其他"};
        } else {
            if (areas.length == 0) {
                areas = new String[]{"其他"};
            }
            currentAreaName = areas[0];
        }
        mArea.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        mArea.setCurrentItem(0);
        updateTown();
    }

    /**
     * 根据当前的省，更新市
     */
    private void updateCities() {
        int pCurrent = mProvince.getCurrentItem();
        // The province wheel index maps straight into mProvinceDatas.
        currentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(currentProviceName);
        // A province without cities shows one empty entry, so the city wheel is never given a null
        // array.
        if (cities == null) {
            cities = new String[]{""};
        }
        mCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        mCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_manage_province_text:
                // Positions the wheels on the stored address (only before the first confirm when
                // editing), then shows the dialog. Any exception on the way ends in a toast asking
                // for a new address and a crash-file entry.
                try {
                    setDefaultProvinceForModify();
                    showDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    UIUtil.toast(context, "地址数据异常，请新建收货地址");
                    CrashHandler.saveCrashInfo2File(e, getClass().getName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press sets result 101 with no data before the default handling; for the back
        // key, the caller therefore gets code 101 without an address.
        setResult(101);
        return super.onKeyDown(keyCode, event);
    }

    // 确认控制条件
    private void commit() {
        // Both ASCII and full-width punctuation; find() rejects the street or name if any one of
        // these characters appears anywhere in it.
        String regAddres = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern patjs = Pattern.compile(regAddres);
        // Checks run in order (region, street, name, phone present, phone format), and only the
        // first failure is shown. Literal text made of two double quotes also counts as no region.
        if (TextUtils.isEmpty(provinceEdit.getText()) || provinceEdit.getText().toString().equals("\"\"")) {
            UIUtil.toast(context, "请选择省市区街道");
        } else if (TextUtils.isEmpty(streetEdit.getText())) {
            UIUtil.toast(context, "请输入详细地址");
        } else if (patjs.matcher(streetEdit.getText()).find()) {
            UIUtil.toast(context, "请输入正确的详细地址");
        } else if (TextUtils.isEmpty(nameEdit.getText())) {
            UIUtil.toast(context, "请输入收货人");
        } else if (patjs.matcher(nameEdit.getText()).find()) {
            UIUtil.toast(context, "请输入正确的收货人名字");
        } else if (TextUtils.isEmpty(phoneEdit.getText())) {
            UIUtil.toast(context, "请输入联系电话");
        } else if (!checkPhone(phoneEdit.getText().toString())) {
            UIUtil.toast(context, "您输入的联系电话有误");
        } else if (Is_Modify && address != null && mCurrentProviceName.equals(address.getProvince()) && mCurrentCityName.equals(address.getCity()) && mCurrentAreaName.equals(address.getArea()) && (TextUtils.equals(mCurrentTownName, address.getStreet())) && streetEdit.getText().toString().equals(address.getAddress()) && nameEdit.getText().toString().equals(address.getTrue_name()) &&
                phoneEdit.getText().toString().equals(address.getMob_phone()) && String.valueOf(default_addr).equals(address.getIs_default())) {
            // Even with unchanged data, cartId requires a non-empty ID that either equals the
            // stored one or passes VerifyIdCard; only then is the form sent.
            if (cartId) {
                if (!TextUtils.isEmpty(idNoEdit.getText().toString()) &&
                        (idNoEdit.getText().toString().equals(address.getIdentity()) || VerifyIdCard.verify(idNoEdit.getText().toString()))) {
                    sendData();
                } else {
                    UIUtil.toast(context, "购买海淘商品请正确输入身份证号码");
                }
            } else {
                // An unchanged form with the same stored ID finishes at once with a success toast,
                // without a request and without setting a result.
                if (idNoEdit.getText().toString() != null && !idNoEdit.getText().equals("") && address.getIdentity() != null && idNoEdit.getText().toString().equals(address.getIdentity())) {
                    UIUtil.toast(this, "修改地址成功");
                    finish();
                } else if (!TextUtils.isEmpty(idNoEdit.getText().toString()) && !idNoEdit.getText().toString().equals(address.getIdentity()) && !VerifyIdCard.verify(idNoEdit.getText().toString())) {
                    UIUtil.toast(context, "请正确输入身份证号码");
                } else {
                    sendData();
                }

            }
        } else {
            // For changed data with cartId set, a non-empty ID is accepted without verification
            // when there is no stored address, and otherwise when it equals the stored ID or
            // passes VerifyIdCard.
            if (cartId) {
                if (!TextUtils.isEmpty(idNoEdit.getText().toString()) &&
                        (address == null || idNoEdit.getText().toString().equals(address.getIdentity()) || VerifyIdCard.verify(idNoEdit.getText().toString()))) {
                    sendData();
                } else {
                    UIUtil.toast(context, "购买海淘商品请正确输入身份证号码");
                }
            } else {
                // Without cartId, the ID blocks the save only when an address exists, the ID is
                // non-empty and changed, and verification fails; with no stored address, any ID is
                // sent.
                if (!TextUtils.isEmpty(idNoEdit.getText().toString()) && address != null && !idNoEdit.getText().toString().equals(address.getIdentity()) && !VerifyIdCard.verify(idNoEdit.getText().toString())) {
                    UIUtil.toast(context, "请正确输入身份证号码");
                } else {
                    sendData();
                }
            }
        }

    }

    /**
     * Each wheel refreshes only the levels below it. The province and city wheels re-read their
     * own indexes inside the update methods, while the area and town wheels use newValue directly.
     */
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mProvince) {
            updateCities();
        } else if (wheel == mCity) {
            updateAreas();
        } else if (wheel == mArea) {
            currentAreaName = mAreaDatasMap.get(currentCityName)[newValue];
            updateTown();
        } else if (wheel == mTown) {
            // Reads the list that updateTown stored for the current area, so it relies on
            // updateTown having run for that area first.
            currentTownName = mTownDatasMap.get(currentAreaName)[newValue];
        }
    }

    /**
     * 从数据库加载省市区街道数据
     */
    private void initDatas() {
        // Runs on the worker thread. cityMap is keyed by name, so two cities sharing a name keep
        // only the last id loaded. areaMap and streetMap cover only the starting city and area.
        provinceMap = new HashMap<String, String>();
        cityMap = new HashMap<String, String>();
        areaMap = new HashMap<String, String>();
        streetMap = new HashMap<String, String>();
        streetMap.put("其他", "0");
        provinceMap.putAll(dbService.getMap("45056", "province"));
        // Loads cities for every province at once, using the id list that getSql builds from
        // provinceMap.
        cityMap.putAll(dbService.getAllMap(getSql(provinceMap), "city"));
        areaMap.putAll(dbService.getMap(cityMap.get(mCurrentCityName), "area"));
        streetMap.putAll(dbService.getMap(areaMap.get(mCurrentAreaName), "town"));
        mProvinceDatas = new String[provinceMap.size()];
        int i = 0;
        Set<Map.Entry<String, String>> set = provinceMap.entrySet();
        Iterator<Map.Entry<String, String>> iter = set.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            mProvinceDatas[i] = entry.getKey();
            i++;
        }
        // Name-to-children arrays: every province's cities and every loaded city's areas, but
        // towns only for the starting area.
        getDatasMap(provinceMap, mCitisDatasMap, "city");
        getDatasMap(cityMap, mAreaDatasMap, "area");
        Map<String, String> tempMap = new HashMap<String, String>();
        tempMap.put(mCurrentAreaName, areaMap.get(mCurrentAreaName));
        getDatasMap(tempMap, mTownDatasMap, "town");
    }

    /**
     * For each name→id entry, stores the name → child names from getLocalMap(id, table_name); a
     * repeated name overwrites the earlier entry.
     */
    public void getDatasMap(Map<String, String> loaclMap, Map<String, String[]> tagerMap, String table_name) {
        Set<Map.Entry<String, String>> set = loaclMap.entrySet();
        Iterator<Map.Entry<String, String>> iter = set.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            tagerMap.put(entry.getKey(), dbService.getLocalMap(entry.getValue(), table_name));
        }
    }

    /**
     * Joins the map's values into a parenthesised list. For example, {a:"1", b:"2"} gives "(1,2)",
     * in HashMap order. An empty map gives just ")", because the substring removes the opening "("
     * instead of a trailing comma.
     */
    public String getSql(Map<String, String> map) {
        String tempid = "(";
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            tempid += map.get(iterator.next()) + ",";
        }
        return tempid.substring(0, tempid.length() - 1) + ")";
    }

    /**
     * 从assets文件夹中读取省市区文件
     */
    private void initJsonData() {
        try {
            StringBuffer sb = new StringBuffer();
            InputStream is = getAssets().open("region.js");
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "GB2312"));
            String data = "";
            while ((data = br.readLine()) != null) {
                sb.append(data);
            }
            is.close();
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            CrashHandler.saveCrashInfo2File(e, getClass().getName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end events for the two analytics libraries are paired here and in
        // onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("ModifyAddressActivity");
        TCAgent.onPageStart(context, "page_new_address");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("ModifyAddressActivity");
        TCAgent.onPageEnd(context, "page_new_address");
    }

    @Override
    public void onRightClick() {
        // The title bar's right button is the only caller of commit.
        commit();
    }

    /**
     * 设置身份证号的值
     *
     * @param address
     */
    private void setIdentityNum(Address address) {
        // An empty field leaves the address's existing identity as it is.
        if (idNoEdit.getText() != null && !"".equals(idNoEdit.getText().toString())) {
            address.setIdentity(idNoEdit.getText().toString());
        }

    }

    /**
     * 设置修改地址dialog的默认值 行政区域值
     */
    private void setDefaultProvinceForModify() {
        // Runs only while editing a passed address and before the first confirm.
        if (hasSelect || !Is_Modify || address == null) {
            return;
        }
        Set<Map.Entry<String, String>> set = provinceMap.entrySet();
        int i = 0;
        Iterator<Map.Entry<String, String>> iter = set.iterator();
        // Finds the province by id in the same iteration order that filled mProvinceDatas. If no
        // id matches, the wheel is not moved; a null stored province id throws, and onClick turns
        // that into its toast. Moving the wheel fires onChanged and rebuilds the lower wheels.
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            if (address.getProvince_id().equals(entry.getValue())) {
                mProvince.setCurrentItem(i);
                break;
            }
            i++;
        }
        // The lower wheels are then positioned by name. getTownsData reads the pending names,
        // which the cascade has just set.
        String[] citys = mCitisDatasMap.get(address.getProvince());
        String[] areas = dbService.getLocalMap(cityMap.get(address.getCity()), "area");
        setDefaultAddress(citys, address.getCity(), mCity);
        setDefaultAddress(areas, address.getArea(), mArea);
        setDefaultAddress(getTownsData(), address.getStreet(), mTown);
    }

    /**
     * 给城市提供默认值。
     *
     * @param addressInfo : 地址数据源
     * @param content     : 需要默认显示的数据
     * @param view        :
     */
    private void setDefaultAddress(String[] addressInfo, String content,
                                   WheelView view) {
        if (hasSelect || !Is_Modify || address == null) {
            return;
        }
        // Selects the index of content in the array, or 0 when it is not found; a null array or
        // empty content leaves the wheel untouched.
        if (addressInfo != null && !TextUtils.isEmpty(content)) {
            int index = 0;
            for (int i = 0; i < addressInfo.length; i++) {
                if (content.equals(addressInfo[i])) {
                    index = i;
                    break;
                }
            }
            view.setCurrentItem(index);
        }
    }

    /**
     * 获取区域对应的街道
     */
    private String[] getTownsData() {
        Map<String, String> tempStreet = null;
        // Builds the same "其他"-first town list as updateTown, but without touching streetMap or
        // the wheels. A stored street of "其他" gives just ["其他"].
        if (!"其他".equals(address.getStreet())) {
            tempStreet = dbService.getMap(dbService.getId("area", currentAreaName, cityMap.get(currentCityName)), "town");
        }
        String[] towns = null;
        if (tempStreet != null && tempStreet.size() > 0) {
            towns = new String[tempStreet.size() + 1];
            int h = 1;
            towns[0] = "其他";
            Set<Map.Entry<String, String>> set = tempStreet.entrySet();
            Iterator<Map.Entry<String, String>> iter = set.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String street = entry.getKey();
                towns[h] = street;
                h++;
            }
        } else {
            towns = new String[]{"其他"};
        }
        return towns;
    }
}
