/*
 * Lets the user request a money return for one order, using the order_num, order_time and order_id
 * intent extras. On creation it shows the order number and time, builds the reason dialog, then
 * fetches the reason list for the order with a GET request. Picking a list item records the chosen
 * reason. The upload button needs both a reason and a description, posts them with the order id,
 * and on success returns result code 273 and finishes.
 */
package com.belbelio.market.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelor.http.HttpManger;
import com.quabelor.util.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.adapter.GoodsReturnAdapter;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.custom.CustomDialog;
import com.belbelio.market.helper.CustomDialogBuilder;
import com.belbelio.market.model.Brand;
import com.belbelio.market.model.ReasonModel;
import com.belbelio.market.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MoneyReturnActivity extends BaseFragmentActivity {

	private TextView tv_return_reason;
	private TextView tv_return_type;
	private TextView tv_status;
	private TextView tv_order_num;
	private TextView tv_time;
	
	private EditText et_memo;
	private Button btn_upload;
	/**
	 * Filled only when the reason request succeeds; item clicks and uploadData index into it by
	 * position.
	 */
	private List<ReasonModel> reasonModels;
	private CustomDialog reasonDialog; 
	private TextView tv_reason;
	private ListView lv_reason;
	/**
	 * −1 means no reason has been chosen yet, so uploadData refuses to send.
	 */
	private int reasonPosition = -1;
	
	private RelativeLayout rl_good_detail,img_layout;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_return_reason:
			if(reasonDialog!=null){
				reasonDialog.show();
			}
			break;
		case R.id.btn_upload:
			uploadData();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_return_activity);
		bindViews();
	}

	private void bindViews() {
		rl_good_detail = (RelativeLayout) findViewById(R.id.rl_good_detail);
		img_layout = (RelativeLayout) findViewById(R.id.img_layout);
		
		tv_order_num = (TextView)findViewById(R.id.tv_order_num);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_status = (TextView)findViewById(R.id.tv_status);
		
		tv_return_type = (TextView)findViewById(R.id.tv_return_type);
		tv_return_reason = (TextView)findViewById(R.id.tv_return_reason);
		et_memo = (EditText) findViewById(R.id.et_memo);
		btn_upload = (Button) findViewById(R.id.btn_upload);
		
		btn_upload.setOnClickListener(this);
		tv_return_reason.setOnClickListener(this);
		
		tv_order_num.setText("订单编号： "+getIntent().getStringExtra("order_num"));
		SimpleDateFormat fromat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// order_time is read as seconds and multiplied by 1000 to get the milliseconds that Date
		// expects.
		tv_time.setText("下单时间： "+fromat.format(new Date(Long.parseLong(getIntent().getStringExtra("order_time"))*1000)));
		// initDialog must run before loadData, because the load callback sets its adapter on
		// lv_reason, which initDialog creates.
		initDialog();
		loadData();
	}
	private void loadData(){
		showLoading(false);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order_id", getIntent().getStringExtra("order_id"));
		String getReason = URLConstant.getMoneyReturnReason(BaseApplication.getUser_2().getAccessToken());
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.GET, getReason, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoading();

				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.getString("code").equals("00000")) {
						JSONObject dataObject = jsonObject.getJSONObject("data");
						// Parses reason_list into ReasonModel objects and shows them in the
						// dialog's list. If the request fails, the list stays empty and no reason
						// can be picked.
						reasonModels = Brand.parseList(dataObject.getString("reason_list"),new TypeToken<List<ReasonModel>>(){});
						lv_reason.setAdapter(new GoodsReturnAdapter(reasonModels, MoneyReturnActivity.this, true));
						
					} else {
						UIUtil.toast(MoneyReturnActivity.this, jsonObject.getString("desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e("onFailure", msg);
				hideLoading();
			}
		});
	}

	/** 初始化退货原因dialog */
	private void initDialog() {
		reasonDialog = CustomDialogBuilder.getCustomDialog(this,R.layout.goods_return_dialog, R.style.goodsReturnDialog);
		tv_reason = (TextView) reasonDialog.getView(R.id.tv_return_content);
		lv_reason = (ListView) reasonDialog.getView(R.id.listview);
		tv_reason.setText("请选择申请原因");
		lv_reason.setOnItemClickListener(new MyListItemClick());
	}

	/**
	 * Closes the dialog, shows the chosen reason text in place of the prompt and keeps its
	 * position for uploadData.
	 */
	class MyListItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			reasonDialog.cancel();
			tv_return_reason.setText(reasonModels.get(position).getReason_info());
			reasonPosition = position;
		}
	}
	
	private void uploadData(){
		// The reason is checked first, then the description, and only the first missing item is
		// reported.
		if (reasonPosition==-1) {
			UIUtil.toast(this, "请选择退货申请原因");
		}else if(TextUtils.isEmpty(et_memo.getText())){
			UIUtil.toast(this, "请填写退款描述");
		}else {
			// The reason id is taken from the list by the stored position, so reasonModels must
			// still be the list that the dialog showed.
			String reasonId = reasonModels.get(reasonPosition).getReason_id();
			showLoading(false);
			RequestParams params = new RequestParams();
			// Unlike the GET for reasons, these values are sent as form body parameters.
			params.addBodyParameter("order_id", getIntent().getStringExtra("order_id"));
			params.addBodyParameter("buyer_message", et_memo.getText().toString());
			params.addBodyParameter("reason_id", reasonId);
			String getReason = URLConstant.saveMoneyReturn(BaseApplication.getUser_2().getAccessToken());
			HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST, getReason, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					hideLoading();

					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						if (jsonObject.getString("code").equals("00000")) {
							UIUtil.toast(MoneyReturnActivity.this, getString(R.string.upload_sucess));
							// Returns result code 273 to the calling screen before finishing, so
							// the caller can tell that a return was submitted.
							MoneyReturnActivity.this.setResult(273);
							MoneyReturnActivity.this.finish();
						} else {
							UIUtil.toast(MoneyReturnActivity.this, jsonObject.getString("desc"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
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

}
