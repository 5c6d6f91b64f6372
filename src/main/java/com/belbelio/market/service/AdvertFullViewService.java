/*
 * An IntentService that, for each intent it handles, makes sure a BitmapUtils exists and then
 * sends a GET to the full-view advert URL through HttpManger. On a response whose code is "00000"
 * it stores the raw "data" string via CacheService, parses it into AdvertFullViewModel items and
 * hands each image URL to BitmapUtils. A response that cannot be handled replaces the stored JSON
 * with an empty string. The inner callback class only counts and logs loading and completion
 * events in the service's two counter fields.
 */
package com.belbelio.market.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quabelor.http.HttpManger;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.model.AdvertFullViewModel;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class AdvertFullViewService extends IntentService {
	private static final String TAG = "AdvertFullViewService";
	private BitmapUtils bitmapUtils;
	/**
	 * Incremented by every CustomBitmapLoadCallBack instance, since the inner class is non-static
	 * and shares the outer service's fields.
	 */
	private int loadingCount = 0;
	private int loadCompleted = 0;

	public AdvertFullViewService() {
		// The name given to IntentService for its worker thread is a single space.
		super(" ");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Created lazily on the first intent and reused for later intents while this service
		// instance lives.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(this);
		}
		getAdvertViews();
	}

	public void getAdvertViews() {
		RequestParams params = new RequestParams();
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.GET, BaseUrl.URL_ADVERT_FULL_VIEW, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.e("adv_full_view", responseInfo.result);
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							// Any other code leaves the previously stored full-view JSON
							// untouched.
							if (object.optString("code").equals("00000")) {
								// The JSON is stored before parsing, so if parsing or loading
								// throws, the catch below overwrites it with an empty string.
								CacheService.saveFullViewAdvertJson(AdvertFullViewService.this, object.optString("data", ""));
								List<AdvertFullViewModel> list = AdvertFullViewModel.parseList(object.optString("data"),
										new TypeToken<List<AdvertFullViewModel>>() {
									
								});
								// Preload the advert images into the bitmap cache
								if(list != null && list.size() > 0) {
									for(int i = 0; i < list.size(); i ++) {
										// Each ImageView is new and never added to a layout; it
										// only serves as the target BitmapUtils needs in order to
										// load the URL.
										bitmapUtils.display(new ImageView(AdvertFullViewService.this), list.get(i).getAdv_image());
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception, whether from malformed JSON, the list parse or the
							// display calls, leaves readers of getFullViewAdvertJson with ""
							// instead of partial data.
							CacheService.saveFullViewAdvertJson(AdvertFullViewService.this, "");
						}
					}

					@Override
					public void onFailure(HttpException e, String strMsg) {
						e.printStackTrace();
					}

					@Override
					public boolean onBeforeSuccess() {
						// Returns true unconditionally, whereas BottomService returns whether its
						// context is non-null.
						return true;
					}
				});
	}
	
	/**
	 * Non-static, so it can update the outer loadingCount and loadCompleted; position is kept only
	 * for the log line in the constructor.
	 */
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		private int position;
		
		public CustomBitmapLoadCallBack(int position) {
			this.position = position;
			LogUtil.e("CallBack", "position==" + position);
		}

        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
            // override this method for do something at loading
        	loadingCount ++;
        	LogUtil.e("CallBack", "onLoading==" + loadingCount);
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            // override this method for do something at load completed
        	loadCompleted ++;
        	LogUtil.e("CallBack", "onLoadCompleted==" + loadCompleted);
        	if(loadingCount > 0) {
        	}
        }
    }
}
