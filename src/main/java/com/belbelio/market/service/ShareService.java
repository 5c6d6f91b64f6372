/*
 * Shares text, a link, a title and an image to QQ, QZone, WeChat, WeChat Moments or Sina Weibo.
 * shareImage works in an AsyncTask: it turns the image into a local file path, downloading an
 * http(s) image to a fixed sdcard file when needed. It then calls share, or for Sina starts
 * SinaShareActivity with the data as extras. share builds the ShareSDK parameters for each
 * platform and installs a listener whose callbacks run through runOnUiThread. The static
 * Constant.QUALIFICATION_ID is shared state: error and cancel reset it, and ordelShareReturn reads
 * it. The Context passed in must be an Activity, because it is cast for runOnUiThread.
 */
package com.belbelio.market.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.util.BitmapUtil;
import com.quabelor.util.UIUtil;
import com.belbelio.market.activity.SinaShareActivity;
import com.belbelio.market.constant.Constant;
import com.belbelio.market.event.BonusesShareEvent;
import com.belbelio.market.event.ShareRedPaket;
import com.belbelio.market.service.LoginService.Type;
import com.belbelio.market.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareService {

	public static void shareImage(final Context context, final Type type, final String inputContent, final String inputUrl, final String title, final String imageUrl) {

		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				// urlOk stays false for null or the text "null", so such values reach the else
				// branch and are passed on unchanged as the image path.
				boolean urlOk = false;
				
				LogUtil.d("imageUrl", imageUrl);


				if (imageUrl != null && !"null".equals(imageUrl)) {
					// find() accepts a string that contains an http or https scheme followed by a
					// dotted host anywhere in it. Only such values are treated as remote images to
					// fetch.
					String reg = "https?://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*";

					Pattern p = Pattern.compile(reg);
					Matcher m = p.matcher(imageUrl);

					urlOk = m.find();
				}

				String finalImageUrl;

				// 如果为http://xxx.xxx的形式
				if (urlOk) {
					// Every remote image is written to the same share.jpg file, so each share
					// overwrites the image from the one before.
					String path = "/sdcard/appdata/share/";
					final String imageName = "share.jpg";

					finalImageUrl = path + imageName;

					// 直接获取图片，失败则在主线程通过Volley下载
					Bitmap b = BitmapUtil.getBitmapByUrl(imageUrl);

					// If the direct fetch fails, the Volley download is posted to the UI thread.
					// The share below waits for it and gets no image path if the download fails.
					if (b == null) {
						// The latch blocks this background thread until the UI-thread download
						// ends. The one-element array lets the callback set a flag that is read
						// after await returns.
						final CountDownLatch latch = new CountDownLatch(1);
						final boolean[] saved = new boolean[1];
						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// 下载图片并保存到本地

								VolleyTool.getInstance(context).getmImageLoader().get(imageUrl, new ImageLoader.ImageListener() {

									@Override
									public void onErrorResponse(VolleyError arg0) {
										latch.countDown();
									}

									@Override
									public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
										// Volley's ImageLoader can call onResponse first with an
										// empty container while the request is still pending.
										// Returning without counting down keeps await blocked
										// until a real bitmap or an error arrives.
										if (arg0.getBitmap() == null) {
											return;
										}
										BitmapUtil.saveBitmap(arg0.getBitmap(), "/sdcard/appdata/share/", imageName, 100);
										saved[0] = true;
										latch.countDown();
									}
								});
							}
						});

						try {
							latch.await();
						} catch (InterruptedException e) {
							// On interrupt the interrupt flag is restored and the share continues
							// with whatever saved holds at that point.
							Thread.currentThread().interrupt();
						}
						if (!saved[0]) {
							finalImageUrl = null;
						}

					} else {
						BitmapUtil.saveBitmap(b, "/sdcard/appdata/share/", imageName, 100);
					}

				} else {
					finalImageUrl = imageUrl;
				}


				// A null inputUrl becomes an empty string, so share and the Weibo intent never
				// receive a null link from this method.
				final String url = (null != inputUrl) ? inputUrl : "";

				// The four ShareSDK targets pass no ShareResult, so the outcome is handled by the
				// default toasts and events in share.
				switch (type) {
				case QQ:
					share(context, Type.QQ, inputContent, url, title, finalImageUrl, null);
					break;
				case QZONE:
					share(context, Type.QZONE, inputContent, url, title, finalImageUrl, null);
					break;
				case WEIXIN:
					share(context, Type.WEIXIN, inputContent, url, title, finalImageUrl, null);
					break;
				case WXMOMENT:
					share(context, Type.WXMOMENT, inputContent, url, title, finalImageUrl, null);
					break;
				case SINA:
					LogUtil.e("APP", "finalUrl: "+url);
					Intent intent = new Intent(context, SinaShareActivity.class);
					// Text and link are joined with no separator, so "abc" and "u" give "abcu".
					intent.putExtra("content", inputContent + url);
					intent.putExtra("url", url);
					intent.putExtra("imagePath", finalImageUrl);
					intent.putExtra("title", title);
					
					context.startActivity(intent);
					break;
				default:
					break;
				}
				return null;
			}
		}.execute();
	}

	/**
	 * 分享
	 */
	public static void share(final Context context, final Type type, final String text, final String url, final String title, final String imagePath, final ShareResult shareResult) {

		// With a ShareResult the caller gets onComplete or onError, and a cancel is also reported
		// as onError. Without one, toasts are shown instead.
		PlatformActionListener listener = new PlatformActionListener() {

			@Override
			public void onError(Platform plat, int action, final Throwable t) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Constant.QUALIFICATION_ID = 0;
						
						if (null != shareResult) {
							shareResult.onError();
						} else {
							UIUtil.toast(context, "分享失败");
							LogUtil.e("ShareService", "error_msg:" + t.getMessage());
						}
					}
				});

			}

			@Override
			public void onComplete(final Platform plat, int action, HashMap<String, Object> res) {

				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (null != shareResult) {
							shareResult.onComplete();
						} else {
							// In the default handling, a completed share on any platform other
							// than Weibo triggers the share-return request. Every completion posts
							// ShareRedPaket(true).
							if (!SinaWeibo.NAME.equals(plat.getName())) {
								ordelShareReturn(context);
							}

							UIUtil.toast(context, "分享成功");
							EventBus.getDefault().post(new ShareRedPaket(true));
						}

					}
				});

			}

			@Override
			public void onCancel(Platform plat, int action) {

				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Constant.QUALIFICATION_ID = 0;
						
						if (null != shareResult) {
							shareResult.onError();
						} else {
							UIUtil.toast(context, "分享失败");
						}
					}
				});

			}
		};

		Platform.ShareParams sp = null;

		switch (type) {
		case QQ:
			sp = new QQ.ShareParams();
			Platform qq_platform = ShareSDK.getPlatform(context, QQ.NAME);

			sp.setTitle(title);
			sp.text = text;

			if (null != imagePath) {
				sp.imagePath = imagePath;// 确保SDcard下面存在此张图片
			}

			sp.setImagePath(imagePath);

			sp.setTitleUrl(url); // 标题的超链接
			qq_platform.setPlatformActionListener(listener); // 设置分享事件回调
			qq_platform.share(sp);
			break;
		case QZONE:
			qq_platform = ShareSDK.getPlatform(QZone.NAME);

			sp = new Platform.ShareParams();
			sp.setTitle(title);
			sp.setTitleUrl(url); // 标题的超链接
			sp.setText(text);
			sp.setImagePath(imagePath);
			sp.setSite("示例商城");
			sp.setSiteUrl("http://m.store.example");

			qq_platform.setPlatformActionListener(listener); // 设置分享事件回调
			qq_platform.share(sp);
			break;
		case WXMOMENT:
			WechatHelper.ShareParams momentSp = new WechatMoments.ShareParams();
			Platform wx = ShareSDK.getPlatform(context, WechatMoments.NAME);
			// Moments receives text as its title, so the title argument is not used for this
			// platform.
			momentSp.shareType = 4; // 网页分享
			momentSp.title = text;

			if (null != url) {
				momentSp.url = url.replace("https", "http"); // 标题的超链接
			}

			if (null != imagePath) {
				momentSp.imagePath = imagePath;// 确保SDcard下面存在此张图片
			}
			
			
			wx.setPlatformActionListener(listener); // 设置分享事件回调
			wx.share(momentSp);
			break;
		case WEIXIN:

			WechatHelper.ShareParams weixinSp = new Wechat.ShareParams();
			weixinSp.shareType = 4; // 网页分享
			weixinSp.title = title;
			weixinSp.text = text;
			Platform wxstar = ShareSDK.getPlatform(context, Wechat.NAME);
			if (null != url) {
				weixinSp.url = url.replace("https", "http"); // 标题的超链接
			}

			if (null != imagePath) {
				weixinSp.imagePath = imagePath;// 确保SDcard下面存在此张图片
			}
			
			
			wxstar.setPlatformActionListener(listener); // 设置分享事件回调
			wxstar.share(weixinSp);
			break;

		case SINA:

			// Weibo is given only text and an image path here, so a link has to be inside text, as
			// shareImage does.
			sp = new SinaWeibo.ShareParams();
			Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			sp.text = text;

			if (null != imagePath) {
				sp.imagePath = imagePath;	// 确保SDcard下面存在此张图片
			}
			
			// 设置分享事件回调
			weibo.setPlatformActionListener(listener);
			weibo.share(sp);
			break;
		default:
			break;
		}
	}

	/**
	 * 分享返现
	 */
	public static void ordelShareReturn(final Context context) {
		// The stored QUALIFICATION_ID is sent as a decimal string, so 42 becomes "42". Both
		// listener callbacks set it back to 0, and beforeModify also posts
		// BonusesShareEvent(true).
		OrderService.orderSharReturn(context, String.valueOf(Constant.QUALIFICATION_ID), new OrderService.OrderNewListener() {
			
			@Override
			public void beforeModify() {
				Constant.QUALIFICATION_ID = 0;
				EventBus.getDefault().post(new BonusesShareEvent(true));
			}
			
			@Override
			public void afterModify(Object arg0, Object arg1) {
				Constant.QUALIFICATION_ID = 0;
			}
		});
	}
	
	/**
	 * An optional hook for share: when given, it replaces the toasts, the share-return call and
	 * the ShareRedPaket event.
	 */
	public interface ShareResult {
		
		public void  onComplete();
		public void onError();
	}
}
