package com.dorvotra.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 一张可卷起的书页网格。页面矩形（渲染坐标，y 向上）被分成网格，
 * curl 把卷线一侧的顶点绕到半径为 radius 的圆柱上并翻到卷线另一侧，
 * Tui 把平铺的页面水平平移（平移、推动翻页），reset 恢复平铺。
 * 正面用 ReadPage 的第 1 面纹理，翻过来的部分（背向）用第 2 面纹理。
 */
public class ReadMesh {

	// 每边的格数
	private final int mGridSize;
	private final int mVertexCount;

	private final RectF mRect = new RectF();
	private boolean mFlipTexture = false;
	private String mTag = "";

	private final ReadPage mTexturePage = new ReadPage();
	private int[] mTextureIds = null;
	// 纹理放进 2 的幂尺寸后，有效部分占的比例：[面][宽, 高]
	private final float[][] mTextureScale = new float[][] { { 1f, 1f }, { 1f, 1f } };
	private final boolean[] mTextureLoaded = new boolean[2];

	private final float[] mVertexArray;
	private final FloatBuffer mVertices;
	private final FloatBuffer mTexCoords;
	private final ShortBuffer mIndices;
	private final int mIndexCount;

	public ReadMesh(Context context, int maxCurlSplits) {
		// At least 1 split. Example: 5 splits give a 10x10 grid, 121 vertices and 600 indices.
		mGridSize = Math.max(maxCurlSplits, 1) * 2;
		// Indices are unsigned shorts, so at most 65535 vertices fit: grid up to 254, which means
		// at most 127 splits.
		mVertexCount = (mGridSize + 1) * (mGridSize + 1);
		mVertexArray = new float[mVertexCount * 3];
		mVertices = ByteBuffer.allocateDirect(mVertexCount * 3 * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		mTexCoords = ByteBuffer.allocateDirect(mVertexCount * 2 * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		mIndexCount = mGridSize * mGridSize * 6;
		mIndices = ByteBuffer.allocateDirect(mIndexCount * 2)
				.order(ByteOrder.nativeOrder()).asShortBuffer();
		// 每格两个逆时针三角形（y 向上时）
		for (int row = 0; row < mGridSize; row++) {
			for (int col = 0; col < mGridSize; col++) {
				short topleft = (short) (row * (mGridSize + 1) + col);
				short bottomleft = (short) (topleft + mGridSize + 1);
				// Row 0 is at the top and y points up, so top-left, bottom-left, top-right runs
				// counter-clockwise and faces front.
				mIndices.put(topleft).put(bottomleft).put((short) (topleft + 1));
				mIndices.put((short) (topleft + 1)).put(bottomleft).put((short) (bottomleft + 1));
			}
		}
		mIndices.position(0);
		UpdateTexCoords();
		reset();
	}

	public void setTag(String tag) {
		mTag = tag;
	}

	/**
	 * 水平翻转纹理
	 */
	public synchronized void setFlipTexture(boolean flipTexture) {
		mFlipTexture = flipTexture;
		UpdateTexCoords();
	}

	/**
	 * 页面所在的矩形（渲染坐标），reset 后生效
	 */
	public synchronized void setRect(RectF rect) {
		mRect.set(rect);
	}

	/**
	 * 恢复平铺、不平移的页面
	 */
	public synchronized void reset() {
		SetFlat(0);
	}

	/**
	 * GL 环境重建后原纹理失效，下次绘制时重新生成并上传
	 */
	public synchronized void resetTexture() {
		mTextureIds = null;
	}

	public ReadPage getTexturePage() {
		return mTexturePage;
	}

	/**
	 * 推：平铺的页面水平平移，使右边缘落在 pos.x
	 */
	public synchronized void Tui(PointF pos) {
		// Example: right edge 0.6 and pos.x 0.2 move the whole page 0.4 to the left.
		SetFlat(pos.x - mRect.right);
	}

	/**
	 * 卷页。pos 是卷线上的一点，dir 是卷线的法向（已归一化，指向留下平铺的一侧），
	 * radius 是圆柱半径。卷线另一侧的部分绕过圆柱翻到 dir 一侧。
	 */
	public synchronized void curl(PointF pos, PointF dir, double radius) {
		// Length of page wrapped around half the cylinder; past it, the page lies flat again at
		// height 2*radius.
		double halfCircle = Math.PI * radius;
		for (int i = 0; i < mVertexCount; i++) {
			float x = GridX(i);
			float y = GridY(i);
			// 到卷线的有向距离，负的一侧被卷起
			double s = (x - pos.x) * dir.x + (y - pos.y) * dir.y;
			double z = 0;
			if (s < 0) {
				double t = -s;
				// 顶点在卷线上的投影
				double lx = x - s * dir.x;
				double ly = y - s * dir.y;
				if (t < halfCircle) {
					// Example: radius 0.1 gives a half circle of about 0.314; a vertex 0.5 behind
					// the line lands about 0.186 in front of it, at z 0.2.
					double angle = t / radius;
					double d = radius * Math.sin(angle);
					// At angle pi, d returns to 0 and z reaches 2*radius, so this joins the flat
					// part without a gap.
					x = (float) (lx - dir.x * d);
					y = (float) (ly - dir.y * d);
					z = radius * (1 - Math.cos(angle));
				} else {
					double d = t - halfCircle;
					x = (float) (lx + dir.x * d);
					y = (float) (ly + dir.y * d);
					z = 2 * radius;
				}
			}
			mVertexArray[i * 3] = x;
			mVertexArray[i * 3 + 1] = y;
			mVertexArray[i * 3 + 2] = (float) z;
		}
		mVertices.put(mVertexArray).position(0);
	}

	/**
	 * 由渲染器在 GL 线程调用
	 */
	public synchronized void onDrawFrame(GL10 gl) {
		if (mTextureIds == null) {
			// New texture ids start empty, so both sides are marked unloaded and the page is
			// forced to upload again.
			mTextureIds = new int[2];
			gl.glGenTextures(2, mTextureIds, 0);
			mTextureLoaded[0] = false;
			mTextureLoaded[1] = false;
			mTexturePage.setTexturesChanged(true);
		}
		synchronized (mTexturePage) {
			if (mTexturePage.getTexturesChanged()) {
				// Page side 1 goes to texture 0 and side 2 to texture 1.
				LoadTexture(gl, 0, mTexturePage.getTexture(ReadPage.SIDE_FRONT));
				LoadTexture(gl, 1, mTexturePage.getTexture(ReadPage.SIDE_BACK));
				mTexturePage.setTexturesChanged(false);
			}
		}

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoords);
		gl.glEnable(GL10.GL_CULL_FACE);

		// 先画正面（剔除背向），再画翻过来的背面
		DrawSide(gl, 0, GL10.GL_BACK);
		DrawSide(gl, 1, GL10.GL_FRONT);

		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	private void DrawSide(GL10 gl, int side, int cullFace) {
		gl.glCullFace(cullFace);
		if (mTextureLoaded[side]) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureIds[side]);
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glLoadIdentity();
			gl.glScalef(mTextureScale[side][0], mTextureScale[side][1], 1f);
			gl.glColor4f(1f, 1f, 1f, 1f);
		} else {
			// 没有位图时画白纸
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glColor4f(1f, 1f, 1f, 1f);
		}
		gl.glDrawElements(GL10.GL_TRIANGLES, mIndexCount, GL10.GL_UNSIGNED_SHORT, mIndices);
		if (mTextureLoaded[side]) {
			// The texture matrix is reset and the mode set back to MODELVIEW so the scale doesn't
			// carry over to the other side or the next mesh.
			gl.glLoadIdentity();
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
	}

	// 位图放进 2 的幂尺寸的纹理，记下有效部分的比例
	private void LoadTexture(GL10 gl, int side, Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0
				|| bitmap.getHeight() <= 0) {
			mTextureLoaded[side] = false;
			return;
		}
		int width = NextPowerOfTwo(bitmap.getWidth());
		int height = NextPowerOfTwo(bitmap.getHeight());
		Bitmap texture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The white padding keeps edge sampling from bleeding in other colors.
		texture.eraseColor(Color.WHITE);
		new Canvas(texture).drawBitmap(bitmap, 0, 0, null);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureIds[side]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);
		texture.recycle();

