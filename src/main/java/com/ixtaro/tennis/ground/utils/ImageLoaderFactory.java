/*
 * Lazily configures Universal Image Loader and offers static helpers that load a URI into an
 * ImageView in one of three styles: small rounded corners, no rounding, or a circle. Each getter
 * sets up a loader together with its matching options on first use, while displayImageNoRounded
 * builds its own options separately. Both loader fields hold ImageLoader.getInstance(), the
 * library's single shared instance, so the plain and circle paths share one memory cache and the
 * same disk cache directory. All state sits in static fields for the life of the process.
 */
package com.ixtaro.tennis.ground.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ixtaro.tennis.ground.R;
import com.garrotor.api.YD8API;

import java.io.File;

public class ImageLoaderFactory {

	private static ImageLoader imageLoader = null;
	private static DisplayImageOptions options = null;
	private static ImageLoader imageCircleLoader = null;
	private static DisplayImageOptions optionsCircle = null;
	private static DisplayImageOptions optionsNoRounded = null;

	/**
	 * Options are built in the same branch as the loader, so options stays null until the first
	 * call that passes through here.
	 */
	private static ImageLoader getImageLoader(Context context) {
		if (imageLoader == null) {
			initImageLoader(context);
			initOptions();
		}
		return imageLoader;
	}

	/**
	 * Checked apart from getImageLoader, so optionsCircle is still built on the first circle
	 * request even after the plain loader was set up.
	 */
	private static ImageLoader getCircleImageLoader(Context context) {
		if (imageCircleLoader == null) {
			initCircleImageLoader(context);
			initCircleOptions();
		}
		return imageCircleLoader;
	}

	private static void initImageLoader(Context context) {
		imageLoader = ImageLoader.getInstance();
		File cacheDir = StorageUtils
				.getOwnCacheDirectory(context, YD8API.CACHE_IMGPATH);
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		ImageLoaderConfiguration config = null;
		// The memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes, in-memory bitmaps are
		// limited to 400 x 320, and only one size per URI is kept in memory.
		config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(400, 320) // max width, max height
				.threadPoolSize(3) // 线程池内加载的数量
				.diskCache(new UnlimitedDiscCache(cacheDir)).discCacheFileCount(100) // 缓存的 File 数量
				.memoryCacheSize(2 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)
				.build();

		imageLoader.init(config);

		// 关闭日志
		L.writeLogs(false);
	}

	private static void initCircleImageLoader(Context context) {

		imageCircleLoader = ImageLoader.getInstance();
		File cacheDir = StorageUtils
				.getOwnCacheDirectory(context, YD8API.CACHE_IMGPATH);
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		ImageLoaderConfiguration config = null;
		config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(400, 320) // max width, max height
				.threadPoolSize(3) // 线程池内加载的数量
				.diskCache(new UnlimitedDiscCache(cacheDir)).discCacheFileCount(100) // 缓存的 File 数量
				.memoryCacheSize(2 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)
				.build();

		imageCircleLoader.init(config);

		// 关闭日志
		L.writeLogs(false);
	}

	private static void initOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_rect)// 加载图片时的图片
				.showImageForEmptyUri(R.drawable.img_rect)// 没有图片资源时的图片
				.showImageOnFail(R.drawable.img_rect)// 加载失败时的图片
				.cacheInMemory(true)// 启用内存缓存
				.cacheOnDisk(true)// 启用外存缓存
				.considerExifParams(true)// 使缓存图片适应采集方向
				.displayer(new FadeInBitmapDisplayer(100))
				.displayer(new RoundedBitmapDisplayer(10))// 设置加载的图片的圆角半径度
				.build();
	}

	/**
	 * Only this style sets ImageScaleType.NONE and has no rounded displayer, so the bitmap keeps
	 * its full size and square corners.
	 */
	private static void initOptionsNoRounded() {
		optionsNoRounded = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_rect)// 加载图片时的图片
				.showImageForEmptyUri(R.drawable.img_rect)// 没有图片资源时的图片
				.showImageOnFail(R.drawable.img_rect)// 加载失败时的图片
				.cacheInMemory(true)// 启用内存缓存
				.cacheOnDisk(true)// 启用外存缓存
				.considerExifParams(true)// 使缓存图片适应采集方向
				.imageScaleType(ImageScaleType.NONE)// ImageScaleType.NONE用于不缩放
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	/**
	 * A 360 px corner radius is at least half the side of any square image up to 720 px across,
	 * which is how such bitmaps come out round.
	 */
	private static void initCircleOptions() {
		optionsCircle = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_cicle)// 加载图片时的图片
				.showImageForEmptyUri(R.drawable.default_cicle)// 没有图片资源时的图片
				.showImageOnFail(R.drawable.default_cicle)// 加载失败时的图片
				.cacheInMemory(true)// 启用内存缓存
				.cacheOnDisk(true)// 启用外存缓存
				.considerExifParams(true)// 使缓存图片适应采集方向
				.displayer(new FadeInBitmapDisplayer(100))
				.displayer(new RoundedBitmapDisplayer(360))// 设置加载的图片的圆角半径度
				.build();
	}

	public static void displayImage(Context context, String uri,
			ImageView imageView) {
		getImageLoader(context).displayImage(uri, imageView, options);
	}

	/** 不使用圆角 */
	public static void displayImageNoRounded(Context context, String uri,
			ImageView imageView) {
		// Built here on demand, since getImageLoader prepares only the default options.
		if (optionsNoRounded == null)
			initOptionsNoRounded();
		getImageLoader(context).displayImage(uri, imageView, optionsNoRounded);
	}
	
	public static void displayCircleImage(Context context, String uri,
										ImageView imageView) {
		getCircleImageLoader(context).displayImage(uri, imageView, optionsCircle);
	}

	/**
	 * Returns the decoded Bitmap to the caller instead of showing it in a view.
	 */
	public static Bitmap loadImage(Context context, String uri) {
		return getImageLoader(context).loadImageSync(uri, options);
	}

	/** 清除缓存用的 */
	public static void clearCache(Context context) {
		// getImageLoader initialises the loader if needed, so clearing works before any image was
		// shown; the memory and disk caches of the shared instance are both emptied.
		getImageLoader(context).clearMemoryCache();
		getImageLoader(context).clearDiskCache();
	}
}
