/*
 * Shows one refund or goods-return request fetched from the server and lets the buyer submit
 * return shipping details for it. onCreate reads the request type and id from the intent, binds
 * the views and calls getData, which issues a GET. On success it parses the response into mData
 * and posts message 1, so initData fills the views on the main thread. mData is the shared state:
 * initData, the courier list, the item click and findtpye_id all read it and assume getData has
 * already succeeded. Picking a courier fills tv_return_type, and submit maps that name back to an
 * id before saveData posts it.
 */
package com.belbelio.market.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabelor.http.HttpManger;
import com.quabelor.imageLoader.VolleyTool;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.R;
import com.belbelio.market.adapter.GoodsReturnAdapter;
import com.belbelio.market.adapter.RefundAdapter;
import com.belbelio.market.adapter.RefundDetailAdapter;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.custom.ChildListView;
import com.belbelio.market.custom.CustomDialog;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.helper.CustomDialogBuilder;
import com.belbelio.market.model.ReturnView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RefundDetailActivity extends BaseFragmentActivity {

	/**
	 * refundtype 1 titles the screen as a refund and any other value as a return; only 2 enables
	 * the shipping section in initData. Both fields default to 1 when the extra is missing.
	 */
	private int refundtype, refundid;
	private String refund_imgr;
	private TextView refund_reason, refund_remarks, tv_type, shop_status,ems_id,ems_name,tv_return_type;
	private TextView shop_remarks, shop_name, address_name;
	private EditText ems_id_select;
	private ListView lv_type;
	private TitleBar titlebar;
	private TextView product_name, product_sum, product_money, product_time,
			product_id;
	private ImageView product_img,product_img1,product_img2,product_img3;
	private RefundDetailAdapter adapter;
	private CustomDialog typeDialog;
	private Button btn_submit;
	private LinearLayout ll_address,ll_address_select,ll_shop;
	/**
	 * Stays null until getData receives a "00000" response.
	 */
	private ReturnView mData;
	private ScrollView scrollview;
	/**
	 * Built by the no-argument constructor while the activity is constructed on the main thread,
	 * so it uses the main looper and initData runs there even though the network callback delivers
	 * the data.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				initData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refunddetail);
		initView();
		refundtype = getIntent().getIntExtra("refund_type", 1);
		refundid = getIntent().getIntExtra("refund_id", 1);
		refund_imgr = getIntent().getStringExtra("refund_img");
		titlebar.setTitle(refundtype == 1 ? "退款" : "退货");
		getData();
	}

	private void initView() {
		refund_reason = (TextView) findViewById(R.id.refund_reason);
		refund_remarks = (TextView) findViewById(R.id.refund_remarks);
		shop_status = (TextView) findViewById(R.id.shop_status);
		shop_remarks = (TextView) findViewById(R.id.shop_remarks);
		shop_name = (TextView) findViewById(R.id.shop_name);
		address_name = (TextView) findViewById(R.id.address_name);
		ems_id = (TextView) findViewById(R.id.ems_id);
		ems_name = (TextView) findViewById(R.id.ems_name);
		tv_return_type = (TextView) findViewById(R.id.tv_return_type);
		ems_id_select = (EditText) findViewById(R.id.ems_id_select);
		//退货弹出框
		typeDialog = CustomDialogBuilder.getCustomDialog(RefundDetailActivity.this, R.layout.goods_return_dialog,R.style.goodsReturnDialog);
		tv_type = (TextView) typeDialog.getView(R.id.tv_return_content);
		lv_type = (ListView) typeDialog.getView(R.id.listview);
		tv_type.setText("请选择物流公司");
		product_img1 = (ImageView) findViewById(R.id.product_img1);
		product_img2 = (ImageView) findViewById(R.id.product_img2);
		product_img3 = (ImageView) findViewById(R.id.product_img3);
		ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address_select = (LinearLayout) findViewById(R.id.ll_address_select);
		titlebar = (TitleBar) findViewById(R.id.titlebar);

		product_name = (TextView) findViewById(R.id.product_name);
		product_sum = (TextView) findViewById(R.id.product_sum);
		product_money = (TextView) findViewById(R.id.product_money);
		product_time = (TextView) findViewById(R.id.product_time);
		product_id = (TextView) findViewById(R.id.product_id);
		product_img = (ImageView) findViewById(R.id.product_img);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		// Both clicks are handled by onClick below, dispatched on the view id.
		btn_submit.setOnClickListener(this);
		tv_return_type.setOnClickListener(this);

	}
	
	private void initData(){
		// Assumes getRefund and getRightOrderList are non-null; nothing here checks them.
		product_id.setText("订单号:" + mData.getRefund().getOrder_sn());
		product_name.setText(mData.getRefund().getGoods_name());
		product_sum.setText("共" + mData.getRefund().getGoods_num() + "件");
		product_money.setText("￥" + mData.getRefund().getRefund_amount());
		// Time formatting and the image load are guarded so a failure is logged through
		// CrashHandler and the remaining fields are still filled.
		try {
			product_time.setText("申请时间:"
					+ RefundAdapter.getNowTime(mData.getRefund()
							.getAdd_time()));
			VolleyTool.getInstance(this).displayImage(refund_imgr,
					product_img);
		} catch (Exception e) {
			CrashHandler.saveCrashInfo2File(e, getClass().getName());
			e.printStackTrace();
		}

		refund_reason.setText("退货原因:"
				+ mData.getRefund().getReason_info());
		refund_remarks
				.setText("退货备注:" + mData.getRefund().getBuyer_message());

		shop_status.setText("审核状态:"
				+ mData.getRefund().getSeller_state_name());
		shop_remarks.setText("备注:"
				+ mData.getRefund().getSeller_message());

		shop_name.setText(mData.getRightOrderList().getExtend_store().getStore_name()
				+ ":"
				+ mData.getRightOrderList().getExtend_store()
						.getStore_phone());
		address_name.setText(mData.getRightOrderList().getExtend_store()
				.getArea_info()
				+ mData.getRightOrderList().getExtend_store().getStore_address());
		//图片
		if(mData.getRefund().getPic_list()!=null){
			// Each of the three slots is shown only if the array reaches that index and the entry
			// is non-empty. For example, a two-entry list whose second entry is empty shows only
			// product_img1, and the other slots keep their layout visibility.
			if (mData.getRefund().getPic_list().length>=1&&!TextUtils.isEmpty(mData.getRefund().getPic_list()[0])) {
				VolleyTool.getInstance(this).displayImage(mData.getRefund().getPic_list()[0], product_img1);
				product_img1.setVisibility(View.VISIBLE);
			}
			if (mData.getRefund().getPic_list().length>=2&&!TextUtils.isEmpty(mData.getRefund().getPic_list()[1])) {
				VolleyTool.getInstance(this).displayImage(mData.getRefund().getPic_list()[1], product_img2);
				product_img2.setVisibility(View.VISIBLE);
			}
			if (mData.getRefund().getPic_list().length>=3&&!TextUtils.isEmpty(mData.getRefund().getPic_list()[2])) {
				VolleyTool.getInstance(this).displayImage(mData.getRefund().getPic_list()[2], product_img3);
				product_img3.setVisibility(View.VISIBLE);
			}
		}
		
		// The shipping block appears only when refundtype, seller_state and return_type are all 2.
		// Inside it, goods_state 1 shows the entry form. Any other value shows the recorded
		// courier and number, and hides that block again when the courier name is empty.
		if(refundtype==2&&mData.getRefund()
				.getSeller_state()==2&&mData.getRefund()
				.getReturn_type()==2){
			ll_shop.setVisibility(View.VISIBLE);
			if(mData.getRefund()
					.getGoods_state()==1){
				ll_address_select.setVisibility(View.VISIBLE);
				ll_address.setVisibility(View.GONE);
			}else{
				ll_address_select.setVisibility(View.GONE);
				ll_address.setVisibility(View.VISIBLE);
				ems_id.setText("物流公司："+mData.getRefund().getE_name());
				ems_name.setText("物流单号："+mData.getRefund().getInvoice_no());
				((TextView)findViewById(R.id.tv_return_info_title)).setText("物流信息");
				if(TextUtils.isEmpty(mData.getRefund().getE_name())){
					ll_address.setVisibility(View.GONE);
				}
			}
		
		}
		
		// The list is built from mData's express list in order, so a clicked position indexes the
		// same list in mListItemClick.
		lv_type.setAdapter(new GoodsReturnAdapter(
				getExpressData(), RefundDetailActivity.this));
		lv_type.setOnItemClickListener(new mListItemClick());
		ChildListView listview = (ChildListView) findViewById(R.id.list);
		adapter = new RefundDetailAdapter(RefundDetailActivity.this, mData.getRefundLog());
		listview.setAdapter(adapter);
		
		//回到顶部效果  
		scrollview.smoothScrollTo(0, 0);
	}

	/**
	 * Sets the chosen courier's display name and closes the dialog; the id is looked up later from
	 * that name at submit time.
	 */
	class mListItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			tv_return_type.setText(mData.getExpress_list()
					.get(position).getE_name());
			typeDialog.cancel();

		}
	}

	private void getData() {
		RequestParams params = new RequestParams();
		showLoading(false);
		// The type and id are carried in the URL; params stays empty for this GET.
		String url = URLConstant.getReturnType(refundtype,refundid);
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> objectResponseInfo) {
						try {
							// Called before parsing so the loading indicator is hidden even if the
							// body is not valid JSON.
							hideLoading();
							JSONObject jObject = new JSONObject(
									objectResponseInfo.result);
							// Any other code is ignored without a message, leaving the screen
							// unfilled.
							if (jObject.getString("code").equals("00000")) {
								mData =ReturnView.
										parseModel(jObject.getString("data"),
												ReturnView.class);
								handler.sendEmptyMessage(1);
							
							}
						} catch (Exception e) {
							CrashHandler.saveCrashInfo2File(e,getClass().getName());
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						hideLoading();
					}

					@Override
					public boolean onBeforeSuccess() {
						return true;
					}
				}, true);
	}
	/**
	 * The request id, courier id and tracking number go both into the URL and the POST body.
	 */
	private void saveData(String return_express_id, String return_express_no) {
		RequestParams params = new RequestParams();
		showLoading(false);
		String url = URLConstant.getReturnShip(refundid,return_express_id,return_express_no);
		params.addBodyParameter("return_id", refundid+"");
		params.addBodyParameter("express_id", return_express_id);
		params.addBodyParameter("invoice_no", return_express_no);
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> objectResponseInfo) {
						try {
							hideLoading();
							JSONObject jObject = new JSONObject(
									objectResponseInfo.result);
							// On success the form is replaced by the display block, filled from
							// the current input text rather than from the response.
							if (jObject.getString("code").equals("00000")) {
								ll_address_select.setVisibility(View.GONE);
								ll_address.setVisibility(View.VISIBLE);
								ems_id.setText("物流公司："+tv_return_type.getText().toString());
								ems_name.setText("物流单号："+ems_id_select.getText().toString());
							}
							// The server's desc text is shown for every parsed response, whether
							// or not the code was "00000".
							Toast.makeText(RefundDetailActivity.this, jObject.getString("desc"), Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							CrashHandler.saveCrashInfo2File(e,getClass().getName());
							e.printStackTrace();
							
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						hideLoading();
					}

					@Override
					public boolean onBeforeSuccess() {
						return true;
					}
				}, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit://提交物流信息
			// Submits only when both a courier name and a tracking number are present; otherwise
			// the click does nothing and shows no message.
			if(!TextUtils.isEmpty(tv_return_type.getText())&&!TextUtils.isEmpty(ems_id_select.getText())){
				saveData(findtpye_id(tv_return_type.getText().toString()),ems_id_select.getText().toString());
				
			}
			break;
		case R.id.tv_return_type:
			if(typeDialog!=null){
				typeDialog.show();
			}
		default:
			break;
		}
		
	}
	//寻找运单id
	private String findtpye_id(String content){
		// Linear search by display name where the first match wins, so duplicate names resolve to
		// the earliest id. If no name matches, the empty string is returned and sent as
		// express_id.
		String express_id="";
		for(int i = 0; i < mData.getExpress_list().size(); i++){
			if(mData.getExpress_list().get(i).getE_name().equals(content)){
				express_id = mData.getExpress_list().get(i).getId();
				break;
			}
		}
		return express_id;
	}
	
	
	//选择事件给的list值
	private List<String> getExpressData() {
		// Returns an empty list when the server sent no express list, so the dialog then shows no
		// entries.
		List<String> express_data = new ArrayList<String>();
		if(mData.getExpress_list()!=null){
			for(int i = 0; i < mData.getExpress_list().size(); i++){
				express_data.add(mData.getExpress_list().get(i).getE_name());
			}
			return express_data;
		}else{
			return express_data;
		}
	}
}
