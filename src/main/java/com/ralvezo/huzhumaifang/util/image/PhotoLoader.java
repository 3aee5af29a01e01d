/*
 * Singleton loader that decodes local image files for ImageViews. loadImage tags the view and
 * either serves a cached bitmap at once or queues a decode on a fixed-size pool, in the order set
 * by Type. The worker decodes at a sample size fitted to the view and caches the bitmap. It then
 * posts the bitmap to the main thread, where it is set only if the view's tag still matches. All
 * callers share the cache and the pool.
 */
package com.ralvezo.huzhumaifang.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 本地图片加载: decodes local image files on a small thread pool, scaled down to the size of the
 * target view, and sets them on the main thread. Decoded bitmaps are kept in a memory cache.
 * Remote (http) images are not handled here.
 */
public class PhotoLoader {

	/** 任务调度顺序: FIFO runs the oldest request first, LIFO the newest */
	public enum Type {
		FIFO, LIFO
	}

	/**
	 * Created once by getInstance, under the class lock.
	 */
	private static PhotoLoader mInstance;

	private final ExecutorService mThreadPool;
	private final LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Bound to the main looper, so results are set on the UI thread no matter which worker decoded
	 * them.
	 */
	private final Handler mUIHandler = new Handler(Looper.getMainLooper());

	/**
	 * The pool and the order are fixed by the first call; later arguments are ignored.
	 */
	public static synchronized PhotoLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new PhotoLoader(threadCount, type);
		}
		return mInstance;
	}

	private PhotoLoader(int threadCount, final Type type) {
		// A LIFO queue hands the most recently added task out first, so the cells on screen now
		// load before the ones already scrolled past.
		LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<Runnable>() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean offer(Runnable r) {
				// The executor queues work with offer and its workers take tasks from the head.
				// Putting a task at the head therefore makes it the next one to run under LIFO.
				return type == Type.LIFO ? offerFirst(r) : offerLast(r);
			}
		};
		// Core and maximum size are both threadCount and the queue has no limit. So at most
		// threadCount decodes run at once and further requests wait; a threadCount of 0 or less
		// makes the constructor throw.
		mThreadPool = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, queue);
		// The cache budget is one eighth of the heap limit in bytes, e.g. 32 MB of a 256 MB heap.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes per row times the number of rows gives the bitmap's pixel memory, which
				// matches the byte budget.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * Shows the image file at path in imageView. The view is tagged with the path, so when a
	 * recycled view has been given another path by the time the decode ends, the result is
	 * dropped.
	 */
	public void loadImage(final String path, final ImageView imageView) {
		// The tag is set before the cache check, so any decode still pending for an older path on
		// this view is dropped when it finishes.
		imageView.setTag(path);
		Bitmap cached = mMemoryCache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Clearing the view keeps a recycled view from showing its previous picture while the new
		// one decodes.
		imageView.setImageDrawable(null);
		// The size is read here on the calling thread, so the pool never has to touch the view to
		// get it.
		final int[] size = getTargetSize(imageView);
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeSampledBitmap(path, size[0], size[1]);
				if (bitmap == null) {
					return;
				}
				// The bitmap is cached even if the view has since moved on, so returning to this
				// path hits the cache. Views of different sizes showing the same path share one
				// entry, at the size decoded first.
				mMemoryCache.put(path, bitmap);
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * The view's measured size, else its layout size, else the screen size.
	 */
	private static int[] getTargetSize(ImageView imageView) {
		DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		int width = imageView.getWidth();
		// lp.width may be MATCH_PARENT or WRAP_CONTENT. Both are negative, so such a view falls
		// through to the screen size.
		if (width <= 0 && lp != null) {
			width = lp.width;
		}
		if (width <= 0) {
			width = dm.widthPixels;
		}
		int height = imageView.getHeight();
		if (height <= 0 && lp != null) {
			height = lp.height;
		}
		if (height <= 0) {
			height = dm.heightPixels;
		}
		return new int[] { width, height };
	}

	private static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only pass reads the image's width and height without allocating pixels. An
		// unreadable file makes the second decode return null, which the worker skips.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while both halved dimensions still reach the target, so the
		// result is never smaller than requested. Example: a 4000x3000 file for a 1000x700 view
		// stops at 4, which gives 1000x750.
		while (options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
