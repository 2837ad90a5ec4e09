package com.dorvotra.utility.imageloader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 网络图片加载，交给Universal Image Loader完成(内存与磁盘缓存)
 */
public class ImageLoader {

	private Context ctx;
	private boolean cache = true;

	public ImageLoader(Context context) {
		this(context, true);
	}

	/**
	 * @param cache 是否使用内存和磁盘缓存
	 */
	public ImageLoader(Context context, boolean cache) {
		this.ctx = context;
		this.cache = cache;
		// The library loader is one per process. Only the first ImageLoader initialises it, with
		// default settings and the application context.
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(ctx.getApplicationContext()));
		}
	}

	public void loadImage(String url, ImageView imageView) {
		// For a null or empty url, or a null view, nothing is loaded and the view keeps its
		// current content.
		if (url == null || url.equalsIgnoreCase("") || imageView == null)
			return;
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(cache).cacheOnDisk(cache).build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * @param defaultResId 加载中、地址为空或失败时显示的图片
	 */
	public void loadImage(String url, ImageView imageView, int defaultResId) {
		// A null or empty url is passed on here, so the library shows defaultResId.
		if (imageView == null)
			return;
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(cache).cacheOnDisk(cache)
				.showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 用省内存的方式读取资源图片作为控件背景
	 */
	public void loadBackground(int resId, View view) {
		if (view == null)
			return;
		// Decoded as RGB_565, so any transparency in the resource is lost.
		view.setBackgroundDrawable(new BitmapDrawable(ctx.getResources(), ImageSizeUtil.readBitMap(ctx, resId)));
	}
}
