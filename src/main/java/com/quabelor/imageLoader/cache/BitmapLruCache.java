/*
 * An in-memory bitmap cache for Volley's ImageLoader, built on android.util.LruCache and keyed by
 * the url strings ImageLoader passes in.
 */
package com.quabelor.imageLoader.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存, sized in bytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Each entry weighs its byte count, so maxSize is a byte budget; a 100x100 ARGB_8888
        // bitmap counts 40000.
        return bitmap.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
