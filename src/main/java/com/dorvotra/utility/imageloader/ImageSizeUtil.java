package com.dorvotra.utility.imageloader;

import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片读取的内存控制
 */
public class ImageSizeUtil {

	/**
	 * 以RGB_565读取资源图片，比默认方式省一半内存
	 */
	public static Bitmap readBitMap(Context ctx, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = ctx.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}
}
