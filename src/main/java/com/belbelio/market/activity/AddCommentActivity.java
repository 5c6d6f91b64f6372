/*
 * Lets the user rate and review one purchased item: the item arrives as a serialized extra, up to
 * five photos can be added from the camera or album, and the text, a star score and photo URLs are
 * posted to the comment endpoint. On submit with photos, the photos are first Base64-encoded on a
 * background thread and posted to the image endpoint. The URL list that comes back is joined with
 * "|" and becomes the pathstr field of the comment post; with no photos, pathstr is an empty
 * string. The files list is shared by the picker result handler, the delete buttons, the
 * five-photo limit and the upload task, so each thumbnail has one matching entry in it. A
 * successful comment post sets RESULT_CODE and closes the screen.
 */
package com.belbelio.market.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.image.upload.DialogItemDynamic;
import com.belbelio.market.image.upload.ImageUploadHelper;
import com.belbelio.market.model.GoodsList;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.Util;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评价
 */
public class AddCommentActivity extends BaseFragmentActivity{

	/**
	 * Intent extra key under which callers put the GoodsList item being reviewed; read in
	 * initData.
	 */
	public static final String DATA_TAG = "AddCommentActivity_data";
	/**
	 * Result code set only after the server accepts the comment, so the caller can tell a posted
	 * review from any other return.
	 */
	public static final int RESULT_CODE = 273;

	private ImageView iv_add_photo;

	private GoodsList product;// 商品数据
	
	private Button btn_upload;
	private EditText et_comment;
	private TextView tv_text_length;
	
	//多张图片
	private List<File> files;
	private Map<String, File> fileParams;
    private Map<String, String> textParams;
    
    private LinearLayout ll_photos;

	private ArrayList<DialogItemDynamic> mItems = null;
	
	

