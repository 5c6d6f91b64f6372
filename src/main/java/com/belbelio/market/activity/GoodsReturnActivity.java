/*
 * Lets the user file an after-sale return or refund for one order item. On create it binds the
 * views, reads the order and item ids from the Intent and builds three dialogs. It then sends a
 * GET that fills the reason list, the product card and the refund ceiling. The type and reason
 * dialogs write the user's choice back through MyListItemClick. Submitting validates the form,
 * then either uploads the chosen photos through ImageUploadTask and passes the returned URLs to
 * uploadData, or calls uploadData directly. Photos arrive through onActivityResult, and a
 * successful submission sets a result code and finishes.
 */
package com.belbelio.market.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelor.http.HttpManger;
import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.model.JSONModel;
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
import com.belbelio.market.image.upload.ImageUploadHelper;
import com.belbelio.market.model.Brand;
import com.belbelio.market.model.GoodsList;
import com.belbelio.market.model.ReasonModel;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;
import com.belbelio.market.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class GoodsReturnActivity extends BaseFragmentActivity {
	/**
	 * Intent extra keys a caller must set; initData reads both as strings and loadData sends them
	 * as the order_id and order_goods_id query parameters.
	 */
	public final static String REC_ID = "rec_id";
	public final static String ORDER_ID = "order_id";
	
	private String recId;
	private String orderId;
	/**
	 * Labels from a string array resource, in the same order as the rows of the type dialog, so a
	 * clicked row position indexes straight into this list.
	 */
	private List<String> types;
	private CustomDialog typeDialog;
	private CustomDialog reasonDialog;
	private CustomDialog descDialog;
	/**
	 * Null until the reason request succeeds; reasonPosition indexes into this list when the form
	 * is submitted.
	 */
	private List<ReasonModel> reasonModels;
	
	private ListView lv_type;
	private TextView tv_type;
	
	private TextView tv_reason;
	private ListView lv_reason;
	private GoodsList product;
	/**
	 * Stays 0 until initRefundPrice runs, and the submit check rejects any amount above it.
	 */
	private float refundPrice;//最大可退款金额
	private TextView tv_max_price;//最大可退金额
	private ImageView iv_close;
	
	private EditText et_memo;
	private Button btn_upload;
	private EditText et_return_num,et_return_money;
	
	private RelativeLayout rl_good_detail;
	private RelativeLayout img_layout;
	private ImageView iv_num_delete,iv_num_add;
	private ImageView iv_return_desc,iv_add_photo;
	
	private TextView tv_return_type;//退货类型
	private TextView tv_return_reason;//退货原因
	private ImageView iv_image;
	private TextView tv_name;
	private TextView tv_price_show;
	private TextView tv_price;
	private TextView tv_num;
	private LinearLayout ll_photos;
	
	/**
	 * Local photo files the user picked; ImageUploadHelper appends to it, the add-photo click caps
	 * its size, and a non-empty list makes submission upload images first.
	 */
	private List<File> files;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_return_activity);
		 
		// Views must be bound before initData, because initDialog and the load callback write into
		// these fields.
		bindViews();
		initData();
	}
	
	private void bindViews() {
		
		rl_good_detail =(RelativeLayout)  findViewById(R.id.rl_good_detail);
		img_layout =(RelativeLayout)  findViewById(R.id.img_layout);
		iv_image =(ImageView)  findViewById(R.id.iv_image);
		tv_name =(TextView)  findViewById(R.id.tv_name);
		tv_price_show =(TextView)  findViewById(R.id.tv_price_show);
		tv_price =(TextView)  findViewById(R.id.tv_price);
		tv_num =(TextView)  findViewById(R.id.tv_num);
		
		tv_return_type=(TextView)findViewById(R.id.tv_return_type);
		iv_return_desc =(ImageView)findViewById(R.id.iv_return_desc);
		
		tv_return_reason=(TextView)findViewById(R.id.tv_return_reason);
		iv_num_delete =(ImageView)findViewById(R.id.iv_num_delete);
		et_return_num =(EditText)findViewById(R.id.et_return_num);
		et_return_money =(EditText)findViewById(R.id.et_return_money);
		
		iv_num_add =(ImageView)findViewById(R.id.iv_num_add);
		et_memo =(EditText)findViewById(R.id.et_memo);
		ll_photos =(LinearLayout)findViewById(R.id.ll_photos);
		iv_add_photo  =(ImageView)findViewById(R.id.iv_add_photo);
		btn_upload=(Button)findViewById(R.id.btn_upload);
		tv_max_price=(TextView)findViewById(R.id.tv_max_price);
		tv_return_type.setOnClickListener(this);
		tv_return_reason.setOnClickListener(this);
		iv_num_add.setOnClickListener(this);
		iv_num_delete.setOnClickListener(this);
		iv_add_photo.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
		iv_return_desc.setOnClickListener(this);
	}
	
	
	
	private  void  initData(){
		recId=getIntent().getStringExtra(REC_ID);
		orderId =getIntent().getStringExtra(ORDER_ID);
		files = new ArrayList<File>();
		// Arrays.asList returns a fixed-size list backed by the array, which is enough here since
		// the list is only read.
		types=Arrays.asList(getResources().getStringArray(R.array.goods_return_type));
		initDialog();
		loadData();
		
	}
	
	/**
	 * -1 means no reason chosen yet; the submit check refuses to proceed while it stays -1, and
	 * only the reason dialog's item click changes it.
	 */
	private int reasonPosition =-1;

	
	private void initDialog(){
		// The type and reason dialogs inflate the same layout, so each looks up its own title and
		// list through the same view ids.
		typeDialog = CustomDialogBuilder.getCustomDialog(this, R.layout.goods_return_dialog, R.style.goodsReturnDialog);
		reasonDialog = CustomDialogBuilder.getCustomDialog(this, R.layout.goods_return_dialog, R.style.goodsReturnDialog);
		
		descDialog = CustomDialogBuilder.getCustomDialog(this, R.layout.goods_return_desc_dialog, R.style.goodsReturnDialog);
		
		tv_type = (TextView)typeDialog.getView(R.id.tv_return_content);
		lv_type = (ListView)typeDialog.getView(R.id.listview);
		
		tv_reason = (TextView)reasonDialog.getView(R.id.tv_return_content);
		lv_reason = (ListView)reasonDialog.getView(R.id.listview);
		
		tv_type.setText("请选择售后类型");
		tv_reason.setText("请选择申请原因");
		lv_type.setAdapter(new GoodsReturnAdapter(types, this));
		lv_type.setOnItemClickListener(new MyListItemClick(false));
		
		// The reason list gets its adapter only when the load succeeds, so until then this dialog
		// shows an empty list.
		lv_reason.setOnItemClickListener(new MyListItemClick(true));
		
		iv_close =(ImageView)descDialog.getView(R.id.iv_close);
		iv_close.setOnClickListener(this);
	}
	
	private void  loadData(){
		// Loading is shown here and hidden at the top of both callbacks, whether the request
		// succeeds or fails.
		showLoading(false);
		
		RequestParams params = new RequestParams();  
		params.addQueryStringParameter("order_id", orderId);  
		params.addQueryStringParameter("order_goods_id", recId);  
      
		String getReason =URLConstant.getGoodsReturnReason(BaseApplication.getUser_2().getAccessToken());
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.GET , getReason, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoading();
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseInfo.result);
					String result = jsonObj.getString("code");
					// A code of "00000" is treated as success; any other code shows the server's
					// desc text instead.
					if (result.equals("00000")) {
						JSONObject dataObject= jsonObj.getJSONObject("data");
						
						reasonModels=Brand.parseList(dataObject.getString("reason_list"),
								new TypeToken<List<ReasonModel>>() {}
						);
						//reason_list
						lv_reason.setAdapter(new GoodsReturnAdapter(reasonModels, GoodsReturnActivity.this,true));
						
						// The same data object also carries rightOrderList, from which
						// initRefundPrice takes the product and the refund ceiling.
						initRefundPrice(dataObject);
						
					} else {
						UIUtil.toast(GoodsReturnActivity.this, jsonObj.getString("desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					CrashHandler.saveCrashInfo2File(e,getClass().getName());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e("onFailure", msg);
				hideLoading();
			}
		});
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close://图片参照
			descDialog.cancel();
			break;
		case R.id.tv_return_type://类型

			if(typeDialog!=null)
				typeDialog.show();
			
			break;
		case R.id.iv_add_photo://添加图片
			
				// At most three photos: with files.size() at 3 the picker is not opened and a
				// toast is shown.
				if(files.size()<3){
					ImageUploadHelper.createCustomDialogDynamic(this, R.style.CustomDialogNew);
			
				}else{
					UIUtil.toast(GoodsReturnActivity.this, "最多上传3张图片");
				}
			
			break;
		case R.id.btn_upload://上传数据
			
			// Checks run in order (reason, memo, quantity, amount, then amount against
			// refundPrice), and only the first failure is toasted; with refundPrice 50.0, an entry
			// of "60" is rejected and "49.5" passes.
			if(reasonPosition==-1){
				UIUtil.toast(GoodsReturnActivity.this, "请选择退货申请原因");
			}else if(TextUtils.isEmpty(et_memo.getText())){
				UIUtil.toast(GoodsReturnActivity.this, "请填写退货描述");
			}else if(TextUtils.isEmpty(et_return_num.getText())){
				UIUtil.toast(GoodsReturnActivity.this, "请填写退货数量");
				
			}else if(TextUtils.isEmpty(et_return_money.getText())){
				UIUtil.toast(GoodsReturnActivity.this, "请填写退款金额");
				
			 }
			else if(product==null||Float.parseFloat(et_return_money.getText().toString())>refundPrice){
				UIUtil.toast(GoodsReturnActivity.this, "你输入的退款金额有误");
			}else{
				// With photos the images are uploaded first and their URLs handed to uploadData;
				// without them uploadData gets null and sends no picture fields.
				if (files.size()>0) { 				
	           		showLoading(false);
	           		ImageUploadTask task = new ImageUploadTask();
					task.execute();
	           	}else{//没选图片时，直接提交，不带图片
	           		uploadData(null);
				}
				
			}
			
			
			break;
		case R.id.iv_return_desc://弹出退货描述
			
			if(descDialog!=null)
				descDialog.show();
			break;
		case R.id.tv_return_reason://弹出原因选择
			
			if(reasonDialog!=null)
				reasonDialog.show();
			break;
		case R.id.iv_num_delete:
			// An empty field counts as 0, and the count only drops while it is above 1, so 3
			// becomes 2 but 1 stays put with a toast.
			int deleteNum= TextUtils.isEmpty(et_return_num.getText())?0:Integer.parseInt(et_return_num.getText().toString());
			if(deleteNum>1)
				et_return_num.setText((deleteNum-1)+"");
			else
				UIUtil.toast(this, "退货数量不得等于0");
			break;
		case R.id.iv_num_add:
			if(product==null)
				break;
			// The count is capped at the product's goods_num; with goods_num 2, an empty field
			// becomes 1, 1 becomes 2, and 2 stays put with a toast.
			int num=Integer.parseInt(product.getGoods_num() );
			int selectNum= TextUtils.isEmpty(et_return_num.getText())?0:Integer.parseInt(et_return_num.getText().toString());
			if(num>selectNum)
				et_return_num.setText((selectNum+1)+"");
			else
				UIUtil.toast(this, "退货数量不得大于商品数量");
			break;
			
		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; a non-null, non-empty photo path is both shown in
		// ll_photos and added to files.
		if (resultCode==RESULT_OK) {
			String url;
			if((url=ImageUploadHelper.getPhotoUrl(requestCode, data,context))!=null&&!"".equals(url)){
							
				ImageUploadHelper.addImageViewToLayout(context, url,files,ll_photos);
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	private void uploadData(  List<String> list) {
		// The reason id is taken from the position recorded by the reason dialog.
		String reasonId=reasonModels.get(reasonPosition).getReason_id();
		String typeId = "";
		// refund_type is "2" only when the type label equals that exact literal; any other text,
		// including the initial label when no type was picked, sends "1".
		if("退货退款".equals(tv_return_type.getText())){
			typeId="2";	
		}else{
			typeId ="1";
		}
		String amount=et_return_money.getText().toString();//////申请退款金额
		
		// When reached through the image upload, the loading indicator is already showing and is
		// shown again here.
		showLoading(false);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("order_id", product.getOrder_id());
		params.addBodyParameter("order_goods_id", product.getRec_id());
		params.addBodyParameter("refund_amount", amount);
		params.addBodyParameter("goods_num", et_return_num.getText().toString());
		params.addBodyParameter("reason_id", reasonId);
		params.addBodyParameter("refund_type", typeId);
		params.addBodyParameter("buyer_message", et_memo.getText().toString());
		
		
			
		// Picture fields are numbered from 1, so two URLs go out as refund_pic1 and refund_pic2.
		if(list!=null)
			for (int i = 0; i < list.size(); i++) {
				params.addBodyParameter("refund_pic"+(i+1), list.get(i));
			}
			
		String getReason =URLConstant.saveGoodsReturn(BaseApplication.getUser_2().getAccessToken());
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST , getReason, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoading();
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseInfo.result);
					String result = jsonObj.getString("code");
					if (result.equals("00000")) {
						
							UIUtil.toast(GoodsReturnActivity.this, getString(R.string.upload_sucess));						
							// The caller receives result code 273 before the activity closes.
							GoodsReturnActivity.this.setResult(273);
							GoodsReturnActivity.this.finish();
						
						
					} else {
						UIUtil.toast(GoodsReturnActivity.this, jsonObj.getString("desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					CrashHandler.saveCrashInfo2File(e,getClass().getName());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e("onFailure", msg);
				hideLoading();
			}
		});
	
		
	}

	/**
	 * Reads the "data" field of the upload response as a list of strings; it returns null when the
	 * field is missing or parsing fails, and the caller then hides loading without submitting.
	 */
	private List<String> getImageURlStr(String result) {
		StringBuffer buffer = new StringBuffer();

		List<String> list = null;
		try {
			JSONObject json = new JSONObject(result);
			if (json.has("data")) {
				list =    JSONModel.parseList(json.getString("data"), new TypeToken<List<String>>() {});
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			CrashHandler.saveCrashInfo2File(e,getClass().getName());
		}
		LogUtil.i("imageurlstr", buffer.toString());
		return list;
	}
	
	class MyListItemClick implements AdapterView.OnItemClickListener {
		
		/**
		 * Picks the branch: true updates the reason text and reasonPosition, false updates only
		 * the type label.
		 */
		private boolean isReason;
		
		public MyListItemClick(boolean isReason) {
			this.isReason = isReason;
		}


		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			// The reason branch records the position for uploadData; the type branch stores
			// nothing but the label, which uploadData later maps to refund_type.
			if (isReason) {
				reasonDialog.cancel();
				tv_return_reason.setText(reasonModels.get(position).getReason_info());
				reasonPosition=position;
				
			}else{

				tv_return_type.setText(types.get(position));
				typeDialog.cancel();
			
			}
			
	
		}

	}
	
	/**
	 * 获取最大可退金额
	 * @param dataObject
	 */
	private void initRefundPrice(JSONObject dataObject) {
		// Only the first entry of goods_list is used; setting product here is what lets the submit
		// check and the quantity increment go ahead.
		try {
			List<GoodsList> list=  Brand.parseList(dataObject.getJSONObject("rightOrderList")
						.getString("goods_list"),new TypeToken<List<GoodsList>>() {});
			if(list!=null&&list.size()>0){
				product = list.get(0);
			  // The ceiling comes from the product's refund_goods_pay_price and is shown next to
			  // the amount field.
			  refundPrice =	 product.getRefund_goods_pay_price();
			  tv_max_price.setText("(最多可退金额：" + refundPrice + ")");
			  
			  if(product!=null){
					VolleyTool.getInstance(this).displayImage(
							product.getImage_240_url(), iv_image, false);
					tv_name.setText(product.getGoods_name());
					tv_price.setText("￥"+ Util.formatPrice(product.getGoods_price()));
					tv_num.setText("x  "+product.getGoods_num());
					
					
				}
			  
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			CrashHandler.saveCrashInfo2File(e,getClass().getName());
		}
		
	}

	/**
	 * Encodes each picked file into a string off the main thread, sends them all in one POST, then
	 * hands the returned URLs to uploadData.
	 */
	private class ImageUploadTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(Object... params) {
			RequestParams requestParams = null;
			try {
				requestParams = new RequestParams();

				// File j goes out as image(j+1) plus image(j+1)_name, so the first file becomes
				// image1 and image1_name.
				for (int j = 0; j < files.size(); j++) {

					requestParams
							.addBodyParameter("image" + (j + 1) ,
									ImageUploadHelper.bitmapToString(files.get(j)
											.getPath()));
					requestParams.addBodyParameter(
							"image" + (j + 1)  + "_name",
							files.get(j).getName());
				}
				requestParams.addBodyParameter("accessToken", BaseApplication.getUser_2()
						.getAccessToken());

			} catch (Exception e) {
				e.printStackTrace();
				requestParams = null;
				CrashHandler.saveCrashInfo2File(e,getClass().getName());
			}
			return requestParams;
		}

		// 上传图片，成功后提交退货数据
		@Override
		protected void onPostExecute(Object result) {

			// Runs on the main thread, so the request and its callbacks can touch views and call
			// uploadData.
			if (result != null) {

				RequestParams requestParams = (RequestParams) result;
				HttpManger.HttpSend(GoodsReturnActivity.this, HttpRequest.HttpMethod.POST, BaseUrl.UPLOAD_COMMENT_IMAGE,
					   requestParams, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtil.e("onSuccess", responseInfo.result);
							JSONObject json;
							try {
								json = new JSONObject(responseInfo.result);
								String code = json.getString("code");
								if (code.equals("00000")) {
									
									// On success with URLs, uploadData takes over the loading
									// indicator and hides it in its own callbacks; every other
									// path hides it here.
									List<String> list=getImageURlStr(responseInfo.result);
									if (list!=null) {
										
										uploadData(list);
									} else {
										hideLoading();
									}

								} else {
									UIUtil.toast(GoodsReturnActivity.this, json.getString("desc"));
									hideLoading();
								}
							} catch (Exception e) {
								e.printStackTrace();
								CrashHandler.saveCrashInfo2File(e,getClass().getName());
								hideLoading();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtil.e("onFailure", msg);
							hideLoading();
						}
					});

			}else{
				hideLoading();
			}
		}
	}
	
	

}
