/*
 * Drives a real-name verification screen. On creation it fetches the user's current record and
 * fills the name, the masked ID number and the two ID-card photos, then sets the form's state from
 * the returned status. The user picks a front or back photo through a bottom popup that opens the
 * camera or gallery, and onActivityResult stores a file and a preview bitmap for whichever side
 * isFront marks. On commit, onClick checks the name, the ID number and both images, then sends a
 * multipart POST through addNewData when the status was -1, or through editData otherwise. Each
 * request signs a parallel set of query parameters with ApiEncryptService and adds the result to
 * the body as api_sign.
 */
package com.belbelio.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.quabelor.http.HttpManger;
import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.util.BitmapUtil;
import com.quabelor.util.ConnectionUtil;
import com.quabelor.util.FileUtil;
import com.quabelor.util.PhotoUtil;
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
import com.belbelio.market.service.ApiEncryptService;
import com.belbelio.market.utils.LogUtil;
import com.belbelio.market.utils.VerifyIdCard;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证类
 * 
 */
public class CertificationActivity extends BaseFragmentActivity {

	/**
	 * Built once in initPhotoPop, then reused by showPhotoPopWindow and dismissed by its own
	 * buttons or by the back key in onKeyDown.
	 */
	private PopupWindow photoPop;
	/**
	 * Inflated popup content; showPhotoPopWindow sets it on the popup again and animates its inner
	 * layout.
	 */
	private View viewToLoad;
	/**
	 * Kept so the anonymous listeners and HTTP callbacks can reach this activity as a context.
	 */
	private Activity activity;
	/**
	 * In status 0 these labels are shown in place of the image views once the server's image has
	 * loaded.
	 */
	private TextView frontText, backText;
	private ImageView frontView, backView;
	/** 姓名 */
	private EditText nameView;
	/** 身份证号 */
	private EditText idView;
	private LinearLayout statusLayout;
	private TextView statusView;

	/** 从接口获取的身份证号码（可能带*号） */
	private String id_card_no_str;

	/** 身份证号码（接口返回的cardid或用户输入） */
	private String idCode;

	/** 用户上传的身份证号码 */
	private String finalUpID;

	/**
	 * Files attached as Positive_img and Opposite_img on submit, set by onActivityResult or
	 * rebuilt from the downloaded bitmaps in onClick.
	 */
	private File frontFile, backFile;
	/**
	 * Preview bitmaps: decoded from the picked file, or taken from the Volley response for the
	 * server's images, and used by onClick to decide whether a side has an image.
	 */
	private Bitmap frontBitmap, backBitmap;
	/**
	 * Chooses which side onActivityResult writes to; onClick sets it before the popup opens, so
	 * only one pick can be pending at a time.
	 */
	private boolean isFront = true;

	/** 初次添加为 -1 | 修改 非-1 */
	private int isFirstAdd;