	/**
	 * Handles the add-photo and submit buttons; the submit branch validates the text before any
	 * network call and shows the loading view that each later success or failure path hides.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_add_photo:// 添加图片，最多5张
			// The limit counts entries in files, which grow on each accepted pick and shrink on
			// each delete, so five thumbnails block a sixth pick.
			if(files.size() < 5){
				doPhotograph();
			}else{
				UIUtil.toast(AddCommentActivity.this, getString(R.string.photo_count_hint));
			}
			
			break;
		case R.id.btn_upload:

			if (TextUtils.isEmpty(et_comment.getText())) {
				UIUtil.toast(this.context, getString(R.string.empty_comment));
				return;
			}
			
			// Length is counted in Java chars after the empty check: 4 chars is rejected, 5 and
			// 200 pass, and 201 is rejected.
			if(et_comment.getText().toString().length() < 5||et_comment.getText().toString().length() > 200){
				
				UIUtil.toast(this.context, getString(R.string.length_of_comment));
				return;
			}
			
			showLoading(false);
			// With photos, the upload task runs first and calls uploadPath itself once the image
			// URLs come back; without photos the comment goes straight out with an empty pathstr.
			if(files.size()>0){
				new UploadImageTask().execute();
			}else{
				uploadPath("");
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment_activity);
		// initData must run before bindView, which reads product, and initView must run before any
		// click can reach onClick, which reads files.
		initData();
		initView();
		bindView();
	}

	private void initData() {
		product = (GoodsList) getIntent().getSerializableExtra(DATA_TAG);
		files = new ArrayList<File>();
	}

	private void initView() {
		ll_photos = (LinearLayout)findViewById(R.id.ll_photos);
		btn_upload = (Button) findViewById(R.id.btn_upload);
		et_comment = (EditText) findViewById(R.id.et_comment);
		tv_text_length = (TextView) findViewById(R.id.tv_text_length);
		btn_upload.setOnClickListener(this);
		iv_add_photo = (ImageView) findViewById(R.id.iv_add_photo);
		iv_add_photo.setOnClickListener(this);
		
		setEditTextListener();
	}

	private void bindView() {
		ImageView iv_image = (ImageView) findViewById(R.id.iv_image);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		TextView tv_parm = (TextView) findViewById(R.id.tv_parm);
		TextView tv_num = (TextView) findViewById(R.id.tv_num);
		// A missing extra leaves the header views as laid out.
		if (product != null) {
			VolleyTool.getInstance(this).displayImage(product.getImage_60_url(), iv_image,false);
			tv_name.setText(product.getGoods_name());
			tv_price.setText("￥" + Util.formatPrice(product.getGoods_price()));
			tv_parm.setText(product.getGoods_type_cn());
			tv_num.setText("x  " + product.getGoods_num());
		}
	}

	
	/**
	 * Opens the bottom sheet whose camera and album entries start the pickers; their results come
	 * back through onActivityResult.
	 */
	private void doPhotograph() {
		createCustomDialogDynamic(this, R.style.CustomDialogNew);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored, so files and the thumbnail row stay unchanged.
		if (resultCode == RESULT_OK) {
			doPhotos(requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns a camera or album result into a file and rejects it if too large (or, for the album,
	 * by extension); only then does it add both a thumbnail and the file to files, so the two stay
	 * paired.
	 */
	private void doPhotos(int requestCode, Intent data) {
		
		String photoPath = "";// 图片地址uri
		
		// 拍照
		if (requestCode == ImageUploadHelper.REQUEST_CAMERA) {
			try {
				// The camera writes to the path kept in ImageUploadHelper.imagePath, so that
				// static value must still point at the shot just taken.
				File file = new File(ImageUploadHelper.imagePath);
				
				// 5*1024*1024 is 5,242,880 bytes; a file of exactly that size is still accepted.
				if(file.length() > 5*1024*1024){
					Toast.makeText(AddCommentActivity.this, "请上传小于5M的照片", Toast.LENGTH_SHORT).show();
					return ;
				}
				
				photoPath = file.getAbsolutePath();

				addImageViewToLayout(photoPath,file);
				
				files.add(file);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 相册
		if (requestCode == ImageUploadHelper.REQUEST_ALBUM) {

			if (data != null) {

				Uri uri = data.getData();
				if (uri != null) {
					// 文件路径
					String path = ImageUploadHelper.getRealPath(uri,AddCommentActivity.this);
					
					// The suffix is taken from the last dot and lower-cased, so "IMG.JPG" gives
					// ".jpg" and passes, while a path with no dot gives "" and is rejected.
					int strpos = path.lastIndexOf(".");
					String postfix = strpos < 0 ? "" : path.substring(strpos).toLowerCase();
					
					if(!(postfix.endsWith("jpg") || postfix.endsWith("png") || postfix.endsWith("jpeg"))){
						Toast.makeText(AddCommentActivity.this, "请选择jpg、jpeg、gif、png格式的图片上传！", Toast.LENGTH_SHORT).show();
						return ;
					}
					
					File file = new File(path);
					
					Log.i("", "图片大小－－－"+file.length());
					if(file.length() > 5*1024*1024){
						Toast.makeText(AddCommentActivity.this, "请上传小于5M的照片", Toast.LENGTH_SHORT).show();
						return ;
					}
					
					addImageViewToLayout(path,file);
					
					files.add(file);
				}
			}
		}

	}
	
	/**
	 * Builds a dialog pinned to the bottom of the screen with camera, album and cancel entries,
	 * each of which dismisses it after acting.
	 */
	public Dialog createCustomDialogDynamic(Context context, int theme) {
		LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
		final Dialog customDialog = new Dialog(context, theme);

		dialogView.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUploadHelper.paizhao(AddCommentActivity.this);
				customDialog.dismiss();
			}
		});

		dialogView.findViewById(R.id.tv_photo_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ImageUploadHelper.photoGround(AddCommentActivity.this);
				customDialog.dismiss();
			}
		});

		dialogView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});

		Window dialogWindow = customDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		// A very large minimum width makes the content stretch to the widest width the window
		// allows.
		dialogView.setMinimumWidth(10000);
		customDialog.onWindowAttributesChanged(lp);
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.setCancelable(true);
		customDialog.setContentView(dialogView);
		// The dialog is shown only for an Activity that is not finishing; otherwise it is returned
		// unshown.
		if(context instanceof Activity){
			Activity activity = (Activity)context;
			if(!activity.isFinishing()){
				customDialog.show();
			}	
		}
		return customDialog;
	}
	/**
	 * 添加ImageView到横向的LinearLayout
	 * @param photoPath
	 */
	private void addImageViewToLayout(String photoPath,File file){
		
		View view = LayoutInflater.from(this).inflate(R.layout.comment_image_view, null);
		
		ImageView iv_delete = (ImageView)view.findViewById(R.id.iv_delete);
		ImageView iv_product_image = (ImageView)view.findViewById(R.id.iv_product_image);

		Bitmap bitmap = ImageUploadHelper.getLoacalBitmap(photoPath);
		iv_delete.setBackgroundResource(R.drawable.delete);
		// Each thumbnail row gets its own RemoveViewListener holding that row and file, so a
		// delete tap removes exactly that pair.
		iv_delete.setOnClickListener(new RemoveViewListener(view,file));
		if (bitmap != null) {
			iv_product_image.setImageBitmap(bitmap);
			if (bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
		
		ll_photos.addView(view);
	}
	
	
	/**
	 * Posts the review; pathstr is the "|"-joined list of image URLs, or empty when no photo was
	 * chosen. Success is signalled by code "00000" in the JSON body; any other code shows the
	 * server's desc text and keeps the screen open.
	 */
	private void uploadPath(String pathstr){
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
		params.addBodyParameter("rec_id", product.getRec_id());
		params.addBodyParameter("client", "android");
		params.addBodyParameter("comment", et_comment.getText().toString());
		params.addBodyParameter("score", getScore() + "");
		params.addBodyParameter("pathstr", pathstr);
		
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST, BaseUrl.ADD_COMMENT_URL,params,
		new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Loading is hidden before parsing, so a malformed body leaves the screen usable
				// with no message shown.
				hideLoading();
				Log.e("onSuccess", responseInfo.result);
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					
					if (object.getString("code").equals("00000")) {
						UIUtil.toast(AddCommentActivity.this, getString(R.string.upload_sucess));
						setResult(RESULT_CODE);
						finish();
					} else {
						UIUtil.toast(AddCommentActivity.this, object.getString("desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("onFailure", msg);
				hideLoading();
			}
		});
	}
	

	
	
	/**
	 * 对评价的edittext设置监听器，内容不为空时改变提交按钮颜色并隐藏字数提示。
	 */
	private void setEditTextListener() {

		// Only changes colour and hint visibility; the button stays clickable and the real checks
		// happen in onClick.
		et_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(et_comment.getText())) {
					btn_upload.setBackgroundColor(getResources().getColor(R.color.login_btn_bg));
					tv_text_length.setVisibility(View.GONE);
				} else {
					btn_upload.setBackgroundColor(getResources().getColor(R.color.btn_gray));
					tv_text_length.setVisibility(View.VISIBLE);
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

	/**
	 * 获取图片的base64编码
	 */
	private String getStringByFile(File file){
		
		// The file is decoded through ImageUploadHelper.getimage and re-encoded as JPEG at quality
		// 100, so PNG picks are also sent as JPEG bytes; Base64.DEFAULT inserts line breaks into
		// the output.
		Bitmap photo = ImageUploadHelper.getimage(file.getPath());
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        byte[] b = baos.toByteArray();
		
		String imageStr = Base64.encodeToString(b, 0,  b.length, Base64.DEFAULT);
		
		return imageStr;
	}
	
	
	/**
	 * 获取评分
	 * @return
	 */
	private int getScore(){
		
		RatingBar rb_score = (RatingBar)findViewById(R.id.rb_score);
		
		// The rating is doubled into an integer, so 3.5 stars gives 7 and 5 stars gives 10.
		return (int) (rb_score.getRating()*2);
	}
	
	
	/**
	 * 获取图片的url
	 * 
	 * @param json
	 * @return
	 * 
	 */
	private String getImageURlStr(String json){
		
		// Joins the URLs from the "data" array with "|" and no trailing separator: ["a","b","c"]
		// gives "a|b|c". A body with no data field, or one that throws JSONException, yields "".
		StringBuffer sb = new StringBuffer();
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			if(jsonObject.has("data")){
				
				List<String> fileUrls = JSONModel.parseList(jsonObject.getString("data"), new TypeToken<List<String>>() {});
				
				for(int i=0;i<fileUrls.size();i++){
					
					if(i==fileUrls.size()-1){
						sb.append(fileUrls.get(i));
					}else{
						sb.append(fileUrls.get(i)).append("|");
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("imageurlstr", sb.toString());
		return sb.toString();
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both analytics SDKs get paired start and end calls in onResume and onPause.
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(context, "AddCommentActivity");// 用页面名称启动一次页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(context, "AddCommentActivity"); // 用页面名称结束一次页面
	}
	
	/**
	 * Ties one thumbnail row to its file; files.remove uses File.equals, which compares paths, so
	 * if the same path was added twice, one entry is removed per tap.
	 */
	class RemoveViewListener implements View.OnClickListener{

		private View view;
		private File file;
		public RemoveViewListener(View view,File file){
			 this.view = view;
			 this.file = file;
		}
		
		@Override
		public void onClick(View v) {
			ll_photos.removeView(view);
			files.remove(file);
		}
		
	}
	
	/**
	 * Builds the image request off the main thread because decoding and Base64-encoding up to five
	 * photos can be slow; the network call is then started from onPostExecute on the main thread.
	 */
	private class UploadImageTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			
			RequestParams requestParams = null;
			
			try {
				
			requestParams = new RequestParams();
			
				for(int i=0;i<files.size();i++){
					// Fields are numbered from 1 in list order: the first file goes as image1 with
					// its name in image1_name, the second as image2, and so on.
					requestParams.addBodyParameter("image"+(i+1), getStringByFile(files.get(i)));
					requestParams.addBodyParameter("image"+(i+1)+"_name", files.get(i).getName());
				}   
				
			requestParams.addBodyParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
				
			return requestParams;
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return requestParams;
			}

		@Override
		protected void onPostExecute(Object result) {
			
			if(result!=null){
				
				RequestParams requestParams = (RequestParams) result;
				
			HttpManger.HttpSend(AddCommentActivity.this, HttpRequest.HttpMethod.POST, BaseUrl.UPLOAD_COMMENT_IMAGE,requestParams,
					new RequestCallBack<String>() {
						
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
				Log.e("onSuccess", responseInfo.result);
				
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.getString("code").equals("00000")) {
						
					// Only here does the comment post start when photos exist; loading stays
					// visible, and uploadPath hides it.
					uploadPath(getImageURlStr(responseInfo.result));
					
					}else {
						UIUtil.toast(AddCommentActivity.this, object.getString("desc"));
						hideLoading();
					}
					} catch (Exception e) {
						e.printStackTrace();
						hideLoading();
					}
				}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("onFailure", msg);
				hideLoading();
				}
			}
			);
			}
		}
	}
	
}
