package com.dorvotra.read;

import android.graphics.Bitmap;

/**
 * 一页的纹理：正面（1，文字页）和背面（2，翻起时看到的背景）两张位图。
 * ReadMesh 在绘制时把变过的位图上传为 GL 纹理。页面提供者每次都新建位图，
 * 所以换图或 reset 时回收旧图；正反两面可以是同一张位图（启动页），只回收一次。
 */
public class ReadPage {

	/**
	 * These are 1 and 2, not 0 and 1; ReadMesh stores side 1 in texture slot 0.
	 */
	public static final int SIDE_FRONT = 1;
	public static final int SIDE_BACK = 2;

	private Bitmap mTextureFront;
	private Bitmap mTextureBack;
	private boolean mTexturesChanged = false;
	private String mTag = "";

	/**
	 * 清空两面，回收原来的位图
	 */
	public synchronized void reset() {
		RecycleBitmap(mTextureFront, null);
		// If both sides share one bitmap, the front was already recycled and the back is skipped.
		RecycleBitmap(mTextureBack, mTextureFront);
		mTextureFront = null;
		mTextureBack = null;
		mTexturesChanged = true;
	}

	/**
	 * 设置一面的位图，side 为 1 正面，2 背面
	 */
	public synchronized void setTexture(Bitmap texture, int side) {
		switch (side) {
		case SIDE_FRONT:
			// Setting the same bitmap again doesn't recycle it but still marks the page changed.
			if (mTextureFront != texture) {
				RecycleBitmap(mTextureFront, mTextureBack);
			}
			mTextureFront = texture;
			break;
		case SIDE_BACK:
			if (mTextureBack != texture) {
				RecycleBitmap(mTextureBack, mTextureFront);
			}
			mTextureBack = texture;
			break;
		default:
			return;
		}
		mTexturesChanged = true;
	}

	/**
	 * 取一面的位图；背面未设置时用正面
	 */
	public synchronized Bitmap getTexture(int side) {
		// An unset back returns the front, so ReadMesh uploads the front bitmap for both sides.
		if (side == SIDE_BACK && mTextureBack != null) {
			return mTextureBack;
		}
		return mTextureFront;
	}

	public synchronized boolean getTexturesChanged() {
		return mTexturesChanged;
	}

	public synchronized void setTexturesChanged(boolean changed) {
		mTexturesChanged = changed;
	}

	public void setTag(String tag) {
		mTag = tag;
	}

	// 回收位图，但不回收另一面还在用的同一张
	private void RecycleBitmap(Bitmap bitmap, Bitmap other) {
		if (bitmap != null && bitmap != other && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
