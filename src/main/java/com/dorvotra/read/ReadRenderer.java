/*
 * Draws the reading view with OpenGL ES 1.x. Blending is set when the surface is created, an
 * orthographic projection is rebuilt when the size changes, and each frame clears to the
 * background colour and draws the registered meshes. Page rectangles come from the view rectangle
 * shrunk by fractional margins, and every recompute reports the page's pixel size to the Observer.
 * setMargins, getPageRect, translate and UpdatePageRects share the object's monitor, while the
 * mesh list is guarded by its own lock.
 */
package com.dorvotra.read;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 阅读页的 GL 渲染器。渲染坐标以视图中心为原点、y 向上，高为 2（上 1 下 -1）。
 * getPageRect(PAGE_RIGHT) 是当前页（右页）的矩形，getPageRect(PAGE_LEFT) 是它左边同宽的页。
 * 按加入顺序画出 ReadMesh，后加入的在上面。
 */
public class ReadRenderer implements GLSurfaceView.Renderer {

	public static final int PAGE_LEFT = 1;
	public static final int PAGE_RIGHT = 2;

	/**
	 * 渲染器的回调，都在 GL 线程上调用
	 */
	public interface Observer {
		/**
		 * 每帧绘制之前
		 */
		void onDrawFrame();

		/**
		 * 页面的像素尺寸改变
		 */
		void onPageSizeChanged(int width, int height);

		/**
		 * GL 环境（重新）建立，原有纹理失效
		 */
		void onSurfaceCreated();
	}

	private final Observer mObserver;
	// 绘制列表，UI 线程增删，GL 线程绘制
	private final Vector<ReadMesh> mReadMeshes = new Vector<ReadMesh>();

	/**
	 * Volatile, so a colour set from another thread is seen by the next frame without locking.
	 */
	private volatile int mBackgroundColor = Color.WHITE;
	// 相对边距（占视图宽高的比例）
	private final RectF mMargins = new RectF();
	private final RectF mViewRect = new RectF();
	private final RectF mPageRectLeft = new RectF();
	private final RectF mPageRectRight = new RectF();
	/**
	 * Zero until the first onSurfaceChanged. Before then UpdatePageRects returns early, so an
	 * earlier setMargins only stores the margins.
	 */
	private int mViewportWidth = 0;
	private int mViewportHeight = 0;

	public ReadRenderer(Observer observer) {
		mObserver = observer;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND);
		// Alpha blending with the depth test off means draw order alone decides what covers what.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The Observer is called last, so it can rebuild textures with this GL state already in
		// place.
		mObserver.onSurfaceCreated();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		mViewportWidth = width;
		mViewportHeight = height;

		// For 1080x1920 the ratio is 0.5625, so x runs from -0.5625 to 0.5625. Since top is 1 and
		// bottom is -1, RectF.height() is -2, a negative value the later maths relies on.
		float ratio = (float) width / height;
		mViewRect.set(-ratio, 1f, ratio, -1f);
		UpdatePageRects();

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// glOrthof takes left, right, bottom, top; bottom -1 and top 1 make y point upward.
		gl.glOrthof(mViewRect.left, mViewRect.right, mViewRect.bottom, mViewRect.top, -10f, 10f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		mObserver.onDrawFrame();

		// Read once, so all four channels come from the same colour even if another thread changes
		// it mid-frame.
		int color = mBackgroundColor;
		gl.glClearColor(Color.red(color) / 255f, Color.green(color) / 255f,
				Color.blue(color) / 255f, Color.alpha(color) / 255f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// Locked while iterating, so an add or remove from the UI thread cannot change the list
		// mid-frame.
		synchronized (mReadMeshes) {
			for (ReadMesh mesh : mReadMeshes) {
				mesh.onDrawFrame(gl);
			}
		}
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	/**
	 * 页面四周的边距，按视图宽高的比例
	 */
	public synchronized void setMargins(float left, float top, float right, float bottom) {
		mMargins.set(left, top, right, bottom);
		UpdatePageRects();
	}

	/**
	 * PAGE_LEFT 左页，PAGE_RIGHT 右页（当前页）
	 */
	public synchronized RectF getPageRect(int page) {
		if (page == PAGE_LEFT) {
			return mPageRectLeft;
		}
		return mPageRectRight;
	}

	/**
	 * 把视图像素坐标就地换成渲染坐标
	 */
	public synchronized void translate(PointF pt) {
		// Meaningful only after onSurfaceChanged has set the viewport. With 1080x1920, pixel x 540
		// gives -0.5625 + 1.125 * 0.5 = 0. Pixel y 0 gives 1 and y 1920 gives 1 + (-2) = -1, which
		// flips the axis.
		pt.x = mViewRect.left + mViewRect.width() * pt.x / mViewportWidth;
		pt.y = mViewRect.top + mViewRect.height() * pt.y / mViewportHeight;
	}

	/**
	 * 加到绘制列表末尾（最上层）；已在列表中的不重复加
	 */
	public void addReadMesh(ReadMesh mesh) {
		synchronized (mReadMeshes) {
			// contains uses equals, so adding a mesh twice is ignored and it is drawn once per
			// frame.
			if (!mReadMeshes.contains(mesh)) {
				mReadMeshes.add(mesh);
			}
		}
	}

	public void removeReadMesh(ReadMesh mesh) {
		synchronized (mReadMeshes) {
			mReadMeshes.remove(mesh);
		}
	}

	// 按边距算出两页的矩形，页面像素尺寸变了就通知
	private synchronized void UpdatePageRects() {
		if (mViewportWidth <= 0 || mViewportHeight <= 0) {
			return;
		}
		float width = mViewRect.width();
		float height = mViewRect.height();
		// Because height is negative, adding height * top moves the top edge down. With all
		// margins at 0.05 on 1080x1920, left and right become ±0.50625 and top and bottom become
		// ±0.9.
		mPageRectRight.set(mViewRect);
		mPageRectRight.left += width * mMargins.left;
		mPageRectRight.right -= width * mMargins.right;
		mPageRectRight.top += height * mMargins.top;
		mPageRectRight.bottom -= height * mMargins.bottom;

		mPageRectLeft.set(mPageRectRight);
		// The left page has the same size and vertical extent and sits directly against the right
		// page's left edge.
		mPageRectLeft.offset(-mPageRectRight.width(), 0);

		// Converts back to pixels: 1.0125 * 1080 / 1.125 = 972, and -1.8 * 1920 / -2 = 1728, where
		// the two signs cancel.
		int bitmapWidth = (int) (mPageRectRight.width() * mViewportWidth / width);
		int bitmapHeight = (int) (mPageRectRight.height() * mViewportHeight / height);
		// Reported on every recompute, even when the size has not changed.
		mObserver.onPageSizeChanged(bitmapWidth, bitmapHeight);
	}
}
