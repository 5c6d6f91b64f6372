/*
 * Holds one process-wide Volley request queue and ImageLoader backed by a memory bitmap cache
 * sized from the device memory class. The displayImage overloads set the view's tag to the request
 * URL before loading, and their callbacks apply a bitmap only when the tag still matches. A
 * recycled view that has since been given another URL therefore keeps its newer image. getCache
 * reads the memory cache first, then decodes from the queue's disk cache. release stops the queue
 * and clears the singleton so the next getInstance builds a fresh one.
 */
package com.quabelor.imageLoader;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.quabelor.imageLoader.cache.BitmapLruCache;
import com.quabelor.util.L;

/**
 * 加载图片通用工具类
 * 
 */
public class VolleyTool {

	/**
	 * Set in the constructor and nulled only by release; cancelAll guards against that null.
	 */
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	/**
	 * The same cache instance backs mImageLoader, so getCache sees bitmaps the loader has stored.
	 */
	private BitmapLruCache imageCahce;
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			Color.TRANSPARENT);
    public interface onErrorListener {
		public void onError(VolleyError error);
	}
	private static VolleyTool mInstance = null;

	private VolleyTool(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		// Use 1/4th of the available memory for this memory cache.
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// The memory class is in megabytes, so this is a quarter of it in bytes; for example,
		// memClass 64 gives 1024*1024*64/4 = 16777216.
		int cacheSize = 1024 * 1024 * memClass / 4;
		imageCahce = new BitmapLruCache(cacheSize);
		mImageLoader = new ImageLoader(mRequestQueue, imageCahce);
	}
	
	/**
	 * 自己定制的
	 * @param url
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	public Bitmap getCache(String url, int maxWidth, int maxHeight){
		
		// The memory cache is looked up by the bare URL, without any size in the key.
		Bitmap result = imageCahce.getBitmap(url);
        if (result == null) {
            // The disk key is maxHeight followed by the URL, for example 200 and "a.png" give
            // "200a.png"; maxWidth plays no part in it.
            final String cacheKey = new StringBuilder(url.length())
                    .append(maxHeight)
                    .append(url).toString();
            L.e(cacheKey);
            // Fall back to the request queue's disk cache.
            Cache.Entry entry = mRequestQueue.getCache().get(cacheKey);
            // Decodes only a present, non-empty entry; otherwise the method returns null.
            if(entry != null && entry.data != null && entry.data.length != 0)
            	result = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
        }
        return result;
	}

	/**
	 * Lazily creates the shared instance on the first call; later calls return it and ignore the
	 * context until release clears mInstance.
	 */
	public static VolleyTool getInstance(Context context) {
		if (mInstance == null)
			mInstance = new VolleyTool(context);
		return mInstance;
	}

	public RequestQueue getmRequestQueue() {
		return mRequestQueue;
	}

	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}

	public void cancelAll(Object tag) {
		if (mRequestQueue != null)
			mRequestQueue.cancelAll(tag);
	}

	/**
	 * Fades the loaded bitmap in and reports failures to errorLis.
	 */
	public void displayImage(String requestUrl, final ImageView imageView, int maxWidth,
			int maxHeight, final onErrorListener errorLis) {
		// 防止View的复用时图片的错位
		imageView.setTag(requestUrl);
			mImageLoader.get(requestUrl, new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(final VolleyError error) {
					// Only non-null errors are forwarded, and errorLis must be non-null whenever
					// one arrives.
					if (error != null) {
						errorLis.onError(error);
					} 
				}
	
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Volley's ImageLoader may first answer with no bitmap while the request is
					// pending; that call is skipped.
					if (response.getBitmap() != null) {
						// A null tag still lets the bitmap through, as does a tag equal to this
						// response's URL.
						final String imageTag = (String) imageView.getTag();
	
						// 判断是否是同一个url
						if (imageTag == null
								|| imageTag.equals(response.getRequestUrl())) {
	
							// Cross-fades from transparent to the bitmap over 500 ms.
							TransitionDrawable td = new TransitionDrawable(
									new Drawable[] {
											TRANSPARENT_DRAWABLE,
											new BitmapDrawable(imageView.getResources(),
													response.getBitmap()) });
							imageView.setImageDrawable(td);
							td.startTransition(500);
						}
	
					}
				}
			}, maxWidth, maxHeight); 
	}
	
	/**
	 * Plain pass-through with the caller's listener; no tag is set, so the caller must handle view
	 * reuse.
	 */
	public void displayImage(String requestUrl, int maxWidth,
			int maxHeight, ImageLoader.ImageListener imageListener) {
			mImageLoader.get(requestUrl, imageListener, maxWidth, maxHeight); 
	}
	
	public void displayImage(String requestUrl, ImageLoader.ImageListener imageListener) {
			mImageLoader.get(requestUrl, imageListener); 
	}

	/**
	 * Sets the bitmap directly without animation; load errors are silently ignored.
	 */
	public void displayImage(String requestUrl, final ImageView imageView) {
		// 防止View的复用时图片的错位
		imageView.setTag(requestUrl);
		mImageLoader.get(requestUrl, new ImageLoader.ImageListener() {
	
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
	
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response.getBitmap() != null) {
							final String imageTag = (String) imageView.getTag();
	
							// 判断是否是同一个url
							if (imageTag == null
									|| imageTag.equals(response.getRequestUrl())) {
	
								imageView.setImageBitmap(response.getBitmap());
							}
	
						}
					}
	
				});
    }
	
	/**
	 * isAnim chooses between the 500 ms fade and setting the bitmap directly.
	 */
	public void displayImage(String requestUrl, final ImageView imageView, final boolean isAnim) {
		// 防止View的复用时图片的错位
		imageView.setTag(requestUrl);
			mImageLoader.get(requestUrl, new ImageLoader.ImageListener() {
	
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
	
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response.getBitmap() != null) {
							final String imageTag = (String) imageView.getTag();
	
							// 判断是否是同一个url
							if (imageTag == null
									|| imageTag.equals(response.getRequestUrl())) {
								
								if(isAnim){
									TransitionDrawable td = new TransitionDrawable(
											new Drawable[] {
													TRANSPARENT_DRAWABLE,
													new BitmapDrawable(imageView
															.getResources(), response
															.getBitmap()) });
									imageView.setImageDrawable(td);
									td.startTransition(500);
								} else{
									imageView.setImageBitmap(response.getBitmap());
								}
							}
	
						}
					}
	
				});
    }
	
	
	/**
	 * The resource image is shown at once and stays if the load fails, since errors are ignored.
	 */
	public void displayImage(String requestUrl, final ImageView imageView, int resId, final boolean isAnim) {
		// 防止View的复用时图片的错位
		imageView.setImageResource(resId);
		// The tag is set after the placeholder so the callback's URL check applies to this
		// request.
		imageView.setTag(requestUrl);
			mImageLoader.get(requestUrl, new ImageLoader.ImageListener() {
	
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
	
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response.getBitmap() != null) {
							final String imageTag = (String) imageView.getTag();
	
							// 判断是否是同一个url
							if (imageTag == null
									|| imageTag.equals(response.getRequestUrl())) {
								
								if(isAnim){
									TransitionDrawable td = new TransitionDrawable(
											new Drawable[] {
													TRANSPARENT_DRAWABLE,
													new BitmapDrawable(imageView
															.getResources(), response
															.getBitmap()) });
									imageView.setImageDrawable(td);
									td.startTransition(500);
								} else{
									imageView.setImageBitmap(response.getBitmap());
								}
							}
	
						}
					}
	
				});
    }
	
	/**
	 * 按指定尺寸显示
	 * @param requestUrl
	 * @param imageView
	 * @param maxWidth
	 * @param maxHeight
	 * @param isAnim
	 */
	public void displayImage(String requestUrl, final ImageView imageView, int maxWidth, int maxHeight, final boolean isAnim) {
		// 防止View的复用时图片的错位
		imageView.setTag(requestUrl);
			// Here the bitmap is applied only when the tag is non-null and equal to the response
			// URL, unlike the other overloads, which also accept a null tag.
			mImageLoader.get(requestUrl, new ImageLoader.ImageListener() {
	
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
	
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response.getBitmap() != null) {
							final String imageTag = (String) imageView.getTag();
	
							// 判断是否是同一个url
							if (imageTag != null
									&& imageTag.equals(response.getRequestUrl())) {
								
								if(isAnim){
									TransitionDrawable td = new TransitionDrawable(
											new Drawable[] {
													TRANSPARENT_DRAWABLE,
													new BitmapDrawable(imageView
															.getResources(), response
															.getBitmap()) });
									imageView.setImageDrawable(td);
									td.startTransition(500);
								} else{
									imageView.setImageBitmap(response.getBitmap());
								}
							}
	
						}
					}
	
				}, maxWidth, maxHeight); 
    }
	/**
	 * 该工具类需要释放一下
	 */
	public void release() {
		// After this the instance's display methods would dereference a null loader, so callers
		// must fetch a new instance through getInstance.
		mImageLoader = null;
		if (mRequestQueue != null)
			mRequestQueue.stop();
		mRequestQueue = null;
		// Clearing the static reference makes the next getInstance construct a new queue and
		// cache.
		mInstance = null;
	}
	
	/**
	 * 图片对话框显示
	 * @param requestUrl
	 * @param imageView
	 * @param isAnim
	 * @param dialog
	 */
	public void displayDialogImage(String requestUrl, final ImageView imageView, final boolean isAnim, final Dialog dialog) {
		// 防止View的复用时图片的错位
		imageView.setTag(requestUrl);
			// The dialog is shown only after its image is applied; on error, a missing bitmap or a
			// tag mismatch it never appears.
			mImageLoader.get(requestUrl, new ImageLoader.ImageListener() {
	
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
	
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response.getBitmap() != null) {
							final String imageTag = (String) imageView.getTag();
	
							// 判断是否是同一个url
							if (imageTag == null
									|| imageTag.equals(response.getRequestUrl())) {
								
								if(isAnim){
									TransitionDrawable td = new TransitionDrawable(
											new Drawable[] {
													TRANSPARENT_DRAWABLE,
													new BitmapDrawable(imageView
															.getResources(), response
															.getBitmap()) });
									imageView.setImageDrawable(td);
									td.startTransition(500);
								} else{
									imageView.setImageBitmap(response.getBitmap());
								}
								dialog.show();
							}
	
						}
					}
	
				});
    }

}
