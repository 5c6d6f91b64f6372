/*
 * Lets the signed-in user edit a nickname, a status (prince, princess or pregnant) and a birth or
 * due date, then sends them to the shop server. Setup runs in a fixed order: initView binds the
 * widgets, initData fills them from the global user and the first saved baby, and initListener
 * wires the listeners. The date row opens a picker whose allowed range depends on the checked
 * status. The update button validates the form, then posts a signed request. On success it
 * navigates on, may post a MyAttrEvent on the event bus, and finishes.
 */
package com.belbelio.market.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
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
import com.belbelio.market.event.MyAttrEvent;
import com.belbelio.market.model.UserBaby;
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

public class ModifyMotherInfoActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener{
	
	private EditText nickNameText;
	private TextView dueDateText,dateHeaderText;
	private RadioGroup statusRg;
	private RadioButton asPrinceRb,asPrincessRb,asPregnantRb;
	private TextView updateButton,nameDelete;
	private Dialog dateDialog;
	/**
	 * Birthday or due date as loaded from the first baby record. onCheckedChanged puts it back
	 * into the date row whenever the status changes, so switching status never clears a date that
	 * was already saved.
	 */
	private String oldBirth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mother_info_modify);
		initView();
		initData();
		initListener();
	}
	
	private void initView(){
		nickNameText=(EditText)findViewById(R.id.nick_name);
		dueDateText=(TextView)findViewById(R.id.due_date);
		dateHeaderText=(TextView)findViewById(R.id.date_header);
		statusRg=(RadioGroup)findViewById(R.id.status_group);
		asPrinceRb=(RadioButton)findViewById(R.id.prince);
		asPrincessRb=(RadioButton)findViewById(R.id.princess);
		asPregnantRb=(RadioButton)findViewById(R.id.pregnant);
		updateButton=(TextView)findViewById(R.id.update);
		nameDelete=(TextView)findViewById(R.id.name_delete);
	}
	
	/**
	 * Fills the form only when a user is signed in; status and date are filled only when a baby
	 * record with a non-empty id exists.
	 */
	private void initData(){
		if(BaseApplication.getUser_2()!=null){
			String nickname=BaseApplication.getUser_2().getNickName();
			// Only a nickname that is non-blank after trimming is shown; the cursor is then moved
			// to the end of the text.
			if(!TextUtils.isEmpty(nickname.trim())){
				nickNameText.setText(nickname.trim());
				nickNameText.setSelection(nickNameText.getText().toString().length());
			}
			
			// Sex codes "1" and "2" check the two birth options and label the row as a birth date;
			// "3" checks pregnant and labels it as a due date. Any other code leaves every button
			// unchecked.
			if(hasBabyInfo()){
				String sex=getBabyInfo().getSex();
				if("1".equals(sex)){
					asPrinceRb.setChecked(true);
					dateHeaderText.setText("出生日期");
					dueDateText.setHint("请选择出生日期");
				}else if("2".equals(sex)){
					asPrincessRb.setChecked(true);
					dateHeaderText.setText("出生日期");
					dueDateText.setHint("请选择出生日期");
				}else if("3".equals(sex)){
					asPregnantRb.setChecked(true);
					dateHeaderText.setText("预产期");
					dueDateText.setHint("请选择预产期");
				}
				
				String birth=getBabyInfo().getBirthday();
				dueDateText.setText(birth);
				oldBirth=birth;
			}
		}
	}
	
	private void initListener(){
		dueDateText.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		statusRg.setOnCheckedChangeListener(this);
		nameDelete.setOnClickListener(this);
		// Shows the clear-name button only while the nickname field holds at least one character.
		nickNameText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length()>0){
					nameDelete.setVisibility(View.VISIBLE);
				}else{
					nameDelete.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	/**
	 * Builds a new date dialog on each call and stores it in dateDialog for onClick to show. For a
	 * due date the range runs from now to the same moment one year ahead. For a birth date it runs
	 * from sixteen years ago up to now.
	 */
	private void initDate(boolean isPregnant){
		
		final Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(new Date());

		dateDialog = new Dialog(this, R.style.dialog_loaing);
		
		
		View dateView = LayoutInflater.from(this).inflate(
				R.layout.date_select, null);
		final DatePicker datePicker = (DatePicker) dateView.findViewById(R.id.date_picker);
		TextView titleText=(TextView)dateView.findViewById(R.id.title);
		if(isPregnant){
			titleText.setText("预产期");
			datePicker.setMinDate(calendar.getTimeInMillis());
			// The year is shifted by +1 with the other fields unchanged, so the maximum is the
			// same calendar moment next year.
			calendar.set(calendar.get(Calendar.YEAR) + 1, 
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
			datePicker.setMaxDate(calendar.getTimeInMillis());
			// Resets the calendar to now so that datePicker.init below starts on today.
			calendar.setTime(new Date());
		}else{
			titleText.setText("出生日期");
			// Same shift, but −16 years, giving the earliest birth date allowed.
			calendar.set(calendar.get(Calendar.YEAR) - 16, 
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
			datePicker.setMinDate(calendar.getTimeInMillis());
			// Resetting to now gives both the maximum and the starting date shown by the picker.
			calendar.setTime(new Date());
			datePicker.setMaxDate(calendar.getTimeInMillis());
		}

		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

					}
				});

		dateView.findViewById(R.id.btn_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dateDialog.dismiss();

					}
				});
		dateView.findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds the chosen date from year, month and day and formats it as
						// yyyy-MM-dd, the same text that is later sent as the birthday parameter.
						Calendar c = Calendar.getInstance(Locale.CHINA);
						c.set(datePicker.getYear(),
								datePicker.getMonth(),
								datePicker.getDayOfMonth());
						SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
						dueDateText.setText(sdf.format(new Date(c.getTimeInMillis())));
						dateDialog.dismiss();
					}
				});
		dateDialog.setContentView(dateView);
		
	}
	
	private boolean checkInputInfo(){
		boolean status=false;
		
		// Blocks the upload when the nickname is blank or the date row is empty. The row also
		// counts as empty when it still shows either placeholder, because onCheckedChanged writes
		// those placeholders as text rather than as hints.
		if(TextUtils.isEmpty(nickNameText.getText().toString().trim())){
			UIUtil.toast(this, "妈妈昵称不能为空！");
		}else if(TextUtils.isEmpty(dueDateText.getText().toString().trim())||
				dueDateText.getText().toString().equals("请选择预产期")||
				dueDateText.getText().toString().equals("请选择出生日期")){
			// The error message follows the currently checked status, not the status that was
			// loaded.
			if(this.isPregnantUI()){
				UIUtil.toast(this, "预产期不能为空！");
			}else{
				UIUtil.toast(this, "出生日期不能为空！");
			}
			
		}else{
			status= true;
		}
		
		return status;
	}
	
	/**
	 * Sends the form as query parameters on a POST. babyId is added only when a baby record
	 * exists, and nickName only when it is non-empty.
	 */
	private void updateInfo2Server(){
		showLoading(false);
		RequestParams params = new RequestParams();
		if(hasBabyInfo()){
			params.addQueryStringParameter("babyId", getBabyInfo().getBabyId());
		}
		params.addQueryStringParameter("sex", getBabySexUI());
		params.addQueryStringParameter("birthday", dueDateText.getText().toString());
		params.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
		if(!TextUtils.isEmpty(nickNameText.getText().toString())){
			params.addQueryStringParameter("nickName", nickNameText.getText().toString());
		}
		
		
		// 添加公共参数
		params.addQueryStringParameter("ver", "1.0");
		params.addQueryStringParameter("app", "android");
		// The signature is computed over every query parameter added so far, so all other
		// parameters must be added before this call. api_sign is appended afterwards and is
		// therefore not part of its own input.
		params.addQueryStringParameter("timestamp", String.valueOf(ApiEncryptService.lastTimeStamp()));
		String apiSign = ApiEncryptService.getApiSign(params.getQueryStringParams());
		
		params.addQueryStringParameter("api_sign", apiSign);
		
		String url= BaseUrl.BASE_SHOP_URL+"?c=user&a=evalUserBaby";
		
		
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// A code of "00000" counts as success, and the updated user is read from
					// data.user. Any other code shows the server's desc text as a toast.
					if (jsonObject.getString("code").equals("00000")) {
						JSONObject dataJSONObject=jsonObject.getJSONObject("data").getJSONObject("user");
						hideLoading();
						
						Nav.from(ModifyMotherInfoActivity.this).toUri("http://m.shop.example/mother-info.html");
						String filter=dataJSONObject.optString("filter");
						// When present, the event carries the user's filter value parsed as an int.
						// It is posted before this screen finishes.
						if(!TextUtils.isEmpty(filter)){
							EventBus.getDefault().post(new MyAttrEvent(true,Integer.parseInt(filter)));
						}
						// Finishes only after the navigation and the optional event have both been
						// issued.
						ModifyMotherInfoActivity.this.finish();
					} else {
						hideLoading();
						UIUtil.toast(ModifyMotherInfoActivity.this, jsonObject.getString("desc"));
					}
				hideLoading();
				}catch (Exception e) {
					hideLoading();
					e.printStackTrace();
					CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoading();
				UIUtil.toast(ModifyMotherInfoActivity.this, "网络链接失败，请检测您的网络");
			}
			
			// Returns false once this activity is finishing.
			@Override
			public boolean onBeforeSuccess() {
				return !ModifyMotherInfoActivity.this.isFinishing();
			}
		});
		
	}
	
	/**
	 * Only the first entry of the global baby list is used, and only when its id is non-empty.
	 */
	private boolean hasBabyInfo(){
		return BaseApplication.userBabys!=null&&BaseApplication.userBabys.size()>0
				&&!TextUtils.isEmpty(BaseApplication.userBabys.get(0).getBabyId());
	}
	
	/**
	 * Returns null when hasBabyInfo is false, so callers check hasBabyInfo first.
	 */
	private UserBaby getBabyInfo(){
		return hasBabyInfo()?BaseApplication.userBabys.get(0):null;
	}
	
	private boolean isPregnantUI(){
		return getBabySexUI().equals("3");
	}
	
	/**
	 * Maps the checked radio button to the server's sex code. With nothing checked it falls back
	 * to "1", the same code used for prince.
	 */
	private String getBabySexUI(){
		String sex="1";
		if(asPrinceRb.isChecked()){
			sex="1";
		}else if(asPrincessRb.isChecked()){
			sex="2";
		}else if(asPregnantRb.isChecked()){
			sex="3";
		}
		return sex;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name_delete:
			nickNameText.setText("");
			break;
		// The dialog is rebuilt on every tap, so its range always matches the status that is
		// checked at that moment.
		case R.id.due_date:
			if(isPregnantUI()){
				initDate(true);
			}else{
				initDate(false);
			}
			dateDialog.show();
			break;
		case R.id.update:
			if(checkInputInfo()){
				updateInfo2Server();
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Relabels the date row for the new status. It restores the loaded date if there was one;
		// otherwise it writes a placeholder, which checkInputInfo then rejects.
		switch (checkedId) {
		case R.id.prince:
		case R.id.princess:
			dateHeaderText.setText("出生日期");
			if(TextUtils.isEmpty(oldBirth)){
				dueDateText.setText("请选择出生日期");
			}else{
				dueDateText.setText(oldBirth);
			}
			
			break;

		case R.id.pregnant:
			dateHeaderText.setText("预产期");
			if(TextUtils.isEmpty(oldBirth)){
				dueDateText.setText("请选择预产期");
			}else{
				dueDateText.setText(oldBirth);
			}
			
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports page start and end to the analytics agent, paired with onPause under the same
		// page name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("ModifyMotherInfoActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("ModifyMotherInfoActivity");
	}
}
