/*
 * Lets the user write a text comment and a star rating for one purchased item, optionally with up
 * to five photos, and submits them in one or two POST requests. With photos, ImageUploadTask
 * builds the image request off the main thread, the image endpoint answers with a list of URLs,
 * getImageURlStr joins them, and uploadPath posts the comment with that string. Without photos,
 * uploadPath is called directly with an empty string. A comment the server accepts sets
 * RESULT_CODE and closes the screen.
 */
package com.belbelio.market.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.image.upload.ImageUploadHelper;
import com.belbelio.market.model.GoodsList;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;
import com.belbelio.market.utils.Util;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentActivity extends BaseFragmentActivity {

	private EditText et_comment;
	private Button btn_upload;
	private ImageView iv_add_photo;
	private LinearLayout ll_photos;
	private TextView tv_text_length;

	/**
	 * Photo files chosen for the comment; this class only reads it and hands it to
	 * ImageUploadHelper.addImageViewToLayout together with the photo row. Its size drives both the
	 * five-photo cap and the choice between the two upload paths.
	 */
	private List<File> files;

	/**
	 * Item being commented on. It is null when the starting intent has no extra under DATA_TAG, in
	 * which case the header keeps its layout defaults and submitting does nothing.
	 */
	private GoodsList product;
	public static final String DATA_TAG = "AddCommentActivity_data";
	/**
	 * Result code handed back to the caller after the server accepts the comment, so the caller
	 * can tell a posted comment from a plain back press.
	 */
	public static final int RESULT_CODE = 273;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment_activity);

		// initData must run first, because bindView reads product and onClick reads files, and
		// initData sets up both.
		initData();
		initView();
		bindView();
	}

	private void initData() {
		product = (GoodsList) getIntent().getSerializableExtra(DATA_TAG);
		files = new ArrayList<File>();
	}

	private void initView() {
		ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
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

		if (product != null) {
			VolleyTool.getInstance(this).displayImage(product.getImage_240_url(), iv_image, false);
			tv_name.setText(product.getGoods_name());
			tv_price.setText("￥" + Util.formatPrice(product.getGoods_price()));
			tv_parm.setText(product.getGoods_type_cn());
			tv_num.setText("x  " + product.getGoods_num());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_photo:
			// Caps photos at five: with four attached the picker dialog opens, and with five a
			// hint is shown instead.
			if (files.size() < 5) {
				ImageUploadHelper.createCustomDialogDynamic(this, R.style.CustomDialogNew);
			} else {
				UIUtil.toast(this, getString(R.string.photo_count_hint));
			}
			break;
		case R.id.btn_upload:
			if (product == null) {
				// Without the item there is nothing to attach the comment to.
				break;
			}
			if (TextUtils.isEmpty(et_comment.getText())) {
				UIUtil.toast(context, getString(R.string.empty_comment));
			} else {
				// Length is counted in Java chars after the empty check. For example, a 4-char
				// text is rejected, while a 5-char one passes, as does anything up to 200.
				if (et_comment.getText().toString().length() < 5 || et_comment.getText().toString().length() > 200) {
					UIUtil.toast(context, getString(R.string.length_of_comment));
				} else {
					showLoading(false);
					if(files.size()>0){
						new ImageUploadTask().execute();						
					}else{
						uploadPath("");
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful picker or camera result becomes a photo; a null or empty URL adds
		// nothing.
		if (resultCode == RESULT_OK) {
			String url = ImageUploadHelper.getPhotoUrl(requestCode, data, context);
			if (url != null && !"".equals(url)) {
				ImageUploadHelper.addImageViewToLayout(context, url, files, ll_photos);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the comment itself. pathstr is the '|'-joined image URL string, or empty when no
	 * photos were attached; the token comes from the logged-in user and rec_id from product.
	 */
	private void uploadPath(String pathstr) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
		params.addBodyParameter("rec_id", product.getRec_id());
		params.addBodyParameter("client", "android");
		params.addBodyParameter("comment", et_comment.getText().toString());
		params.addBodyParameter("score", getScore() + "");
		params.addBodyParameter("pathstr", pathstr);
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST, BaseUrl.ADD_COMMENT_URL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Hidden before parsing, so the loading state ends whether the reply is accepted,
				// rejected or unparseable.
				hideLoading();
				LogUtil.e("onSuccess", responseInfo.result);
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// "00000" is the server's success code. Any other code shows the server's desc
					// text and keeps the screen open.
					if (object.getString("code").equals("00000")) {
						UIUtil.toast(CommentActivity.this, getString(R.string.upload_sucess));
						setResult(RESULT_CODE);
						finish();
					} else {
						UIUtil.toast(CommentActivity.this, object.getString("desc"));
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

	private void setEditTextListener() {
		// Only recolours the submit button and toggles the length hint; it does not disable the
		// button, so the length rules are checked again on click.
		et_comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (!TextUtils.isEmpty(et_comment.getText())) {
					btn_upload.setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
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
	 * Doubles the star rating and truncates it to get the score sent to the server; for example,
	 * 3.5 stars gives 7 and 4 stars gives 8.
	 */
	private int getScore() {
		RatingBar rb_score = (RatingBar) findViewById(R.id.rb_score);
		return (int) (rb_score.getRating() * 2);
	}

	/**
	 * Builds the image request on a background thread and sends it from onPostExecute on the main
	 * thread; a null result sends nothing.
	 */
	private class ImageUploadTask extends AsyncTask<Object, Object, Object> {

		protected void onPreExecute() {

		}

		@Override
		protected Object doInBackground(Object... params) {

			RequestParams para = null;
			try {
				para = new RequestParams();
				// Fields are numbered from 1: with two files the request carries image1,
				// image1_name, image2 and image2_name, with each content value taken from
				// ImageUploadHelper.bitmapToString on the file path.
				for (int i = 0; i < files.size(); i++) {
					para.addBodyParameter("image" + (i + 1), ImageUploadHelper.bitmapToString(files.get(i).getPath()));
					para.addBodyParameter("image" + (i + 1) + "_name", files.get(i).getName());
				}
				para.addBodyParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
				return para;
			} catch (Exception e) {
				e.printStackTrace();
				CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
			}

			return para;

		}

		@Override
		protected void onPostExecute(Object result) {

			if (result != null) {
				RequestParams para = (RequestParams) result;
				HttpManger.HttpSend(CommentActivity.this, HttpRequest.HttpMethod.POST, BaseUrl.UPLOAD_COMMENT_IMAGE, para, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						LogUtil.e("onSuccess", responseInfo.result);
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							// On success the returned URLs go straight into the comment request,
							// which then ends the loading state; every other outcome hides it
							// here.
							if (object.getString("code").equals("00000")) {
								uploadPath(getImageURlStr(responseInfo.result));
							} else {
								UIUtil.toast(CommentActivity.this, object.getString("desc"));
								hideLoading();
							}
						} catch (Exception e) {
							e.printStackTrace();
							CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
							hideLoading();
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

	/**
	 * Joins the entries of the reply's data array with '|'. For example, ["a.jpg","b.jpg"] gives
	 * "a.jpg|b.jpg" and a single entry gives just that entry. A reply without data, or one that
	 * fails to parse, yields an empty string.
	 */
	private String getImageURlStr(String json) {
		StringBuffer sb = new StringBuffer();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("data")) {
				List<String> list = JSONModel.parseList(jsonObject.getString("data"), new TypeToken<List<String>>() {
				});
				for (int i = 0; i < list.size(); i++) {
					if (i == list.size() - 1) {
						sb.append(list.get(i));
					} else {
						sb.append(list.get(i)).append("|");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
		}
		LogUtil.i("imageurlstr", sb.toString());
		return sb.toString();
	}

	/**
	 * Page start here and page end in onPause are paired for both analytics libraries, so a page
	 * name changed in one must change in the other.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("CommentActivity"); // 手动统计页面
		TCAgent.onPageStart(context, "CommentActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("CommentActivity");
		TCAgent.onPageEnd(context, "CommentActivity");
	}
}
