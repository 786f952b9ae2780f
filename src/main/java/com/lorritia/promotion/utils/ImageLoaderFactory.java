/*
 * Lazily builds one Volley ImageLoader with a memory cache, shared by the promotion code; later
 * calls return the same loader and ignore their context.
 */
package com.lorritia.promotion.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 *  推广库共用一个加载图片的ImageLoader(一个请求队列, 一个内存缓存) */
public class ImageLoaderFactory {
	private static final int CACHE_SIZE = 4 * 1024 * 1024;

	private static ImageLoader imageLoader;

	public static ImageLoader createImageLoader(Context context) {
		if (imageLoader == null) {
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_SIZE) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Sizes entries in bytes, so CACHE_SIZE caps the cache at 4 MiB of bitmap
					// memory.
					return bitmap.getByteCount();
				}
			};
			// Uses the application context so the request queue does not hold the caller's
			// context.
			imageLoader = new ImageLoader(Volley.newRequestQueue(context.getApplicationContext()), new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}
}
