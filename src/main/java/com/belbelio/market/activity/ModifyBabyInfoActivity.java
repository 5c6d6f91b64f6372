/*
 * Screen for adding or editing one baby's name, sex and birth or due date. It is opened by a view
 * intent whose URI query carries type, name, birth, babyId and sex. Those values prefill the form,
 * and the sex code drives both the radio buttons and which date range the picker allows. On
 * confirm, the fields are sent as a signed POST. A success code opens the mother-info page and
 * closes this screen.
 */
package com.belbelio.market.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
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
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.event.MyAttrEvent;
import com.belbelio.market.model.User;
import com.belbelio.market.nav.Nav;
import com.belbelio.market.service.ApiEncryptService;
import com.belbelio.market.url.BaseUrl;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 修改宝宝信息
 */
public class ModifyBabyInfoActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Holds the chosen date as yyyy-MM-dd text; it doubles as the value sent as birthday.
	 */
	private TextView dueDateText; //预产期等
	private TextView babyOK;
	private TextView nameDelete;
	private String birth;
	private RadioButton radioBoy;
	private RadioButton radioGirl;
	private RadioButton radioPregnant;
	private RadioGroup sexGroup;
	private EditText babyName;
	private TitleBar titleBar;

	private Dialog dateDialog;
	private DatePicker datePicker;
	
	private String oldName;
	private String oldBirth;
	private String babyId;
	/**
	 * Sex code sent to the server: "1" boy, "2" girl, "3" pregnant (the due-date case); may stay
	 * null if the URI has no sex.
	 */
	private String sex;
	/**
	 * Query value "type" from the URI, later passed as evalType; "add" titles the screen for
	 * adding, and only "update" sends babyId.
	 */
	private String type;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_baby_info_modify);
		
		// Listeners must be attached before initData, so that the radio buttons it checks go
		// through onCheckedChanged and keep sex in step with them.
		initView();
		initListener();
		initData();
	}

	private void initView() {
		dueDateText = (TextView) findViewById(R.id.due_date);
		babyOK = (TextView) findViewById(R.id.btn_baby_ok);
		nameDelete = (TextView) findViewById(R.id.name_delete);
		babyName = (EditText)findViewById(R.id.baby_name);
		sexGroup = (RadioGroup) findViewById(R.id.baby_sex);
		radioBoy = (RadioButton) findViewById(R.id.baby_boy);
		radioGirl = (RadioButton) findViewById(R.id.baby_girl);
		radioPregnant = (RadioButton) findViewById(R.id.baby_pregnant);
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		// Caps the name at 12 characters.
		babyName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
		babyName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is shown only while the field has text, including text set from
				// the URI prefill.
				if(s.length() > 0){
					nameDelete.setVisibility(View.VISIBLE);
				}else{
					nameDelete.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	private void initListener() {
		dueDateText.setOnClickListener(this);
		babyOK.setOnClickListener(this);
		sexGroup.setOnCheckedChangeListener(this);
		nameDelete.setOnClickListener(this);
	}

	private void initData() {
		if(getIntent() != null){
			if(Intent.ACTION_VIEW.equals(getIntent().getAction())){
				Uri data = getIntent().getData();
				if(data != null){
					type = data.getQueryParameter("type");
					if("add".equals(type)){
						titleBar.setTitle("宝宝信息");
					}else{
						titleBar.setTitle("修改信息");
					}
					oldName = data.getQueryParameter("name");
					oldBirth = data.getQueryParameter("birth");
					babyId  = data.getQueryParameter("babyId");
					sex	= data.getQueryParameter("sex");
					babyName.setText(oldName);
					// Puts the cursor after the prefilled name.
					babyName.setSelection(babyName.getText().toString().length());
					dueDateText.setText(oldBirth);
				}
			}else{
				if(getIntent().getExtras() != null){
					getIntent().getExtras();
				}
			}
		}
		
		// Any sex value other than "1" or "2", including null, selects the pregnant option.
		if("1".equals(sex)){
			radioBoy.setChecked(true);
			radioGirl.setChecked(false);
			radioPregnant.setChecked(false);
		}else if("2".equals(sex)){
			radioBoy.setChecked(false);
			radioGirl.setChecked(true);
			radioPregnant.setChecked(false);
		}else{ // 3  或者其他妈妈身份的
			radioBoy.setChecked(false);
			radioGirl.setChecked(false);
			radioPregnant.setChecked(true);
		}
	}
	
	
	
	/**
	 * Builds a fresh date dialog each time it is called. When isFregnant is true, the range runs
	 * from now to one year ahead, for a due date. Otherwise it runs from sixteen years back to
	 * now, for a birth date. The picker starts on today either way.
	 */
	private void initDate(boolean isFregnant) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(new Date());
		dateDialog = new Dialog(this, R.style.dialog_loaing);
		View dateView = LayoutInflater.from(this).inflate(R.layout.date_select, null);
		datePicker = (DatePicker) dateView.findViewById(R.id.date_picker);
		TextView title = (TextView) dateView.findViewById(R.id.title);
		if(isFregnant){
			title.setText("预产期");
			datePicker.setMinDate(calendar.getTimeInMillis());
			//预产期时间不超过一年，此处限定了只能是以内的预产期
			calendar.set(calendar.get(Calendar.YEAR) + 1, 
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 
							calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
			datePicker.setMaxDate(calendar.getTimeInMillis());
			// Resets to now so the picker's initial date below is today rather than the one-year
			// maximum.
			calendar.setTime(new Date());
		}else{
			title.setText("出生日期");
			//出生日期最大范围为16岁
			calendar.set(calendar.get(Calendar.YEAR) - 16, 
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 
							calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
			datePicker.setMinDate(calendar.getTimeInMillis());
			// Resets from the sixteen-years-back minimum to now, which serves as both the maximum
			// and the initial date.
			calendar.setTime(new Date());
			//出生日期不晚于当前日期
			datePicker.setMaxDate(calendar.getTimeInMillis());
		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 
				new DatePicker.OnDateChangedListener() {
					
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						
					}
				});
		
		dateView.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
			}
		});
		
		dateView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker's month is zero-based, as is Calendar's, so month index 2 with day 5
				// formats as -03-05.
				Calendar c = Calendar.getInstance(Locale.CHINA);
				c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				birth = sdf.format(new Date(c.getTimeInMillis()));
				dueDateText.setText(birth);
				dateDialog.dismiss();
			}
		});
		
		dateDialog.setContentView(dateView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name_delete:
			babyName.setText("");
			break;
		case R.id.due_date:
			// Sex "3" picks the due-date range; every other value picks the birth-date range.
			if("3".equals(sex)){
				initDate(true);
			}else{
				initDate(false);
			}
			dateDialog.show();
			break;
		case R.id.btn_baby_ok:
			// The name is checked after trimming, so a name of only spaces is refused.
			if(TextUtils.isEmpty(babyName.getText().toString().trim())){
				UIUtil.toast(this, "宝宝姓名不能为空！");
				break;
			}
			if(TextUtils.isEmpty(dueDateText.getText())){
				// The empty-date message names a due date or a birth date according to the current
				// sex code.
				if("3".equals(sex)){
					UIUtil.toast(this, "预产期不能为空！");
				}else{
					UIUtil.toast(this, "出生日期不能为空！");
				}
				break;
			}
			updateBabyInfo(type);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking for analytics under this screen's name, paired with the end call in
		// onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("ModifyBabyInfoActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("ModifyBabyInfoActivity");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the sex group is handled; each checked button maps to its code, and the chosen code
		// also decides the next date dialog's range.
		switch (group.getId()) {
		case R.id.baby_sex:
			switch (checkedId) {
			case R.id.baby_boy:
				sex = "1";
				break;
			case R.id.baby_girl:
				sex = "2";
				break;
			case R.id.baby_pregnant:
				sex = "3";
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Runs only when a logged-in user exists, whose access token is sent. The name is trimmed,
	 * while the date text is sent exactly as shown.
	 */
	private void updateBabyInfo(String evalType){
		if (BaseApplication.getUser_2() != null) {
			RequestParams params  = new RequestParams();
			params.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
			params.addQueryStringParameter("evalType", evalType);
			params.addQueryStringParameter("name", babyName.getText().toString().trim());
			if ("update".equals(evalType)) {
				params.addQueryStringParameter("babyId", babyId);
			}
			params.addQueryStringParameter("sex", sex);
			params.addQueryStringParameter("birthday", dueDateText.getText().toString());
			params.addQueryStringParameter("ver", "1.0");
			params.addQueryStringParameter("app", "android");
			params.addQueryStringParameter("timestamp", String.valueOf(ApiEncryptService.lastTimeStamp()));
			// The signature is computed over the query parameters added so far, so it must be
			// added last; any parameter added after it would not be covered.
			params.addQueryStringParameter("api_sign", ApiEncryptService.getApiSign(params.getQueryStringParams()));
			HttpManger.HttpSend(context, HttpRequest.HttpMethod.POST, BaseUrl.BASE_USER_URL+"?a=evalbaby&c=user", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						JSONObject object = new JSONObject(arg0.result);
						// "00000" is the success code; any other code shows the server's desc text
						// as a toast.
						if("00000".equals(object.optString("code"))){
							User user = User.parseModel(object.getJSONObject("data").optString("user"), User.class);
							// A non-empty filter is parsed as an integer and broadcast in a
							// MyAttrEvent. A non-numeric filter throws, and the catch below skips
							// the navigation and finish.
							if(!TextUtils.isEmpty(user.getFilter())){
								EventBus.getDefault().post(new MyAttrEvent(true, Integer.parseInt(user.getFilter())));
							}
							Nav.from(ModifyBabyInfoActivity.this).toUri("http://m.store.example/mother-info.html");
							finish();
						}else{
							UIUtil.toast(ModifyBabyInfoActivity.this, object.optString("desc"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						// getClass() here is the anonymous callback's class, so that is the name
						// recorded with the crash.
						CrashHandler.saveCrashInfo2File(e,getClass().getName());
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}
				
				@Override
				public boolean onBeforeSuccess() {
					// Tells HttpManger whether the activity context is still present before
					// success handling.
					if(context != null)
					return true;
					else
					return false;
				}
			});
		}
	}
}