		// Example: a 600x1000 bitmap in a 1024x1024 texture gives a scale of about 0.586 by 0.977.
		mTextureScale[side][0] = bitmap.getWidth() / (float) width;
		mTextureScale[side][1] = bitmap.getHeight() / (float) height;
		mTextureLoaded[side] = true;
	}

	private static int NextPowerOfTwo(int value) {
		int result = 1;
		while (result < value) {
			result <<= 1;
		}
		return result;
	}

	// 平铺页面，水平平移 offsetx
	private void SetFlat(float offsetx) {
		for (int i = 0; i < mVertexCount; i++) {
			mVertexArray[i * 3] = GridX(i) + offsetx;
			mVertexArray[i * 3 + 1] = GridY(i);
			mVertexArray[i * 3 + 2] = 0;
		}
		mVertices.put(mVertexArray).position(0);
	}

	private float GridX(int index) {
		int col = index % (mGridSize + 1);
		return mRect.left + mRect.width() * col / mGridSize;
	}

	// 第 0 行在页面顶部
	private float GridY(int index) {
		int row = index / (mGridSize + 1);
		return mRect.top + mRect.height() * row / mGridSize;
	}

	private void UpdateTexCoords() {
		mTexCoords.position(0);
		for (int i = 0; i < mVertexCount; i++) {
			// v is 0 on the top row, which matches a bitmap whose origin is at its top-left
			// corner.
			float u = (float) (i % (mGridSize + 1)) / mGridSize;
			float v = (float) (i / (mGridSize + 1)) / mGridSize;
			mTexCoords.put(mFlipTexture ? 1f - u : u).put(v);
		}
		mTexCoords.position(0);
	}
}