	/**
	 * Image URLs from the server. They stay null until initData succeeds, and a JSON null is
	 * stored as an empty string.
	 */
	private String Positive_img, Opposite_img;
	/**
	 * True when the server returned a non-empty front image URL; it lets onClick rebuild upload
	 * files from the downloaded bitmaps.
	 */
	private boolean isPost = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certication);
		activity = this;
		// Views must be bound before initData, because its response callback writes straight into
		// them.
		initView();
		initData();
	}

	private void initView() {
		initPhotoPop();
		statusLayout = (LinearLayout) findViewById(R.id.status_layout);
		statusView = (TextView) findViewById(R.id.status);
		frontText = (TextView) findViewById(R.id.result_front);
		backText = (TextView) findViewById(R.id.result_back);
		frontView = (ImageView) findViewById(R.id.img_front);
		backView = (ImageView) findViewById(R.id.img_back);
		nameView = (EditText) findViewById(R.id.name);
		idView = (EditText) findViewById(R.id.my_id);
		findViewById(R.id.front_layout).setOnClickListener(this);
		findViewById(R.id.back_layout).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);

		// 获取焦点时清空带*号的号码，失去焦点且为空时恢复接口返回的号码
		idView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {// 获取焦点
					// 有内容且包含*号时清空
					if (!TextUtils.isEmpty(idView.getText()) && idView.getText().toString().contains("*")) {
						// The clear runs on a later pass of the main looper rather than inside the
						// focus callback itself.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								idView.setText("");
							}
						});
					}
				} else {// 失去焦点
					// Restoring the masked string means an untouched field still equals
					// id_card_no_str, so editData's isSameID check keeps the server's cardid.
					if (TextUtils.isEmpty(idView.getText())) {
						idView.setText(id_card_no_str);
					}
				}
			}
		});
	}

	/**
	 * Requires a network connection and a logged-in user; it posts a signed request to the
	 * checktruename URL and fills the form from the reply.
	 */
	private void initData() {

		if (ConnectionUtil.haveConnection(this)) {
			if (BaseApplication.getUser_2() == null)
				return;
			showLoading(true);

			RequestParams paramsPost = new RequestParams();

			// One timestamp is shared, so the body's timestamp is the same value that goes into
			// the signature.
			String timeStr = String.valueOf(ApiEncryptService.lastTimeStamp());

			paramsPost.addBodyParameter("v", BaseApplication.version);
			paramsPost.addBodyParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
			paramsPost.addBodyParameter("ver", "1.0");
			paramsPost.addBodyParameter("app", "android");
			paramsPost.addBodyParameter("timestamp", timeStr);
			// 签名
			RequestParams paramsGet = new RequestParams();
			paramsGet.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
			paramsGet.addQueryStringParameter("ver", "1.0");
			paramsGet.addQueryStringParameter("app", "android");
			paramsGet.addQueryStringParameter("timestamp", timeStr);
			String api_sign = ApiEncryptService.getApiSign(paramsGet.getQueryStringParams());

			paramsPost.addBodyParameter("api_sign", api_sign);

			HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST, URLConstant.getChecktruename(), paramsPost,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							hideLoading();
							LogUtil.e("realname_result", responseInfo.result);
							LogUtil.e("url", getRequestUrl());
							try {
								JSONObject obj = new JSONObject(responseInfo.result);
								// Only this code counts as success; any other code shows the
								// server's desc text as a toast.
								if (obj.getString("code").equals("00000")) {
									int id_validated = Integer.parseInt(obj.optString("id_validated"));
									// Stored for onClick, which calls addNewData when the value is
									// -1 and editData for any other value.
									isFirstAdd = Integer.parseInt(obj.optString("id_validated"));
									String username = obj.optString("username");

									// The masked number is shown to the user, while idCode holds
									// the full number from cardid for resubmission.
									id_card_no_str = obj.optString("id_card_no_str");
									idCode = obj.optString("cardid");
									// On Android, optString returns the text "null" for a JSON
									// null, so that text is mapped to an empty string here.
									Positive_img = obj.optString("Positive_img").equals("null") ? "" : obj.optString("Positive_img");
									Opposite_img = obj.optString("Opposite_img").equals("null") ? "" : obj.optString("Opposite_img");

									// Example: an empty Positive_img gives false, and any
									// non-empty URL gives true.
									if (Positive_img == null || Positive_img.isEmpty()) {
										isPost = false;
									} else {
										isPost = true;
									}

									// The status drives the form: -1 clears it, 0 fills it but
									// leaves it editable, 1 locks it and hides commit, and 2 fills
									// it for correction.
									switch (id_validated) {
									/** 初次添加 */
									case -1:
										statusView.setText("");
										statusLayout.setVisibility(View.GONE);
										nameView.setText("");
										idView.setText("");
										frontView.setImageResource(R.drawable.front_id);
										break;
									/** 未审核 */
									case 0:
										statusView.setText("未审核");
										statusLayout.setVisibility(View.VISIBLE);
										if (username != null) {
											nameView.setText(username);
										}
										if (id_card_no_str != null) {
											idView.setText(id_card_no_str);
										}

										if (Positive_img != null && !Positive_img.isEmpty()) {
											// Volley may call onResponse first with isImmediate
											// true and a null bitmap, then again once the image
											// has loaded. The last bitmap is kept so onClick can
											// save it back to a file.
											VolleyTool.getInstance(activity).displayImage(Positive_img, new ImageLoader.ImageListener() {

												@Override
												public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
													frontBitmap = response.getBitmap();
													frontView.setVisibility(View.GONE);
													frontText.setVisibility(View.VISIBLE);
												}

												@Override
												public void onErrorResponse(VolleyError error) {

												}
											});
										}
										if (Opposite_img != null && !Opposite_img.isEmpty()) {
											VolleyTool.getInstance(activity).displayImage(Opposite_img, new ImageLoader.ImageListener() {

												@Override
												public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
													backBitmap = response.getBitmap();
													backView.setVisibility(View.GONE);
													backText.setVisibility(View.VISIBLE);
												}

												@Override
												public void onErrorResponse(VolleyError error) {

												}
											});
										}
										break;
									/** 审核通过 */
									case 1:
										statusView.setText("审核已通过");
										statusLayout.setVisibility(View.VISIBLE);
										nameView.setText(username);
										idView.setText(id_card_no_str);
										nameView.setEnabled(false);
										idView.setEnabled(false);
										// The approved state only displays the images; no bitmap
										// is kept because commit is hidden.
										VolleyTool.getInstance(activity).displayImage(Positive_img, frontView);
										VolleyTool.getInstance(activity).displayImage(Opposite_img, backView);
										frontView.setClickable(false);
										backView.setClickable(false);
										findViewById(R.id.commit).setVisibility(View.GONE);
										break;
									/** 审核不通过 */
									case 2:
										statusView.setText("审核不通过");
										statusLayout.setVisibility(View.VISIBLE);
										nameView.setText(username);
										idView.setText(id_card_no_str);
										if (Positive_img != null && !Positive_img.isEmpty()) {
											// In the rejected state the downloaded images stay
											// visible in the image views so the user can replace
											// either side.
											VolleyTool.getInstance(activity).displayImage(Positive_img, new ImageLoader.ImageListener() {

												@Override
												public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
													frontBitmap = response.getBitmap();
													frontView.setImageBitmap(frontBitmap);
												}

												@Override
												public void onErrorResponse(VolleyError error) {

												}
											});
										}
										if (Opposite_img != null && !Opposite_img.isEmpty()) {
											VolleyTool.getInstance(activity).displayImage(Opposite_img, new ImageLoader.ImageListener() {

												@Override
												public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
													backBitmap = response.getBitmap();
													backView.setImageBitmap(backBitmap);
												}

												@Override
												public void onErrorResponse(VolleyError error) {

												}
											});
										}
										break;
									}

								} else {
									UIUtil.toast(activity, obj.getString("desc"));
								}
							} catch (JSONException e) {
								// JSON errors are printed and written to the crash file; the
								// loading indicator was already hidden at the top of onSuccess.
								e.printStackTrace();
								CrashHandler.saveCrashInfo2File(e, getClass().getName());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							UIUtil.toast(activity, "请求失败，请稍后重试");
						}

						@Override
						public boolean onBeforeSuccess() {
							return true;
						}
					},true);
		} else {
			UIUtil.toast(this, "无网络状态，请检查网络");
		}
	}

	/**
	 * First submission to the bindtruename URL with truename and identity; an image is attached
	 * only when its file exists.
	 */
	private void addNewData() {

		if (ConnectionUtil.haveConnection(this)) {
			showLoading(false);
			if (BaseApplication.getUser_2() == null)
				return;

			RequestParams paramsPost = new RequestParams();

			String timeStr = String.valueOf(ApiEncryptService.lastTimeStamp());

			if (frontFile != null)
				paramsPost.addBodyParameter("Positive_img", frontFile);
			if (backFile != null)
				paramsPost.addBodyParameter("Opposite_img", backFile);
			paramsPost.addBodyParameter("v", BaseApplication.version);
			paramsPost.addBodyParameter("truename", nameView.getText().toString());
			paramsPost.addBodyParameter("identity", idView.getText().toString());
			paramsPost.addBodyParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
			paramsPost.addBodyParameter("ver", "1.0");
			paramsPost.addBodyParameter("client", "android");
			paramsPost.addBodyParameter("timestamp", timeStr);
			// 签名
			RequestParams paramsGet = new RequestParams();
			// The files and v are sent in the body but left out of the signature; the text fields
			// are signed.
			paramsGet.addQueryStringParameter("truename", nameView.getText().toString());
			paramsGet.addQueryStringParameter("identity", idView.getText().toString());
			paramsGet.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
			paramsGet.addQueryStringParameter("ver", "1.0");
			paramsGet.addQueryStringParameter("client", "android");
			paramsGet.addQueryStringParameter("timestamp", timeStr);
			String api_sign = ApiEncryptService.getApiSign(paramsGet.getQueryStringParams());

			paramsPost.addBodyParameter("api_sign", api_sign);

			HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST, URLConstant.getBindtruename(), paramsPost,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							hideLoading();
							LogUtil.e("upload_result", responseInfo.result);
							LogUtil.e("url", getRequestUrl());
							try {
								JSONObject obj = new JSONObject(responseInfo.result);
								// On success the status is set to 未审核 locally without fetching the
								// record again.
								if (obj.getString("code").equals("00000")) {
									UIUtil.toast(activity, obj.optString("desc"));
									statusView.setText("未审核");
									statusLayout.setVisibility(View.VISIBLE);
								} else {
									UIUtil.toast(activity, obj.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								CrashHandler.saveCrashInfo2File(e, getClass().getName());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							UIUtil.toast(activity, "提交失败，请稍后重试");
						}

						@Override
						public boolean onBeforeSuccess() {
							return true;
						}
					},true);
		} else {
			UIUtil.toast(this, "无网络状态，请检查网络");
		}
	}

	/**
	 * Resubmits to the same bindtruename URL, using the username field. A cardid is sent only when
	 * the number differs from the masked value.
	 */
	private void editData() {

		if (ConnectionUtil.haveConnection(this)) {
			showLoading(false);
			if (BaseApplication.getUser_2() == null)
				return;

			RequestParams paramsPost = new RequestParams();
			RequestParams paramsGet = new RequestParams();
			String timeStr = String.valueOf(ApiEncryptService.lastTimeStamp());

			if (frontFile != null)
				paramsPost.addBodyParameter("Positive_img", frontFile);
			if (backFile != null)
				paramsPost.addBodyParameter("Opposite_img", backFile);
			paramsPost.addBodyParameter("v", BaseApplication.version);
			paramsPost.addBodyParameter("username", nameView.getText().toString());
			// Example: if the field still shows the server's masked value with asterisks, it
			// matches id_card_no_str, so no cardid is sent and finalUpID takes idCode. Any other
			// text is sent as cardid. id_card_no_str must be non-null here.
			if (isSameID(id_card_no_str, idView.getText().toString())) {
				finalUpID = idCode;
			} else {
				finalUpID = idView.getText().toString();
				paramsPost.addBodyParameter("cardid", finalUpID);
				// The changed number is added to the signing set too, so the signature covers
				// every text field in the body.
				paramsGet.addQueryStringParameter("cardid", finalUpID);
			}
			paramsPost.addBodyParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
			paramsPost.addBodyParameter("ver", "1.0");
			paramsPost.addBodyParameter("app", "android");
			paramsPost.addBodyParameter("timestamp", timeStr);

			// 签名
			paramsGet.addQueryStringParameter("username", nameView.getText().toString());
			paramsGet.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
			paramsGet.addQueryStringParameter("ver", "1.0");
			paramsGet.addQueryStringParameter("app", "android");
			paramsGet.addQueryStringParameter("timestamp", timeStr);
			String api_sign = ApiEncryptService.getApiSign(paramsGet.getQueryStringParams());

			paramsPost.addBodyParameter("api_sign", api_sign);

			HttpManger.HttpSend(this, HttpRequest.HttpMethod.POST, URLConstant.getBindtruename(), paramsPost,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							hideLoading();
							LogUtil.e("upload_result", responseInfo.result);
							LogUtil.e("url", getRequestUrl());
							try {
								JSONObject obj = new JSONObject(responseInfo.result);
								if (obj.getString("code").equals("00000")) {
									UIUtil.toast(activity, obj.optString("desc"));
									statusView.setText("未审核");
									statusLayout.setVisibility(View.VISIBLE);
								} else {
									UIUtil.toast(activity, obj.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								CrashHandler.saveCrashInfo2File(e, getClass().getName());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							UIUtil.toast(activity, "提交失败，请稍后重试");
						}

						@Override
						public boolean onBeforeSuccess() {
							return true;
						}
					},true);
		} else {
			UIUtil.toast(this, "无网络状态，请检查网络");
		}
	}

	/**
	 * Guarded by the null check so listeners are attached once; initView calls it before
	 * showPhotoPopWindow can run.
	 */
	private void initPhotoPop() {
		if (photoPop == null) {
			photoPop = new PopupWindow(context);
			photoPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			photoPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			photoPop.setBackgroundDrawable(new BitmapDrawable());

			viewToLoad = LayoutInflater.from(context).inflate(R.layout.pop_photo, null);
			TextView takePhoto = (TextView) viewToLoad.findViewById(R.id.take_photo);
			takePhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The photo result returns later through onActivityResult, which uses isFront
					// to choose the side.
					PhotoUtil.takePhotoByCamera(activity);
					photoPop.dismiss();
				}
			});

			TextView fromImage = (TextView) viewToLoad.findViewById(R.id.from_image);
			fromImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PhotoUtil.choesePhoto(activity);
					photoPop.dismiss();
				}
			});

			TextView cancle = (TextView) viewToLoad.findViewById(R.id.cancle);
			cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					photoPop.dismiss();
				}
			});

			// A tap on the popup's root view, outside its inner layout, dismisses it like cancel.
			viewToLoad.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					photoPop.dismiss();
				}
			});
			photoPop.setContentView(viewToLoad);
		}
	}

	/**
	 * Needs initPhotoPop to have run. It slides the inner layout up and anchors the popup to the
	 * bottom of the window.
	 */
	public void showPhotoPopWindow() {
		photoPop.setContentView(viewToLoad);
		viewToLoad.findViewById(R.id.photo_layout).startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up_dialog));
		photoPop.showAtLocation(viewToLoad, Gravity.BOTTOM, 0, 0);
		photoPop.update();
	}

	/**
	 * Camera results are read from PhotoUtil's save file. A gallery pick is copied to front.jpg or
	 * back.jpg under the upload folder. Each result decodes a preview and shows it in place of the
	 * label.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1: 拍照, 2: 从相册选择
		if (requestCode == PhotoUtil.TAKE_PHOTO) {
			// A cancelled camera shot leaves the previous file and bitmap for that side unchanged.
			if (resultCode != RESULT_OK)
				return;
			if (isFront) {
				frontFile = PhotoUtil.getSaveFile(this);
				frontBitmap = BitmapUtil.getBitmapFromFile(frontFile, 71, 53);
				if (frontBitmap != null) {
					frontView.setVisibility(View.VISIBLE);
					frontText.setVisibility(View.GONE);
					frontView.setImageBitmap(frontBitmap);
				}
			} else {
				backFile = PhotoUtil.getSaveFile(this);
				backBitmap = BitmapUtil.getBitmapFromFile(backFile, 71, 53);
				if (backBitmap != null) {
					backView.setVisibility(View.VISIBLE);
					backText.setVisibility(View.GONE);
					backView.setImageBitmap(backBitmap);
				}
			}
		} else if (requestCode == PhotoUtil.CHOOSE_PHOTO) {
			// A gallery return with no data, as from a cancel, changes nothing.
			if (data == null)
				return;
			if (isFront) {
				frontFile = FileUtil.saveFile(data.getData(), PhotoUtil.getSavePath("/sdcard/belbelio/upload/"), "front.jpg", this);
				// If decoding fails the file is still kept, but the view is not updated and the
				// bitmap stays null.
				frontBitmap = BitmapUtil.getBitmapFromFile(frontFile, 71, 53);
				if (frontBitmap != null) {
					frontView.setVisibility(View.VISIBLE);
					frontText.setVisibility(View.GONE);
					frontView.setImageBitmap(frontBitmap);
				}
			} else {
				backFile = FileUtil.saveFile(data.getData(), PhotoUtil.getSavePath("/sdcard/belbelio/upload/"), "back.jpg", this);
				backBitmap = BitmapUtil.getBitmapFromFile(backFile, 71, 53);
				if (backBitmap != null) {
					backView.setVisibility(View.VISIBLE);
					backText.setVisibility(View.GONE);
					backView.setImageBitmap(backBitmap);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.front_layout:
			isFront = true;
			showPhotoPopWindow();
			break;
		case R.id.back_layout:
			isFront = false;
			showPhotoPopWindow();
			break;
		case R.id.commit:
			if (TextUtils.isEmpty(nameView.getText())) {
				UIUtil.toast(context, "请输入姓名！");
				break;
			}
			if (TextUtils.isEmpty(idView.getText())) {
				UIUtil.toast(context, "请输入身份证号码！");
				break;
			}
			// 输入不含*号时使用输入的号码
			if (!idView.getText().toString().contains("*")) {
				idCode = idView.getText().toString();
			}
			// 验证身份证信息
			if (!VerifyIdCard.verify(idCode)) {
				UIUtil.toast(context, "请输入正确的身份证号码！");
				break;
			}
			// Trace, first add: Positive_img is an empty string (non-null) and isPost is false.
			// The user picks a file, so frontFile and frontBitmap are set; the inner if fails, the
			// else-if finds both non-null, and the check passes.
			if (Positive_img != null || frontFile != null || isPost) {
				// Trace, resubmission: the server gave a URL and the user picked nothing, so the
				// downloaded bitmap is written to front.jpg at quality 100 and uploaded again.
				if (isPost && frontFile == null && frontBitmap != null) {
					frontFile = BitmapUtil.saveBitmap(frontBitmap, "/sdcard/belbelio/upload/", "front.jpg", 100);
				} else if (frontBitmap == null || Positive_img == null) {
					UIUtil.toast(context, "请选择身份证正面图片！");
					break;
				}
			} else {
				UIUtil.toast(context, "请选择身份证正面图片！");
				break;
			}
			// Same rules as the front side, applied to the back image with back.jpg.
			if (Opposite_img != null || backFile != null || isPost) {
				if (isPost && backFile == null && backBitmap != null) {
					backFile = BitmapUtil.saveBitmap(backBitmap, "/sdcard/belbelio/upload/", "back.jpg", 100);
				} else if (backBitmap == null || Opposite_img == null) {
					UIUtil.toast(context, "请选择身份证背面图片！");
					break;
				}
			} else {
				UIUtil.toast(context, "请选择身份证背面图片！");
				break;
			}
			// isFirstAdd keeps its default 0 if initData never succeeded, so in that case commit
			// goes to editData.
			switch (isFirstAdd) {
			case -1:
				addNewData();
				break;
			default:
				editData();
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Plain String equality; oldid must be non-null, and editData passes id_card_no_str as oldid.
	 */
	private boolean isSameID(String oldid, String newid) {
		return (oldid.equals(newid));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts here and is ended in onPause, so each visible period is counted once.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("CertificationActivity"); //统计页面
	}
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    	MobclickAgent.onPageEnd("CertificationActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // While the popup is showing, back only closes it and consumes the event; otherwise the
        // base class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && photoPop.isShowing()) {
            photoPop.dismiss();
            flag = true;
        } else {
             flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
