/*
 * Loads bitmaps by URL for the UI. load first checks an in-memory LRU cache and, on a hit, calls
 * back at once on the caller's thread; on a miss it queues a download on a three-thread pool,
 * caches the decoded bitmap, and posts the callback to the main thread. The process shares one
 * instance through getInstance. A failed or undecodable download is dropped and its callback never
 * fires.
 */
package org.ellalix.android.library.cache.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载:后台下载,内存缓存,主线程回调
 */
public class ImageLoader {

	private static final String LOG = "ImageLoader";
	private static ImageLoader instance = null;

	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	/**
	 * The budget is an eighth of the VM's maximum heap in bytes, for example 64 MB gives 8 MB, and
	 * sizeOf charges each bitmap its byte count, so eviction follows memory use rather than entry
	 * count.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * Lazy creation under the class lock, so concurrent first calls still share one instance.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * Two loads of the same uncached URL both download, because the cache is filled only after a
	 * download finishes.
	 */
	public void load(final String url, final ImageLoaderCallback callback) {
		Bitmap cached = mCache.get(url);
		if (cached != null) {
			callback.loadedBitmap(url, cached);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// Null comes from a caught exception or from a stream BitmapFactory cannot decode;
				// either way nothing is cached and the caller hears nothing.
				if (bitmap == null) {
					return;
				}
				mCache.put(url, bitmap);
				// Posting to the main looper lets the callback touch views even though the
				// download ran on a pool thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.loadedBitmap(url, bitmap);
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Log.e(LOG, url, e);
			return null;
		} finally {
			// Runs on both the success and the error path, so the connection is released either
			// way.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface ImageLoaderCallback {
		public void loadedBitmap(String url, Bitmap bitmap);
	}
}
