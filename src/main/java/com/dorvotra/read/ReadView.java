/*
 * Displays book pages on an OpenGL surface and animates page turns in the style chosen by the read
 * setting's page-turn type (1, 2, 3 or 4). Touches reach the GestureDetector gd: onDown records
 * the start, onScroll picks a direction through GetFlingPreNextType and starts or follows a turn
 * through ScrollClickPaging, and onFling or onSingleTapUp sets the release animation. The
 * renderer's onDrawFrame callback then moves the pointer from source to target over
 * mAnimationDurationTime and, once time is up, settles the meshes and clears isonpaging. Page
 * images come from the IPageProvider through updatePage, and provider, popup and purchase results
 * arrive as messages on the callback Handler. InitReadView(Context, Handler) and setPageProvider
 * must both run before the window first gains focus, because onWindowFocusChanged reads
 * application and starts UpdateDefaultPage, which calls the provider on a worker thread.
 */
package com.dorvotra.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.dorvotra.activity.FontManageActivity;
import com.dorvotra.activity.LuckActivity;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.AlertDialogInfo;
import com.dorvotra.entity.BookBuyResult;
import com.dorvotra.entity.BookMark;
import com.dorvotra.entity.BookReadSetting;
import com.dorvotra.entity.Chapter;
import com.dorvotra.entity.ChapterBatchBuyResult;
import com.dorvotra.popup.AlertDialogPopUp;
import com.dorvotra.popup.BookBuyPopUp;
import com.dorvotra.popup.ChapterBuyPopUp;
import com.dorvotra.popup.LoadingPopUp;
import com.dorvotra.popup.LoadingRetanglePopUp;
import com.dorvotra.popup.ReadDisplaySettingPopup;
import com.dorvotra.popup.ReadSettingPopUp;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.NetStatus;

import java.util.Date;

/**
 * Acts as the ReadRenderer observer, since InitReadView builds the renderer with this view, and as
 * its own gesture listener. The gesture methods and onDrawFrame share the turn state declared
 * below, so changing one usually means changing the other.
 */
public class ReadView extends GLSurfaceView implements
		ReadRenderer.Observer, GestureDetector.OnGestureListener {
	/**
	 * View modes read only by updateCurlPos. In two-page mode the curl position is shifted back
	 * along the drag. Otherwise the curl radius is capped by the distance to the page's left edge.
	 * mViewMode is not changed anywhere in this class, so single-page behaviour is what runs.
	 */
	public static final int SHOW_ONE_PAGE = 1;
	public static final int SHOW_TWO_PAGES = 2;

	/**
	 * Created in InitReadView and null before that. setBackgroundColor, setMargins and every
	 * gesture path dereference it, so InitReadView has to come first.
	 */
	private ReadRenderer mRenderer;

	/**
	 * Set by setPageProvider and used without null checks by gestures, updatePage,
	 * UpdateDefaultPage and the callback cases, so it must be set before the first focus gain or
	 * touch.
	 */
	private IPageProvider mPageProvider;

	/**
	 * Page meshes. mPageCurl shows the page that is moving, mPageRight shows
	 * the current static page and mPageStart shows the start-up page.
	 */
	private ReadMesh mPageCurl; // 推拉页面
	/**
	 * The objects held by mPageRight and mPageCurl are exchanged during turns (startCurl,
	 * PagePingYiBegin, PageTuiBegin, onDrawFrame), so a given ReadMesh alternates between the two
	 * roles. That is why the begin methods reset the tags after swapping.
	 */
	private ReadMesh mPageRight; // 当前页面
	private ReadMesh mPageStart; // 最初启动面

	// Curl state. We are flipping none, left or right page.
	private static final int CURL_NONE = 0;
	/**
	 * The slide and push styles reuse these values as plain direction markers: CURL_LEFT for a
	 * previous-page turn and CURL_RIGHT for a next-page turn. The three End methods act only when
	 * one of them is set.
	 */
	private static final int CURL_LEFT = 1;
	private static final int CURL_RIGHT = 2;

	/**
	 * True from the moment a release animation starts until onDrawFrame sees the duration has
	 * elapsed. PageEasyChange and the Begin methods also clear or set it.
	 */
	private boolean mAnimate = false;

	private long mAnimationStartTime;
	/**
	 * The 500 ms default is overwritten before each turn: 900 for a previous-page curl, 600 for a
	 * next-page curl and for types 2 and 4, and 200 for type 3.
	 */
	private long mAnimationDurationTime = 500;

	/**
	 * Filled by the End methods. The source is the pointer position at release. The target keeps
	 * mDragStartPos.y and uses either the right or the left edge of the right page rectangle for
	 * x.
	 */
	private PointF mAnimationSource = new PointF();
	private PointF mAnimationTarget = new PointF();

	/**
	 * Current curl position.
	 */
	private PointF mCurlPos = new PointF();
	/**
	 * Vector from the drag start towards the curl position, built in updateCurlPos. setCurlPos may
	 * replace it and then normalises it in place.
	 */
	private PointF mCurlDir = new PointF();
	private int mCurlState = CURL_NONE;
	/**
	 * x is set to the left page edge for a previous-page curl and to the right edge for a
	 * next-page curl. updateCurlPos measures drag distance from here, and the End methods compare
	 * the release x against it.
	 */
	private PointF mDragStartPos = new PointF();

	// Shall we use touch pressure/size information?
	private boolean mEnableTouchPressure = false;
	/**
	 * Height of the visible window frame, refreshed on every focus gain and passed to
	 * ReadSettingPopUp when the settings popup is built.
	 */
	private int mWindowHeight = 0;

	/**
	 * A value of -1 means the size is not known yet. onWindowFocusChanged fills it from the
	 * visible frame only while it is still -1, and later sizes from onPageSizeChanged overwrite
	 * it. The tap zones, page rendering and TurnPage all depend on it.
	 */
	private int mPageBitmapWidth = -1;
	private int mPageBitmapHeight = -1;

	/**
	 * Holds the latest touch point after mRenderer.translate, so its position is in renderer
	 * coordinates, not raw screen pixels.
	 */
	private PointerPosition mPointerPos = new PointerPosition();

	private int mViewMode = SHOW_ONE_PAGE;

	/**
	 * Does no setup of its own. The renderer, meshes and gesture detector exist only after
	 * InitReadView(Context, Handler) runs.
	 */
	public ReadView(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public ReadView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	/**
	 * Sets the background color.
	 * 
	 * @param color
	 *            RGB color.
	 */
	@Override
	public void setBackgroundColor(int color) {
		// Render mode is RENDERMODE_WHEN_DIRTY, so a frame must be requested for the new colour to
		// appear.
		mRenderer.setBackgroundColor(color);
		requestRender();
	}

	/**
	 * Sets whether the touch pressure is used for the curl radius.
	 */
	public void setEnableTouchPressure(boolean enable) {
		mEnableTouchPressure = enable;
	}

	public void setMargins(float left, float top, float right, float bottom) {
		mRenderer.setMargins(left, top, right, bottom);
	}

	/**
	 * State of pointer.
	 */
	private class PointerPosition {
		/**
		 * mPressure feeds updateCurlPos as (1 - pressure). The 0.8 used when pressure is disabled
		 * gives a curl radius of 0.2 times a third of the page width.
		 */
		PointF mPos = new PointF();
		float mPressure;
	}

	/**
	 * setRenderer must be called before setRenderMode, since GLSurfaceView rejects a render mode
	 * without a renderer. RENDERMODE_WHEN_DIRTY is why every visual change in this class ends with
	 * requestRender.
	 */
	private void InitReadView(Context context) {
		this.context = context;
		// CommandHelper is handed the callback Handler, so results of the pay and download flows
		// it starts come back through the callback's switch.
		commandhelper = new CommandHelper(this.context, this, callback);
		gd = new GestureDetector(this);

		mRenderer = new ReadRenderer(this);
		setRenderer(mRenderer);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		// With long press enabled, GestureDetector stops delivering onScroll after a press is
		// held. Turning it off keeps a slow press-then-drag working as a page turn.
		gd.setIsLongpressEnabled(false);

		// All three meshes are built the same way with flip texture off. Only their tags and the
		// order in which they are added to the renderer tell them apart.
		mPageRight = new ReadMesh(context, 10);
		mPageRight.setTag("pageright");
		mPageCurl = new ReadMesh(context, 10);
		mPageCurl.setTag("pagecurl");

		mPageRight.setFlipTexture(false);
		mPageRight.setFlipTexture(false);

		mPageStart = new ReadMesh(context, 10);
		mPageStart.setTag("pagestart");
		mPageStart.setFlipTexture(false);
	}

	/**
	 * Fits the curl to the right page rectangle before bending mPageCurl. A position at or past
	 * the right edge flattens the page, and one left of the left edge is clamped to it. The
	 * direction is then changed if the curl line would meet the left edge outside the top or
	 * bottom, and it is normalised before ReadMesh.curl is called.
	 */
	private void setCurlPos(PointF pos, PointF dir, double radius) {

		MyLog.e("setcurlpos", String.valueOf(pos.x) + "," + String.valueOf(pos.y) + ";" + String.valueOf(dir.x) + "," + String.valueOf(dir.y));

		// First reposition curl so that page doesn't 'rip off' from book.
		RectF rMargins = mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT);
		if (pos.x >= (rMargins.right)) {
			mPageCurl.reset();
			requestRender();
			return;
		} else if (pos.x < rMargins.left) {
			pos.x = rMargins.left;
		}
		if (dir.y != 0) {

			float diffX = pos.x - rMargins.left;
			// leftY is where the curl axis, the line through pos perpendicular to dir, crosses the
			// left edge. Example with left 0 and top 0: pos (100, 50) and dir (1, -1) give leftY =
			// 100 * 1 / -1 + 50 = -50, below top, so dir becomes (50 - 0, 0 - 100) = (50, -100),
			// which moves the axis to pass through the top-left corner.
			float leftY = (diffX * dir.x / dir.y + pos.y);
			if (dir.y < 0 && leftY < rMargins.top) {

				dir.x = pos.y - rMargins.top;

				dir.y = rMargins.left - pos.x;
			} else if (dir.y > 0 && leftY > rMargins.bottom) {

				dir.x = rMargins.bottom - pos.y;
				dir.y = pos.x - rMargins.left;
			}
		}

		// A zero-length direction cannot be normalised, so the mesh is reset flat instead of
		// curled.
		double dist = Math.sqrt(dir.x * dir.x + dir.y * dir.y);

		if (dist != 0) {
			dir.x /= dist;
			dir.y /= dist;
			mPageCurl.curl(pos, dir, radius);
		} else {
			mPageCurl.reset();
		}
		// For a previous-page curl, mPageCurl is added below mPageRight in startCurl. Once the
		// pointer has moved from the press point by at least a sixth of the absolute left
		// coordinate of the left page rectangle, it is removed and re-added. pt is a copy, so
		// translating it leaves clickstartpt in screen coordinates for the other readers.
		if (mCurlState == CURL_LEFT) {
			PointF pt = new PointF(clickstartpt.x, clickstartpt.y);
			mRenderer.translate(pt);

			MyLog.e("watch", String.valueOf(mPointerPos.mPos.x) + ":"
					+ String.valueOf(pt.x));
			if (Math.abs(mPointerPos.mPos.x - pt.x) >= Math
					.abs(mRenderer.getPageRect(ReadRenderer.PAGE_LEFT).left / 6.0f)) {
				// Bring the curling page back to the top.
				mRenderer.removeReadMesh(mPageCurl);
				mRenderer.addReadMesh(mPageCurl);
			}
		}

		requestRender();
	}

	/**
	 * Only READVIEW_RESULT_LOGINSUCCESS is handled. It posts LOGINFORSHOWUSERPAY with the optional
	 * "reason" extra as obj, and the callback uses that obj as the pay message only if it is a
	 * String.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case READVIEW_RESULT_LOGINSUCCESS: {
			Message msgmsg = new Message();
			msgmsg.what = READVIEW_MESSAGE_LOGINFORSHOWUSERPAY;
			if (data != null) {
				try {
					if (data.hasExtra("reason")) {
						msgmsg.obj = data.getStringExtra("reason");
					}
				} catch (Exception exception) {
				}
			}
			callback.sendMessage(msgmsg);
			break;
		}

		default: {
			break;
		}

		}
	}

	/**
	 * Resets per-gesture state at each press. Returning true is what makes the view keep receiving
	 * the rest of the gesture. lastreleasepoint is set to the right edge, which onDrawFrame treats
	 * as a full-width slide or push unless a scroll moves it.
	 */
	public boolean onDown(MotionEvent e) {
		MyLog.e("gesture", "onDown");
		mPointerPos.mPos.set(e.getX(), e.getY());
		// clickstartpt stays in raw screen coordinates. GetFlingPreNextType, the vertical-curl
		// check and the left-curl threshold in setCurlPos compare it with screen values.
		clickstartpt.set(e.getX(), e.getY());

		mRenderer.translate(mPointerPos.mPos);
		if (mEnableTouchPressure) {
			mPointerPos.mPressure = e.getPressure();
		} else {
			mPointerPos.mPressure = 0.8f;
		}
		lastreleasepoint = new PointF(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).right, e.getY());
		// downcnt is 1 and scrollcnt restarts at 0, so the no-next-page alert in onScroll fires on
		// the first scroll event of the gesture and not on each later one.
		downcnt = 1;
		scrollcnt = 0;
		return true;
	}

	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Ends a turn that onScroll started. It does nothing unless isonpaging is set, and it
	 * recomputes the direction from the final event first. For type 3 this is where the page
	 * actually changes, since ScrollClickPaging only marks the turn as started. It returns false
	 * in every case.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		MyLog.e("gesture", "onFling");

		if (isonpaging && application.getReadsetting() != null) {
			prenextmode = GetFlingPreNextType(e2);
			switch (application.getReadsetting().getPageTurnType()) {
			case 1: {

				PageCurlEnd();
				break;
			}
			case 2: {

				PagePingYiEnd();
				break;
			}
			case 3: {

				PageEasyChange(prenextmode);
				break;
			}
			case 4: {
				PageTuiEnd();
				break;
			}
			default:
				break;
			}
		}

		return false;
	}

	/**
	 * Runs for every move of a drag. Each call translates the new pointer, recomputes the
	 * direction against the press point and advances the turn. scrollcnt counts the events that
	 * had a direction.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		MyLog.e("gesture", "onScroll");
		if (application.getReadsetting() != null) {
			pagetuiright = (int) (mPageBitmapWidth - e2.getX());
			mPointerPos.mPos.set(e2.getX(), e2.getY());
			mRenderer.translate(mPointerPos.mPos);

			if (mEnableTouchPressure) {
				mPointerPos.mPressure = e2.getPressure();
			} else {
				mPointerPos.mPressure = 0.8f;
			}

			prenextmode = GetFlingPreNextType(e2);

			if (prenextmode > 0) {
				scrollcnt++;

				switch (prenextmode) {

				case PREE_EVENT_TYPE_NEXTPAGE: {
					// With no next page the turn is cancelled by clearing isonpaging and mAnimate.
					// The alert is shown only when scrollcnt equals downcnt, which is on the first
					// scroll event after onDown.
					if (!mPageProvider.HasNextPage()) {

						if (scrollcnt == downcnt) {
							mPageProvider.Alert_NoNextPage();
						}

						isonpaging = false;
						mAnimate = false;

						break;
					}
					ScrollClickPaging();
					break;
				}
				case PREE_EVENT_TYPE_PREPAGE: {
					// The first previous-page scroll asks the provider for the previous page and
					// marks the wait with isgetpreon. simpleorscrollclicktype 2 makes
					// SHOWPAGEONDOWNLOADFINSH resume through ScrollClickPaging. Later scroll
					// events either continue a running turn or show a wait toast. isgetpreon is
					// cleared at the end of onDrawFrame or by the GETPRECONTENTFAIL and
					// NOPRECONTENT messages.
					if (isgetpreon) {

						if (!isonpaging) {
							CustomToAst.ShowToast(context, "正在获取数据，请稍后");
						} else {
							ScrollClickPaging();
						}

					} else {
						simpleorscrollclicktype = 2;
						isgetpreon = true;
						mPageProvider.TurnToPrePage();
					}

					break;
				}
				default:
					break;
				}
			}
		}
		return false;

	}

	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Ignored while a turn is running. A tap in the central box (middle third both ways) toggles
	 * the settings popup, the left third asks for the previous page, and everything else turns to
	 * the next page. With a 900 x 1500 page, (450, 750) toggles the popup, (200, 750) goes back,
	 * and (450, 100) turns forward.
	 */
	public boolean onSingleTapUp(MotionEvent e) {

		// Types 2 and 4 get the right edge as release point below, so the tap produces a
		// full-width move. The other styles keep (0, 0) and do not read it.
		lastreleasepoint = new PointF(0, 0);

		boolean handled = false;

		if (!isonpaging) {

			if (application.getReadsetting() != null) {
				MyLog.e("单击",
						String.valueOf(e.getX()) + "_" + String.valueOf(e.getY()));
				// The bounds use integer division, so a width of 1000 gives 666 and 333 as the
				// column limits.
				if (e.getX() <= mPageBitmapWidth * 2 / 3
						&& e.getX() >= mPageBitmapWidth * 1 / 3
						&& e.getY() >= mPageBitmapHeight * 1 / 3
						&& e.getY() <= mPageBitmapHeight * 2 / 3) {

					if (isReadSettingView) {
						HideReadSettingView();
					} else {
						ShowReadSettingView();
					}

				} else {

					switch (application.getReadsetting().getPageTurnType()) {
					case 2: {
						lastreleasepoint = new PointF(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).right, e.getY());
						break;
					}
					case 4: {
						lastreleasepoint = new PointF(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).right, e.getY());
						break;
					}
					default:
						break;

					}
					prenextmode = PREE_EVENT_TYPE_NEXTPAGE;

					if (e.getX() <= mPageBitmapWidth / 3) {

						// A previous-page tap only starts the request and returns false. The turn
						// itself runs later through SimpleClickPaging when SHOWPAGEONDOWNLOADFINSH
						// arrives, because simpleorscrollclicktype is 1.
						if (isgetpreon) {

							CustomToAst.ShowToast(context, "正在获取数据，请稍后");

						} else {
							simpleorscrollclicktype = 1;
							isgetpreon = true;
							mPageProvider.TurnToPrePage();
							prenextmode = PREE_EVENT_TYPE_PREPAGE;
						}

						return handled;

					} else if (e.getX() >= mPageBitmapWidth * 2 / 3) {

						if (!mPageProvider.HasNextPage()) {
							mPageProvider.Alert_NoNextPage();
							return handled;
						} else {
							prenextmode = PREE_EVENT_TYPE_NEXTPAGE;
						}
					}

					// Reached for the right third and for the middle column outside the central
					// box, both with prenextmode NEXTPAGE. Each Begin method checks HasNextPage
					// again.
					SimpleClickPaging();
				}
				handled = true;
			}
		}

		return handled;
	}

	public void HideReadSettingView() {
		isReadSettingView = false;
		ReadSettingPopUp.HidePopup();

	}

	/**
	 * Any popup already showing is hidden before a new one is built. The new one is shown through
	 * the static ReadSettingPopUp.instance right after construction.
	 */
	public void ShowReadSettingView() {
		isReadSettingView = true;
		ReadSettingPopUp.HidePopup();

		new ReadSettingPopUp(context, callback, mWindowHeight);
		ReadSettingPopUp.instance.ShowPopupFormButtom(this);
		MyLog.e("设置窗口", "显示设置窗口");
	}

	/**
	 * A new GL surface starts without the textures uploaded earlier, so all three meshes have to
	 * reload theirs.
	 */
	public void onSurfaceCreated() {
		mPageRight.resetTexture();
		mPageCurl.resetTexture();
		mPageStart.resetTexture();
	}

	/**
	 * The size is stored on any change. It is pushed into the read setting, saved, and used to lay
	 * out the current page again only after the first page has loaded (isonread). Before that the
	 * new size is simply used by the first load.
	 */
	public void onPageSizeChanged(int width, int height) {
		if ((width != mPageBitmapWidth) || (height != mPageBitmapHeight)) {
			mPageBitmapWidth = width;
			mPageBitmapHeight = height;
			if (isonread && application.getReadsetting() != null) {

				application.getReadsetting().SetPagePara(mPageBitmapWidth,
						mPageBitmapHeight);
				application.getReadsetting().UpdateSetting(context);

				callback.sendEmptyMessage(READVIEW_MESSAGE_REQUESTRENDERREPEATONE);
			}
		}
	}

	/**
	 * Advances the release animation on each frame while mAnimate is set. Once the elapsed time
	 * reaches mAnimationDurationTime, the meshes are settled for the active style and all turn
	 * flags are cleared. Type 3 has no per-frame step, so its 200 ms only delays the reset.
	 */
	public void onDrawFrame() {
		if (mAnimate) {
			long currentTime = System.currentTimeMillis();
			if (currentTime >= (mAnimationStartTime + mAnimationDurationTime)) {
				switch (application.getReadsetting().getPageTurnType()) {
				case 1: {
					// At the end of a left curl, the mesh that curled in holds the previous page,
					// so it becomes mPageRight. The old static mesh is taken out of the renderer
					// as the new mPageCurl.
					if (mCurlState == CURL_LEFT) {
						// Switch curled page to left.
						ReadMesh tmp = mPageCurl;
						tmp.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
						tmp.setFlipTexture(false);
						tmp.reset();
						mPageCurl = mPageRight;
						mPageRight = tmp;
						mRenderer.removeReadMesh(mPageCurl);

					} else if (mCurlState == CURL_RIGHT) {
						mRenderer.removeReadMesh(mPageCurl);
					}
					break;
				}
				case 2: {
					// For a previous-page slide the mesh that slid in holds the new page, so the
					// two are swapped before the outgoing one is removed. For next,
					// PagePingYiBegin swapped them already.
					if (prenextmode == PREE_EVENT_TYPE_PREPAGE) {
						ReadMesh tmp = mPageRight;
						mPageRight = mPageCurl;
						mPageCurl = tmp;
						mPageRight.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
						mPageRight.setFlipTexture(false);
						mPageRight.reset();

						mRenderer.removeReadMesh(mPageCurl);
						mPageCurl.reset();

					} else if (prenextmode == PREE_EVENT_TYPE_NEXTPAGE) {
						mPageRight.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
						mPageRight.setFlipTexture(false);
						mPageRight.reset();

						mRenderer.removeReadMesh(mPageCurl);
						mPageCurl.reset();
					}
					break;
				}
				case 4: {
					// PageTuiBegin swaps the meshes for both directions, so both branches only
					// flatten mPageRight and drop mPageCurl.
					if (prenextmode == PREE_EVENT_TYPE_PREPAGE) {
						mPageRight.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
						mPageRight.setFlipTexture(false);
						mPageRight.reset();

						mRenderer.removeReadMesh(mPageCurl);
					} else if (prenextmode == PREE_EVENT_TYPE_NEXTPAGE) {
						mPageRight.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
						mPageRight.setFlipTexture(false);
						mPageRight.reset();

						mRenderer.removeReadMesh(mPageCurl);
					}
					break;
				}
				default:
					break;
				}

				// These resets re-enable taps and new turns. Clearing isgetpreon allows the next
				// previous-page request. The extra requestRender draws the settled meshes.
				mCurlState = CURL_NONE;
				mAnimate = false;
				isonpaging = false;

				if (isgetpreon) {
					isgetpreon = false;
				}

				MyLog.e("onDrawFrame", "mAnimate设置为false");

				requestRender();
			} else {

				// Each frame restarts from the release position and adds a fraction of the full
				// displacement, so frames do not add up errors.
				mPointerPos.mPos.set(mAnimationSource);
				MyLog.e("cur", "ondrawframe");

				// Runs from 1 at release down to 0 at the end. For example, 150 ms into a 600 ms
				// animation gives 0.75.
				float animationLeftTime = 1 - (float) (currentTime - mAnimationStartTime)
						/ (float) mAnimationDurationTime;

				MyLog.e("watch2", String.valueOf(currentTime) + "-"
						+ String.valueOf(mAnimationStartTime) + "-"
						+ String.valueOf(mAnimationDurationTime));

				switch (application.getReadsetting().getPageTurnType()) {
				case 1: {

					// t = 1 - L^3 (3 - 2L), with L the time left: 0 at release, 1 at the end.
					// Halfway, L = 0.5 gives slope 2 and t = 1 - 0.125 * 2 = 0.75.
					float slope = 3 - 2 * animationLeftTime;
					float t = 1 - animationLeftTime * animationLeftTime
							* animationLeftTime * (slope);
					mPointerPos.mPos.x += (mAnimationTarget.x - mAnimationSource.x)
							* t;
					mPointerPos.mPos.y += (mAnimationTarget.y - mAnimationSource.y)
							* t;

					MyLog.e(
							"cur",
							"curl:" + String.valueOf(t) + ":"
									+ String.valueOf(mAnimationTarget.x) + ","
									+ String.valueOf(mAnimationTarget.y) + ";"
									+ String.valueOf(mAnimationSource.x) + ","
									+ String.valueOf(mAnimationSource.y));

					MyLog.e(
							"watch3",
							String.valueOf(mPointerPos.mPos.x) + ":"
									+ String.valueOf(mPointerPos.mPos.y));

					updateCurlPos(mPointerPos);
					break;
				}
				case 2: {

					switch (prenextmode) {
					case PREE_EVENT_TYPE_PREPAGE: {
						// Linear motion towards the right edge. A release point still equal to the
						// right edge (tap or unmoved fling) starts from the left edge instead.
						// With left 0, right 1000 and 300 of 600 ms elapsed, x is 500. A release
						// at 400 gives 300 * 600 / 600 + 400 = 700.
						if (lastreleasepoint.x == mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).right) {
							mPointerPos.mPos
									.set((currentTime - mAnimationStartTime)
											* (mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).right - mRenderer
													.getPageRect(ReadRenderer.PAGE_RIGHT).left)
											/ mAnimationDurationTime
											+ mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).left,
											mPointerPos.mPos.y);

						} else {
							mPointerPos.mPos
									.set((currentTime - mAnimationStartTime)
											* (mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).right - lastreleasepoint.x)
											/ mAnimationDurationTime
											+ lastreleasepoint.x, mPointerPos.mPos.y);
						}
						break;
					}
					case PREE_EVENT_TYPE_NEXTPAGE: {

						// The width minus (right - release x) equals release x - left, so x moves
						// linearly from the release point to the left edge. With left 0, right
						// 1000 and a release at 700, x is 350 after 300 of 600 ms and 0 at the
						// end.
						mPointerPos.mPos
								.set(lastreleasepoint.x
										- (currentTime - mAnimationStartTime)
										* (mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).right
												- mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).left - (mRenderer
												.getPageRect(ReadRenderer.PAGE_RIGHT).right - lastreleasepoint.x))
										/ mAnimationDurationTime,
										mPointerPos.mPos.y);

						break;
					}
					default:
						break;

					}
					MyLog.e("平移", String.valueOf(mPointerPos.mPos.x));
					// Only mPageCurl follows the computed point in this style.
					PagePingYiOn(mPointerPos.mPos, prenextmode);
					break;
				}
				case 4: {

					switch (prenextmode) {
					case PREE_EVENT_TYPE_PREPAGE: {
						// Uses the same timing formulas as type 2, but PageTuiOn moves both
						// meshes, keeping them one page width apart.
						if (lastreleasepoint.x == mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).right) {
							mPointerPos.mPos
									.set((currentTime - mAnimationStartTime)
											* (mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).right - mRenderer
													.getPageRect(ReadRenderer.PAGE_RIGHT).left)
											/ mAnimationDurationTime
											+ mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).left,
											mPointerPos.mPos.y);

						} else {
							mPointerPos.mPos
									.set((currentTime - mAnimationStartTime)
											* (mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).right - lastreleasepoint.x)
											/ mAnimationDurationTime
											+ lastreleasepoint.x, mPointerPos.mPos.y);
						}
						break;
					}
					case PREE_EVENT_TYPE_NEXTPAGE: {
						if (lastreleasepoint.x == mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).right) {
							lastreleasepoint.x = mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).left
									+ mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).right
									- mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).left;
						}
						mPointerPos.mPos
								.set(lastreleasepoint.x
										- (currentTime - mAnimationStartTime)
										* (mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).right
												- mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).left - (mRenderer
												.getPageRect(ReadRenderer.PAGE_RIGHT).right - lastreleasepoint.x))
										/ mAnimationDurationTime,
										mPointerPos.mPos.y);

						break;
					}
					default:
						break;

					}
					// Both meshes are repositioned from this point on each frame.
					PageTuiOn(mPointerPos.mPos, prenextmode);
					break;
				}
				default:
					break;
				}

			}
		}

	}

	/**
	 * Runs a whole turn from one tap: Begin sets up the meshes and End starts the release
	 * animation at once. When a Begin finds no next page it clears isonpaging and leaves
	 * mCurlState unchanged, and End then does nothing unless mCurlState still holds a direction
	 * from before.
	 */
	private void SimpleClickPaging() {
		isonpaging = true;
		switch (application.getReadsetting().getPageTurnType()) {
		case 1: {
			PageCurlBegin(prenextmode);
			PageCurlEnd();
			break;
		}
		case 2: {
			PagePingYiBegin(prenextmode);
			PagePingYiEnd();
			break;
		}
		case 3: {
			PageEasyChange(prenextmode);
			break;

		}
		case 4: {
			PageTuiBegin(prenextmode);
			PageTuiEnd();
			break;
		}

		default:
			break;

		}
	}

	/**
	 * The first scroll event of a turn calls Begin and later ones move the page with the finger.
	 * For types 2 and 4, lastreleasepoint follows the pointer, so the release animation starts
	 * where the finger is.
	 */
	private void ScrollClickPaging() {
		switch (application.getReadsetting().getPageTurnType()) {
		case 1: {
			MyLog.e("翻页滑动", String.valueOf(mAnimate));
			if (isonpaging) {
				PageCurlOn();
			} else {
				isonpaging = true;
				PageCurlBegin(prenextmode);
			}
			break;
		}
		case 2: {
			MyLog.e("平移", String.valueOf(isonpaging));
			if (isonpaging) {
				lastreleasepoint = mPointerPos.mPos;
				PagePingYiOn(mPointerPos.mPos, prenextmode);
			} else {
				isonpaging = true;
				PagePingYiBegin(prenextmode);
			}
			break;
		}
		case 3: {
			// Type 3 only marks the turn as running here. The page change happens in
			// PageEasyChange when onFling arrives.
			isonpaging = true;
			break;
		}
		case 4: {
			MyLog.e("推动滑动", String.valueOf(isonpaging));
			if (isonpaging) {
				lastreleasepoint = mPointerPos.mPos;
				PageTuiOn(mPointerPos.mPos, prenextmode);
			} else {
				isonpaging = true;
				PageTuiBegin(prenextmode);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Replaces the page on mPageRight directly, with no movement. A NEXTPAGE call that has a next
	 * page falls through into default because its if holds the only break. A missing next page
	 * alerts and stops, and PREPAGE goes straight to default. mAnimate with 200 ms lets
	 * onDrawFrame's end branch clear isonpaging afterwards.
	 */
	private void PageEasyChange(Integer InOrOUt) {
		switch (InOrOUt) {
		case PREE_EVENT_TYPE_NEXTPAGE: {
			if (!mPageProvider.HasNextPage()) {
				mPageProvider.Alert_NoNextPage();
				isonpaging = false;
				break;
			}
		}
		default: {

			mAnimate = true;
			mAnimationDurationTime = 200;
			updatePage(mPageRight.getTexturePage(), InOrOUt, false);
			mPageRight.setFlipTexture(false);
			mPageRight.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
			mPageRight.reset();

			// Removing both meshes before re-adding mPageRight leaves it as the only page mesh in
			// the renderer.
			mRenderer.removeReadMesh(mPageRight);
			mRenderer.removeReadMesh(mPageCurl);

			mRenderer.addReadMesh(mPageRight);
			requestRender();
		}
		}
	}

	private void PageCurlBegin(Integer InOrOUt) {
		RectF rMargins = mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT);
		mDragStartPos.set(mPointerPos.mPos);

		if (mDragStartPos.y > rMargins.top) {
			mDragStartPos.y = rMargins.top;
		} else if (mDragStartPos.y < rMargins.bottom) {
			mDragStartPos.y = rMargins.bottom;
		}

		// A previous-page curl starts from the left edge and runs 900 ms. A next-page curl starts
		// from the right edge and runs 600 ms, and is cancelled with an alert when the provider
		// has no next page.
		switch (InOrOUt) {
		case PREE_EVENT_TYPE_PREPAGE: {

			mAnimationDurationTime = 900;
			mDragStartPos.x = rMargins.left;
			startCurl(CURL_LEFT);

			break;
		}
		case PREE_EVENT_TYPE_NEXTPAGE: {
			mAnimationDurationTime = 600;
			mDragStartPos.x = rMargins.right;
			if (!mPageProvider.HasNextPage()) {
				mPageProvider.Alert_NoNextPage();
				isonpaging = false;
				mAnimate = false;
			} else {
				startCurl(CURL_RIGHT);

			}
			break;
		}
		default:
			break;
		}
	}

	private void PageCurlOn() {
		MyLog.e("cur", "pagecurlon");
		updateCurlPos(mPointerPos);
	}

	/**
	 * Chooses where the released curl goes. If the pointer is right of the drag start the page
	 * returns to the right edge, otherwise it goes to the left edge. A previous-page curl starts
	 * at the left edge, so any release right of it ends at the right edge. A next-page curl starts
	 * at the right edge, so a release inside the page ends at the left edge.
	 */
	private void PageCurlEnd() {
		RectF rMargins = mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT);

		if ((mCurlState == CURL_LEFT) || (mCurlState == CURL_RIGHT)) {
			mAnimationSource.set(mPointerPos.mPos);
			mAnimationStartTime = System.currentTimeMillis();
			if (mAnimationSource.x > mDragStartPos.x) {
				// Restore to the right margin.
				mAnimationTarget.set(mDragStartPos);
				mAnimationTarget.x = mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).right;

			} else {
				// Curl to left
				mAnimationTarget.set(mDragStartPos);
				mAnimationTarget.x = rMargins.left;
			}
			mAnimate = true;
			requestRender();
		}
	}

	/**
	 * mCurlState only records direction here. For next, the swap puts the incoming page on the
	 * static mPageRight while mPageCurl keeps the current page and is moved off. For previous,
	 * mPageCurl receives the previous page and is moved in over the unchanged mPageRight.
	 */
	private void PagePingYiBegin(Integer InOrOUt) {
		MyLog.e("平移", "begin");
		switch (InOrOUt) {
		case PREE_EVENT_TYPE_PREPAGE: {

			mCurlState = CURL_LEFT;

			break;
		}
		case PREE_EVENT_TYPE_NEXTPAGE: {

			if (!mPageProvider.HasNextPage()) {
				mPageProvider.Alert_NoNextPage();
				isonpaging = false;
				mAnimate = false;
				return;
			} else {
				mCurlState = CURL_RIGHT;

			}
			break;
		}
		default:
			break;
		}

		if (InOrOUt == PREE_EVENT_TYPE_NEXTPAGE) {
			ReadMesh tmp = mPageRight;
			mPageRight = mPageCurl;
			mPageCurl = tmp;
		}

		mAnimationDurationTime = 600;

		mPageCurl.setFlipTexture(false);
		mPageCurl.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
		mPageCurl.reset();
		mPageCurl.setTag("pagecurl");

		// Fills the mesh that will show the new page: mPageRight after the swap for next, and
		// mPageCurl for previous.
		if (InOrOUt == PREE_EVENT_TYPE_NEXTPAGE) {
			updatePage(mPageRight.getTexturePage(), InOrOUt, false);
		} else {
			updatePage(mPageCurl.getTexturePage(), InOrOUt, false);
		}

		mPageRight.setFlipTexture(false);
		mPageRight.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
		mPageRight.reset();
		mPageRight.setTag("pageright");

		// Removing first prevents duplicate entries. mPageCurl is added after mPageRight.
		mRenderer.removeReadMesh(mPageRight);
		mRenderer.removeReadMesh(mPageCurl);

		mRenderer.addReadMesh(mPageRight);
		mRenderer.addReadMesh(mPageCurl);
	}

	/**
	 * Both directions do the same thing: only mPageCurl is moved to pos by ReadMesh.Tui.
	 */
	private void PagePingYiOn(PointF pos, int InOrOUt) {
		MyLog.e("平移", "on");

		switch (InOrOUt) {
		case PREE_EVENT_TYPE_PREPAGE: {
			mPageCurl.Tui(pos);

			break;
		}
		case PREE_EVENT_TYPE_NEXTPAGE: {
			mPageCurl.Tui(pos);

			break;

		}
		default:
			break;
		}

		requestRender();
	}

	/**
	 * Same release rule as PageCurlEnd. mDragStartPos is not set in this style's Begin method, so
	 * it holds whatever the last curl or its initial (0, 0) left there.
	 */
	private void PagePingYiEnd() {
		MyLog.e("平移", "end");
		RectF rMargins = mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT);

		if ((mCurlState == CURL_LEFT) || (mCurlState == CURL_RIGHT)) {
			mAnimationSource.set(mPointerPos.mPos);
			mAnimationStartTime = System.currentTimeMillis();
			if (mAnimationSource.x > mDragStartPos.x) {
				// Restore to the right margin.
				mAnimationTarget.set(mDragStartPos);
				mAnimationTarget.x = mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).right;

			} else {
				// Move to left
				mAnimationTarget.set(mDragStartPos);
				mAnimationTarget.x = rMargins.left;
			}
			mAnimate = true;
			requestRender();
		}
	}

	/**
	 * Unlike PagePingYiBegin, the meshes are swapped for both directions, so mPageRight receives
	 * the new page while mPageCurl keeps the current one. Both are flattened over the right page
	 * rectangle, with mPageCurl added before mPageRight.
	 */
	private void PageTuiBegin(Integer InOrOUt) {
		MyLog.e("推动", "begin");

		switch (InOrOUt) {
		case PREE_EVENT_TYPE_PREPAGE: {

			mCurlState = CURL_LEFT;

			break;
		}
		case PREE_EVENT_TYPE_NEXTPAGE: {

			if (!mPageProvider.HasNextPage()) {
				mPageProvider.Alert_NoNextPage();
				isonpaging = false;
				mAnimate = false;
				return;
			} else {
				mCurlState = CURL_RIGHT;

			}
			break;
		}
		default:
			break;
		}

		{
			ReadMesh tmp = mPageRight;
			mPageRight = mPageCurl;
			mPageCurl = tmp;
		}

		mAnimationDurationTime = 600;

		mPageCurl.setFlipTexture(false);
		mPageCurl.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
		mPageCurl.reset();
		mPageCurl.setTag("pagecurl");

		updatePage(mPageRight.getTexturePage(), InOrOUt, false);

		mPageRight.setFlipTexture(false);
		mPageRight.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
		mPageRight.reset();
		mPageRight.setTag("pageright");

		mRenderer.removeReadMesh(mPageRight);
		mRenderer.removeReadMesh(mPageCurl);

		mRenderer.addReadMesh(mPageCurl);

		mRenderer.addReadMesh(mPageRight);
	}

	/**
	 * Moves both meshes with a one-page-width gap. For previous, mPageRight sits at pos and
	 * mPageCurl one width to its right. For next, mPageCurl sits at pos and mPageRight follows one
	 * width to the right. With a width of 1000 and pos.x 300, the second mesh is placed at 1300.
	 */
	private void PageTuiOn(PointF pos, int InOrOUt) {
		MyLog.e("推动", "on");

		switch (InOrOUt) {
		case PREE_EVENT_TYPE_PREPAGE: {

			PointF temright = new PointF();
			RectF pageRect = mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT);
			temright.set(pageRect.right - pageRect.left + pos.x, pos.y);
			mPageCurl.Tui(temright);
			mPageRight.Tui(pos);

			break;
		}
		case PREE_EVENT_TYPE_NEXTPAGE: {
			mPageCurl.Tui(pos);

			PointF tempcurl = new PointF();
			RectF pageRect = mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT);
			tempcurl.set(pageRect.right - pageRect.left + pos.x, pos.y);

			mPageRight.Tui(tempcurl);

			break;

		}
		default:
			break;
		}

		requestRender();
	}

	/**
	 * Same release rule as PageCurlEnd: a release right of mDragStartPos returns to the right
	 * edge, any other release goes to the left edge.
	 */
	private void PageTuiEnd() {
		MyLog.e("推动", "end");
		RectF rMargins = mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT);

		if ((mCurlState == CURL_LEFT) || (mCurlState == CURL_RIGHT)) {
			mAnimationSource.set(mPointerPos.mPos);
			mAnimationStartTime = System.currentTimeMillis();
			if (mAnimationSource.x > mDragStartPos.x) {
				// Restore to the right margin.
				mAnimationTarget.set(mDragStartPos);
				mAnimationTarget.x = mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).right;

			} else {
				// Push to left
				mAnimationTarget.set(mDragStartPos);
				mAnimationTarget.x = rMargins.left;
			}
			mAnimate = true;
			requestRender();
		}
	}

	/**
	 * Loads and stacks the meshes for a curl. For CURL_LEFT, mPageCurl gets the previous page and
	 * is added before mPageRight (setCurlPos re-adds it later). For CURL_RIGHT, the swap makes
	 * mPageRight hold the next page while mPageCurl keeps the current page to curl away. The
	 * literals 1 and 2 equal PREE_EVENT_TYPE_PREPAGE and PREE_EVENT_TYPE_NEXTPAGE.
	 */
	private void startCurl(int page) {
		switch (page) {

		case CURL_LEFT: {
			updatePage(mPageCurl.getTexturePage(), 1, false);

			mPageCurl.setFlipTexture(false);

			mRenderer.removeReadMesh(mPageRight);
			mRenderer.removeReadMesh(mPageCurl);

			mRenderer.addReadMesh(mPageCurl);
			mRenderer.addReadMesh(mPageRight);

			mCurlState = CURL_LEFT;
			break;
		}

		case CURL_RIGHT: {
			// Swap meshes
			ReadMesh tmp = mPageRight;
			mPageRight = mPageCurl;
			mPageCurl = tmp;

			if (mPageProvider.HasNextPage()) {
				updatePage(mPageRight.getTexturePage(), 2, false);

				mPageRight.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
				mPageRight.setFlipTexture(false);
				mPageRight.reset();

				mRenderer.removeReadMesh(mPageRight);
				mRenderer.removeReadMesh(mPageCurl);

				mRenderer.addReadMesh(mPageRight);

			} else {
				mRenderer.removeReadMesh(mPageRight);
				mRenderer.removeReadMesh(mPageCurl);

			}
			mPageCurl.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
			mPageCurl.setFlipTexture(false);
			mPageCurl.reset();

			// Add meshes to renderer
			mRenderer.addReadMesh(mPageCurl);

			mCurlState = CURL_RIGHT;

			break;
		}

		default:
			return;
		}

	}

	/**
	 * Turns the pointer into a curl position, direction and radius for setCurlPos. The radius
	 * starts as a third of the page width times (1 - pressure). A width of 900 with pressure 0.8
	 * gives 300 * 0.2 = 60, and the half-circle width is then pi * 60, about 188.5.
	 */
	private void updateCurlPos(PointerPosition pointerPos) {

		float downmusu = 3;
		double cFactor = (mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).width() / downmusu)
				* Math.max(1.0f - pointerPos.mPressure, 0.0f);

		mCurlPos.set(pointerPos.mPos);

		if (mCurlState == CURL_RIGHT) {
			mCurlDir.x = mCurlPos.x - mDragStartPos.x;
			mCurlDir.y = mCurlPos.y - mDragStartPos.y;
			float dist = (float) Math.sqrt(mCurlDir.x * mCurlDir.x
					+ mCurlDir.y * mCurlDir.y);
			float pageWidth = mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).width();

			double halfCircleWidth = Math.PI * cFactor;
			// Shrinks the curl near the end of a long drag. Width 900 allows up to 1800 - 188.5 =
			// 1611.5. A drag of 1700 cuts the half-circle to 100 and the radius to about 31.8.
			if (dist > pageWidth * 2 - halfCircleWidth) {
				halfCircleWidth = Math.max(pageWidth * 2 - dist, 0.0f);
				cFactor = halfCircleWidth / Math.PI;
			}

			// Past the bend, the curl line sits halfway between the start and the pointer, less
			// the half circle. A drag of 400 with a half-circle of 188.5 shifts it back by 105.8.
			// In single-page mode the radius is also capped at pos.x - left, so 40 pixels from the
			// edge gives 40.
			if (dist >= halfCircleWidth) {
				// The point is on the cylinder flat area.
				double translateDist = (dist - halfCircleWidth) / 2.0;

				if (mViewMode == SHOW_TWO_PAGES) {
					// Calculate translation to 'drag' the page correctly with
					// dragging point.
					mCurlPos.x -= mCurlDir.x * translateDist / dist;
				} else {
					// Limit the radius to the distance from the left page
					// edge.
					cFactor = Math.max(Math.min(mCurlPos.x
							- mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).left, cFactor), 0);

				}

				mCurlPos.y -= translateDist * mCurlDir.y / dist;

			} else {
				// The point is on the cylinder bended area.

				double translateDist = Math.sin(Math.sqrt(dist
						/ halfCircleWidth)
						* Math.PI) * cFactor;

				mCurlPos.x += mCurlDir.x * translateDist / dist;
				mCurlPos.y += translateDist * mCurlDir.y / dist;

			}

		} else if (mCurlState == CURL_LEFT) {
			// Left side curl.

			cFactor = Math.max(Math.min(mCurlPos.x
					- mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).left, cFactor), 0);

			// For a left curl the radius is capped by the distance to the left edge, and x is
			// pulled left by at most the gap to the right edge. With right 900, x 850 and radius
			// 60, x moves by min(50, 60) = 50 to 800.
			float right = mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT).right;
			mCurlPos.x = (float) (mCurlPos.x - Math.min(right - mCurlPos.x,
					cFactor));
			mCurlDir.x = mCurlPos.x + mDragStartPos.x;
			mCurlDir.y = mCurlPos.y - mDragStartPos.y;

		}

		// With this setting, a press in the middle third of the height (between 500 and 1000 for
		// 1500 pixels) gets a purely horizontal curl direction.
		if (application.getReadsetting().isPageTurnVerticalWhenCurlAndMidClick()) {
			if (clickstartpt.y < mPageBitmapHeight * 2 / 3
					&& clickstartpt.y > mPageBitmapHeight * 1 / 3) {
				mCurlDir.y = 0;
			}
		}
		setCurlPos(mCurlPos, mCurlDir, cFactor);
	}

	/**
	 * Clears the page, then asks the provider to draw it at the current page size. pagemode is 1
	 * or 2 for previous or next in the turn paths, and 3 or 4 in the callback and setting paths.
	 * ispreon is true only from UPDATEREADVIEW.
	 */
	private void updatePage(ReadPage page, int pagemode, Boolean ispreon) {
		page.reset();
		mPageProvider.updatePage(page, mPageBitmapWidth, mPageBitmapHeight,
				pagemode, ispreon);
	}

	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);
	}

	/**
	 * 事件
	 */
	private Integer GetFlingPreNextType(MotionEvent e2) {
		// Decides the turn direction. In first-position mode a press in the left third means
		// previous whatever the movement, and other presses default to next. Otherwise, moving
		// left or not at all means next and moving right means previous. For a width of 900, a
		// press at 200 is previous in first-position mode, but only if dragged right in the other
		// mode.
		Integer tempmode = PREE_EVENT_TYPE_NEXTPAGE;
		if (application.getReadsetting().isPageTypeOnlyByFirstPos()) {
			if (clickstartpt.x <= mPageBitmapWidth / 3) {
				tempmode = PREE_EVENT_TYPE_PREPAGE;
			} else if (clickstartpt.x >= mPageBitmapWidth * 2 / 3
					&& e2.getX() <= clickstartpt.x) {
				tempmode = PREE_EVENT_TYPE_NEXTPAGE;
			}
		} else {
			if (e2.getX() <= clickstartpt.x) {
				tempmode = PREE_EVENT_TYPE_NEXTPAGE;
			} else {
				tempmode = PREE_EVENT_TYPE_PREPAGE;
			}
		}

		return tempmode;
	}

	/**
	 * 图片背景设置
	 */
	private void SetStartBackGround(ReadMesh readmesh) {
		// Runs only when picture opening is enabled, the mesh has a page and the page size is
		// known. A random picture from a folder under LeDuUtil.GetAppFold is scaled on each axis
		// separately, so the aspect is not kept. A 540 x 960 picture on a 1080 x 1920 page gets
		// scale 2 on both axes. Both texture sides are set, and any exception shows an alert with
		// its message and clears the texture.
		if (readmesh != null && readmesh.getTexturePage() != null) {
			if (application.getUsepictoopenbook()) {
				Bitmap backgroundbitmap = null;
				try {
					if (mPageBitmapWidth > 0 && mPageBitmapHeight > 0) {
						backgroundbitmap = Bitmap.createBitmap(mPageBitmapWidth,
								mPageBitmapHeight, Bitmap.Config.ARGB_4444);
						backgroundbitmap.eraseColor(Color.WHITE);

						Canvas canvas = new Canvas(backgroundbitmap);
						Bitmap sourBitmap = LeDuUtil
								.GetRandomDownloadPicBitmap(
										context,
										LeDuUtil.GetAppFold(context)
												+ "bizhi/");
						if (sourBitmap != null) {
							Bitmap tempbitmap = null;
							Matrix matrix = new Matrix();
							float wscale = mPageBitmapWidth
									/ (float) sourBitmap.getWidth();
							float hscale = mPageBitmapHeight
									/ (float) sourBitmap.getHeight();
							matrix.postScale(wscale, hscale);
							tempbitmap = Bitmap.createBitmap(sourBitmap, 0, 0,
									sourBitmap.getWidth(),
									sourBitmap.getHeight(), matrix, true);
							canvas.drawBitmap(tempbitmap, 0, 0, null);
							readmesh.getTexturePage().setTexture(
									backgroundbitmap, 1);
							readmesh.getTexturePage().setTexture(
									backgroundbitmap, 2);
							readmesh.setFlipTexture(false);
							readmesh.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
							readmesh.reset();
						}

					}
				} catch (Exception e) {
					new AlertDialogPopUp(context,
							AlertDialogInfo.BuildNoticeAlertDialog("tishi",
									e.getMessage())).ShowPopupFormButtom(this);
					readmesh.resetTexture();
					readmesh.setFlipTexture(false);
					readmesh.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
					readmesh.reset();

				}
			}

		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param handler
	 */

	public void InitReadView(Context context, Handler handler) {
		// Public entry point. application must be set before the first focus gain and handler
		// before any message that forwards to it. The private overload then builds the renderer,
		// detector and meshes.
		this.handler = handler;
		this.application = (CustumApplication) context.getApplicationContext();
		InitReadView(context);
	}

	/**
	 * 更新默认页面
	 */
	public void UpdateDefaultPage() {
		// Shows the start mesh and a loading popup, then has the provider read the book on a
		// worker thread, reporting through callback. The FIRSTPAGELOADED case later swaps
		// mPageRight in and removes mPageStart.
		SetStartBackGround(mPageStart);
		mRenderer.removeReadMesh(mPageRight);
		mRenderer.removeReadMesh(mPageCurl);
		mRenderer.addReadMesh(mPageStart);
		requestRender();

		if (application.getUsepictoopenbook()) {
			// Restamping here is what lets PageStartRequestRender hold the first page back for up
			// to 5000 ms after the start picture appears.
			pagestarttime = System.currentTimeMillis();
			new LoadingRetanglePopUp(context).ShowPopupFormButtom(this);
		} else {
			new LoadingPopUp(context).ShowPopup(this);
		}

		if (handler != null) {
			handler.sendEmptyMessage(READVIEW_MESSAGE_REQUESTRENDERREPEATONE);
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the UI thread and reads the page size at thread start. Results come
				// back only through messages on callback.
				mPageProvider.ReadBook(mPageBitmapWidth, mPageBitmapHeight,
						callback);

			}
		}).start();
	}

	/**
	 * Delays the first-page frame until timespace has passed since pagestarttime. In picture mode,
	 * 1200 ms elapsed out of 5000 reposts UPDATEREADVIEWREQUESTRENDER after 3800 ms. In the other
	 * mode pagestarttime is the view's construction time, so the 100 ms has usually passed
	 * already.
	 */
	private void PageStartRequestRender() {

		Long nowtime = System.currentTimeMillis();
		int timespace = 100;
		if (application.getUsepictoopenbook()) {
			timespace = 5000;
		}
		if ((nowtime - pagestarttime) > timespace) {
			requestRender();
		} else {

			Long tempint = timespace - (nowtime - pagestarttime);

			// The else branch means the elapsed time is at most timespace, so this only catches
			// equality. Exactly 5000 ms elapsed gives 0, replaced by 10 ms.
			if (tempint <= 0) {
				tempint = (long) 10;
			}

			callback.sendEmptyMessageDelayed(READVIEW_MESSAGE_UPDATEREADVIEWREQUESTRENDER,
					tempint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}

	/**
	 * Every touch goes to gd, whose callbacks above drive all paging.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return gd.onTouchEvent(event);
	}

	/**
	 * On each focus gain, measures the visible frame, makes sure a read setting exists (stored
	 * first, then defaults) and saves it with the current page size. The first focus gain also
	 * starts the book load through UpdateDefaultPage.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
			((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

			Rect frame = new Rect();
			((Activity) context).getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			int visibleWidth = frame.width();
			int visibleHeight = mWindowHeight = frame.height();

			// The frame size is used only until a real page size is known. Later page sizes come
			// from onPageSizeChanged.
			if (mPageBitmapWidth == -1 || mPageBitmapHeight == -1) {
				mPageBitmapWidth = visibleWidth;
				mPageBitmapHeight = visibleHeight;
			}

			if (application.getReadsetting() == null) {
				LocalData.getInstance(context).GetReadSetting(context);
				if (application.getReadsetting() == null) {
					BookReadSetting setting = new BookReadSetting();
					application.setReadsetting(setting);
					application.getReadsetting().SetDefault(context,
							mPageBitmapWidth, mPageBitmapHeight);
				}
			}
			application.getReadsetting().SetPagePara(mPageBitmapWidth,
					mPageBitmapHeight);
			application.getReadsetting().UpdateSetting(context);
			application.getReadsetting().setIsfromsave(false);

			// isloaddefault keeps later focus changes from reloading the book.
			if (!isloaddefault) {
				isloaddefault = true;
				UpdateDefaultPage();
			}
		}
	}

	/**
	 * READ 处理
	 */

	private static final int SET_CURL_TO_LEFT = 1;
	private static final int SET_CURL_TO_RIGHT = 2;
	/**
	 * Message codes for callback. The ones that are not private can be used by other classes in
	 * com.dorvotra.read, and some codes are also forwarded unchanged to the outer handler.
	 */
	static final int READVIEW_MESSAGE_FIRSTPAGELOADED = 10000024; // 首页内容准备完成
	static final int READVIEW_MESSAGE_FIRSTPAGELOADFAIL = 10000025; // 首页内容获取失败

	private static final int READVIEW_MESSAGE_BACKPRESSED = 10000042; // 返回键
	private static final int READVIEW_MESSAGE_YINGYONGBUTTON = 10000043; // 应用按钮
	private static final int READVIEW_MESSAGE_BUYBUTTON = 10000044; // 订阅按钮
	private static final int READVIEW_MESSAGE_MAKEBOOKMARK = 10000045; // 添加标签按钮
	private static final int READVIEW_MESSAGE_DOWNLOADBUTTON = 10000046; // 下载按钮
	private static final int READVIEW_MESSAGE_LUCKBUTTON = 10000047; // 魔法道具
	private static final int READVIEW_MESSAGE_DISPLAYSETTINGBUTTON = 10000048; // 显示设置
	private static final int READVIEW_MESSAGE_SHOWBOOKMARK = 10000049; // 显示标签
	static final int READVIEW_MESSAGE_MAKEBOOKMARKSUCCESS = 10000050; // 标签添加成功
	static final int READVIEW_MESSAGE_MAKEBOOKMARKFAIL = 10000051; // 标签添加失败
	static final int READVIEW_MESSAGE_GETBOOKCONTENTDISPLAYFAIL = 10000052; // 得到章节内容失败
	static final int READVIEW_MESSAGE_UPDATEREADVIEW = 10000053; // 刷新readview
	static final int READVIEW_MESSAGE_SHOWPAGEONDOWNLOADFINSH = 10000054; // 下载完成刷新页面
	static final int READVIEW_MESSAGE_GETPRECONTENTFAIL = 10000055; // 获取上一内容失败
	static final int READVIEW_MESSAGE_GETPRECONTENTBUSY = 10000056; // 获取上一内容繁忙
	static final int READVIEW_MESSAGE_GETPRECONTENTSTART = 10000057; // 开始获取上一内容
	static final int READVIEW_MESSAGE_NOPRECONTENT = 10000058; // 没有上一内容
	private static final int READVIEW_MESSAGE_SETTINGBUTTON = 10000059; // 设置按钮
	private static final int READVIEW_MESSAGE_FONTMANAGER = 10000061; // 字体管理
	private static final int READVIEW_MESSAGE_UPDATEREADVIEWREQUESTRENDER = 10000063; // 请求重绘

	private static final int READVIEW_MESSAGE_JUMPTOBOOKMARK = 10000073; // 跳转到标签
	private static final int READVIEW_MESSAGE_BOOKBUY = 10000074; // 订阅书本结果
	private static final int READVIEW_MESSAGE_BOOKBUYFAIL = 10000076; // 订阅书本失败
	private static final int READVIEW_MESSAGE_BOOKBUYPROFIFAIL = 10000077; // 获取书籍订阅信息失败
	private static final int READVIEW_MESSAGE_CHAPTERBUYFAIL_CHAPTER = 10000075; // 订阅章节失败
	private static final int READVIEW_MESSAGE_CHAPTERBUY_CHAPTER = 10000078; // 订阅章节结果
	private static final int READVIEW_MESSAGE_CHAPTERBUYFAIL_CHAPTER1 = 10000079; // 订阅章节失败
	private static final int READVIEW_MESSAGE_UPDATESETTINGBRIGHTNESS = 10000080; // 更新亮度
	private static final int READVIEW_MESSAGE_REQUESTRENDERREPEAT = 10000081;
	private static final int READVIEW_MESSAGE_REQUESTRENDERREPEATONE = 10000082;
	private static final int READVIEW_MESSAGE_REQUESTRENDERALONE = 10000084; // 重新渲染
	private static final int READVIEW_MESSAGE_USERMONEYNOTENOUGHFORCHAPTERBUY = 10000086; // 乐读币不足
	private static final int READVIEW_MESSAGE_USERMONEYNOTENOUGHFORBOOKBUY = 10000085; // 乐读币不足

	static final int READVIEW_MESSAGE_BUYREADPROBLEM = 10000087; // 购阅出错

	private static final int READVIEW_MESSAGE_LOGINFORSHOWUSERPAY = 10000100; // 登录显示充值
	/**
	 * Compared with the resultCode, not the requestCode, in onActivityResult.
	 */
	private static final int READVIEW_RESULT_LOGINSUCCESS = 10000026; // 登录成功

	/**
	 * Direction codes, also passed to updatePage as pagemode and to the Begin and easy-change
	 * methods as InOrOUt.
	 */
	private static final int PREE_EVENT_TYPE_PREPAGE = 1; // 点击了上一页
	private static final int PREE_EVENT_TYPE_NEXTPAGE = 2; // 点击了下一页

	/**
	 * Initialised when the view is built and restamped only in picture mode by UpdateDefaultPage.
	 */
	private Long pagestarttime = System.currentTimeMillis();

	/**
	 * Tracks whether the settings popup is showing, so the central tap zone can toggle it and
	 * TurnPage can close it.
	 */
	private boolean isReadSettingView = false;

	private CustumApplication application = null;

	private CommandHelper commandhelper;
	private GestureDetector gd;
	private Context context;
	private Handler handler;
	/**
	 * Screen-coordinate press point from onDown, shared by GetFlingPreNextType, updateCurlPos and
	 * setCurlPos.
	 */
	private PointF clickstartpt = new PointF(0, 0);
	/**
	 * Set when a turn begins and cleared at the end of onDrawFrame's animation or when a Begin
	 * finds no next page. While set, taps are ignored and scroll events continue the turn.
	 */
	private boolean isonpaging = false;

	private int pagetuiright = 0;
	/**
	 * Start x for the release movement of types 2 and 4. The right edge means a full-width move,
	 * and (0, 0) is the reset value from onSingleTapUp.
	 */
	private PointF lastreleasepoint = new PointF(0, 0);

	private boolean isloaddefault = false;

	// 事件变量
	private int scrollcnt = 0;
	/**
	 * Paired with scrollcnt so onScroll can tell the first scroll event of a gesture apart.
	 */
	private int downcnt = 0;

	/**
	 * Records which path asked for the previous page (1 tap, 2 scroll), so SHOWPAGEONDOWNLOADFINSH
	 * resumes the same one. 0 means none yet.
	 */
	private int simpleorscrollclicktype = 0;
	private int prenextmode = PREE_EVENT_TYPE_NEXTPAGE;
	/**
	 * True while a previous-page request is pending. It blocks new requests until the turn ends or
	 * a fail or no-content message arrives.
	 */
	private Boolean isgetpreon = false;
	private Boolean isonread = false;

	/**
	 * Built while the view is constructed, so it uses that thread's Looper. Overriding
	 * dispatchMessage means every message goes only through this switch, and a posted Runnable
	 * would not be run.
	 */
	private Handler callback = new Handler() {

		@Override
		public void dispatchMessage(Message message) {

			switch (message.what) {

			// Shows the first page. mPageRight is filled and added, the background goes
			// transparent, both loading popups close and the start mesh is dropped. isonread then
			// enables relayout on size changes, and the frame request waits through
			// PageStartRequestRender.
			case READVIEW_MESSAGE_FIRSTPAGELOADED: {
				updatePage(mPageRight.getTexturePage(), PREE_EVENT_TYPE_NEXTPAGE,
						false);

				mPageRight.setFlipTexture(false);
				mPageRight.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
				mPageRight.reset();

				mRenderer.addReadMesh(mPageRight);

				setBackgroundColor(Color.TRANSPARENT);

				LoadingRetanglePopUp.HidePopup();
				LoadingPopUp.HidePopup();

				mRenderer.removeReadMesh(mPageStart);
				isonread = true;

				PageStartRequestRender();

				break;
			}
			// Shows the failure locally and forwards the same code to the outer handler.
			case READVIEW_MESSAGE_FIRSTPAGELOADFAIL: {
				LoadingPopUp.HidePopup();
				CustomToAst.ShowToast(context, "获取章节内容失败，请稍后再试");
				handler.sendEmptyMessage(READVIEW_MESSAGE_FIRSTPAGELOADFAIL);
				break;
			}
			case READVIEW_MESSAGE_FONTMANAGER: { // 字体管理
				HideReadSettingView();
				Intent intent = new Intent(context, FontManageActivity.class);
				context.startActivity(intent);
				break;
			}
			case READVIEW_MESSAGE_UPDATEREADVIEWREQUESTRENDER: { // 刷新阅读视图
				requestRender();
				break;
			}
			// Rebuilds the view with only mPageRight after all three meshes are removed. This is
			// the one caller that passes ispreon true.
			case READVIEW_MESSAGE_UPDATEREADVIEW: { // 刷新阅读视图
				mRenderer.removeReadMesh(mPageRight);
				mRenderer.removeReadMesh(mPageCurl);
				mRenderer.removeReadMesh(mPageStart);

				updatePage(mPageRight.getTexturePage(),
						PREE_EVENT_TYPE_NEXTPAGE, true);
				mPageRight.setFlipTexture(false);
				mPageRight.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
				mPageRight.reset();

				mRenderer.addReadMesh(mPageRight);

				setBackgroundColor(Color.TRANSPARENT);

				LoadingPopUp.HidePopup();
				isonread = true;
				requestRender();
				break;
			}
			case READVIEW_MESSAGE_REQUESTRENDERREPEAT: { // 刷新阅读视图
				// Acts only when obj is not null. It redraws with pagemode 3 and then tells the
				// outer handler REQUESTRENDERREPEATONE.
				if (message.obj != null) {
					updatePage(mPageRight.getTexturePage(), 3, false);

					mPageRight.setFlipTexture(false);
					mPageRight.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
					mPageRight.reset();
					requestRender();
					if (handler != null) {
						handler.sendEmptyMessage(READVIEW_MESSAGE_REQUESTRENDERREPEATONE);
					}
				}
				break;
			}
			case READVIEW_MESSAGE_REQUESTRENDERREPEATONE: { // 刷新阅读视图
				// Redraws with pagemode 4 and sends the same code to the outer handler.
				// onPageSizeChanged and UpdateDefaultPage trigger it.
				updatePage(mPageRight.getTexturePage(), 4, false);
				mPageRight.setFlipTexture(false);
				mPageRight.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
				mPageRight.reset();
				requestRender();
				if (handler != null) {
					handler.sendEmptyMessage(READVIEW_MESSAGE_REQUESTRENDERREPEATONE);
				}

				break;
			}
			case READVIEW_MESSAGE_REQUESTRENDERALONE: { // 刷新阅读视图
				updatePage(mPageRight.getTexturePage(), 4, false);

				mPageRight.setFlipTexture(false);
				mPageRight.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
				mPageRight.reset();
				requestRender();

				break;
			}
			case READVIEW_MESSAGE_SHOWPAGEONDOWNLOADFINSH: { // 下载完成之后刷新页面
				LoadingPopUp.HidePopup();

				// Resumes the turn that was waiting for previous-page content, using the path
				// recorded in simpleorscrollclicktype. 0 does nothing.
				switch (simpleorscrollclicktype) {
				case 1: {

					SimpleClickPaging();
					break;
				}
				case 2: {

					ScrollClickPaging();
					break;
				}
				default:
					break;

				}
				break;
			}
			case READVIEW_MESSAGE_GETPRECONTENTFAIL: { // 得到上一段失败或者没有上一章
				LoadingPopUp.HidePopup();
				CustomToAst.ShowToast(context, "获取上一章节失败或者没有上一章");
				isgetpreon = false;
				break;
			}
			case READVIEW_MESSAGE_GETPRECONTENTBUSY: { // 得到上一段繁忙
				CustomToAst.ShowToast(context, "正在获取上一章内容，请稍后");
				break;
			}
			case READVIEW_MESSAGE_BUYREADPROBLEM: { // 购阅出错
				handler.sendEmptyMessage(READVIEW_MESSAGE_BUYREADPROBLEM);
				break;
			}
			case READVIEW_MESSAGE_GETPRECONTENTSTART: { // 开始获取上一段
				LoadingPopUp.HidePopup();
				new LoadingPopUp(context);
				LoadingPopUp.instance.ShowPopup(ReadView.this);
				break;
			}
			// Clears the purchase popups and reports to the provider with -1 before showing the
			// text in obj.
			case READVIEW_MESSAGE_CHAPTERBUYFAIL_CHAPTER1: { // 订阅章节失败
				LoadingPopUp.HidePopup();
				ChapterBuyPopUp.HidePopup();
				mPageProvider.UpdateBuyStatus(-1, true);
				CustomToAst.ShowToast(context, message.obj.toString());
				break;
			}
			case READVIEW_MESSAGE_CHAPTERBUY_CHAPTER: { // 订阅章节结果
				LoadingPopUp.HidePopup();
				ChapterBuyPopUp.HidePopup();
				ChapterBatchBuyResult chapterBatchBuyResult = (ChapterBatchBuyResult) message.obj;
				if (chapterBatchBuyResult == null) {
					CustomToAst.ShowToast(context, "订阅章节失败，请稍后再试");
					break;
				}

				// A successful purchase passes the new balance to the provider and redraws the
				// current page. A "needmoney" result opens the pay flow only when the network is
				// up, and other failures show the result's message.
				if (chapterBatchBuyResult.isSuccess()) {
					mPageProvider.UpdateBuyStatus(
							chapterBatchBuyResult.getUserMoney(), true);

					String buymessage = "订阅成功。";
					CustomToAst.ShowToast(context, buymessage);

					updatePage(mPageRight.getTexturePage(),
							PREE_EVENT_TYPE_NEXTPAGE, false);

					mPageRight.reset();

					requestRender();

				} else {
					if (chapterBatchBuyResult.getResult().toLowerCase()
							.equalsIgnoreCase("needmoney")) {
						HideReadSettingView();
						if (!NetStatus.isNetworkAvailable(context)) {
							CustomToAst.ShowToast(context,
									"没有连接到网络或者网络信号不好，请稍后再试");
							// Returning here also ends dispatchMessage, which is the same as break
							// at this point.
							return;
						}

						commandhelper.ShowUserPay("");
					} else {
						CustomToAst.ShowToast(context,
								chapterBatchBuyResult.getBuyMessage());
					}
				}
				break;
			}
			case READVIEW_MESSAGE_CHAPTERBUYFAIL_CHAPTER: { // 订阅章节失败
				LoadingPopUp.HidePopup();
				ChapterBuyPopUp.HidePopup();

				String errormessage = "订阅章节失败，请稍后再试";
				if (message.obj != null) {
					errormessage = (String) message.obj;

				}
				CustomToAst.ShowToast(context, errormessage);

				break;
			}
			case READVIEW_MESSAGE_BOOKBUYPROFIFAIL: { // 获取书籍订阅信息失败
				LoadingPopUp.HidePopup();
				BookBuyPopUp.HidePopup();

				CustomToAst.ShowToast(context, "获取书籍订阅信息失败，请稍后再试");
				break;
			}
			case READVIEW_MESSAGE_BOOKBUYFAIL: { // 订阅书本失败
				LoadingPopUp.HidePopup();
				BookBuyPopUp.HidePopup();
				mPageProvider.UpdateBuyStatus(-1, true);
				CustomToAst.ShowToast(context, message.obj.toString());
				break;
			}
			// Same handling as chapter results, but the provider gets false instead of true as its
			// second argument. A "needmoney" failure shows nothing here.
			case READVIEW_MESSAGE_BOOKBUY: { // 订阅书本结果
				BookBuyResult buyResult = (BookBuyResult) message.obj;

				LoadingPopUp.HidePopup();
				BookBuyPopUp.HidePopup();
				if (buyResult == null) {

					CustomToAst.ShowToast(context, "订阅书籍失败，请稍后再试。");
					break;
				}

				if (buyResult.BuySuccess()) {

					mPageProvider.UpdateBuyStatus(buyResult.getUserNewMoney(),
							false);

					String buymessage = "订阅成功。";
					CustomToAst.ShowToast(context, buymessage);

					updatePage(mPageRight.getTexturePage(),
							PREE_EVENT_TYPE_NEXTPAGE, false);
					mPageRight.reset();
					requestRender();

				} else {
					if (!buyResult.getBuyResult().toLowerCase()
							.equalsIgnoreCase("needmoney")) {
						CustomToAst.ShowToast(context,
								buyResult.getBuyMessage());
					}
				}

				break;
			}
			case READVIEW_MESSAGE_UPDATESETTINGBRIGHTNESS: {
				try {
					// Example: progress 5 gives 0.10 and progress 60 gives 0.60 as
					// screenBrightness. A non-Integer obj or a context that is not an Activity
					// throws and is silently ignored.
					int progress = (Integer) message.obj;

					WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
					// Brightness is kept at 10% or more.
				    float tmpFloat = (float) (progress <= 10 ? 10 : progress) / 100; 
				    params.screenBrightness = tmpFloat; 
				    ((Activity) context).getWindow().setAttributes(params);

				} catch (Exception e) {

				}

				break;
			}
			case READVIEW_MESSAGE_JUMPTOBOOKMARK: { // 跳转到标签
				BookMark bookMark = (BookMark) message.obj;

				JumpToBookMark(bookMark);

				break;
			}

			case READVIEW_MESSAGE_USERMONEYNOTENOUGHFORCHAPTERBUY: { // 乐读币不足
				LoadingPopUp.HidePopup();
				ChapterBuyPopUp.HidePopup();
				commandhelper
						.ShowUserPay("您的乐读币不足，无法继续阅读精彩内容，您可以充值后继续阅读，充值更有抽奖券，书币券赠送，等着你哟!");
				break;
			}

			case READVIEW_MESSAGE_USERMONEYNOTENOUGHFORBOOKBUY: { // 乐读币不足
				LoadingPopUp.HidePopup();
				BookBuyPopUp.HidePopup();

				commandhelper
						.ShowUserPay("您的乐读币不足，无法继续阅读精彩内容，您可以充值后继续阅读，充值更有抽奖券，书币券赠送，等着你哟!");
				break;
			}

			case READVIEW_MESSAGE_YINGYONGBUTTON: { // 应用按钮
				HideReadSettingView();
				handler.sendEmptyMessage(READVIEW_MESSAGE_YINGYONGBUTTON);

				break;

			}

			case READVIEW_MESSAGE_SETTINGBUTTON: { // 设置按钮
				HideReadSettingView();
				ReadDisplaySettingPopup.HidePopup();

				Intent moreIntent = new Intent(context,
						ReadMoreSettingActivity.class);
				context.startActivity(moreIntent);
				break;

			}
			case READVIEW_MESSAGE_BACKPRESSED: { // 返回键
				HideReadSettingView();

				break;

			}

			case READVIEW_MESSAGE_BUYBUTTON: { // 订阅按钮
				HideReadSettingView();
				if (!NetStatus.isNetworkAvailable(context)) {
					CustomToAst.ShowToast(context,
							"没有连接到网络或者网络信号不好，请稍后再试");
					return;
				}
				mPageProvider.ShowBookBuy();
				break;
			}

			// Needs a network and current book info. For book type 2, the book and chapter ids are
			// parsed to int and added to the intent. Other types get only lucktype 3. A parse
			// error or a display that is not a Chapter lands in the catch and shows an error
			// toast.
			case READVIEW_MESSAGE_LUCKBUTTON: {
				// 幸运珠
				HideReadSettingView();
				if (!NetStatus.isNetworkAvailable(context)) {
					CustomToAst.ShowToast(context,
							"没有连接到网络或者网络信号不好，请稍后再试");
					return;
				}
				try {
					if (mPageProvider.GetCurrentBookInfo() != null) {
						Intent lucktemintent = new Intent(context,
								LuckActivity.class);
						if (mPageProvider.GetCurrentBookInfo().getBookType()
								.intValue() == 2) {
							lucktemintent.putExtra("lucktype", 3);
							lucktemintent.putExtra("bookid",
									Integer.parseInt(mPageProvider
											.GetCurrentBookInfo().getBookID()));

							Chapter chapter = (Chapter) mPageProvider
									.GetCurrentDisplay();

							lucktemintent.putExtra("chapterid",
									Integer.parseInt(chapter.getChapterID()));
						} else {
							lucktemintent.putExtra("lucktype", 3);
						}
						context.startActivity(lucktemintent);
					}
				} catch (Exception exception) {
					CustomToAst.ShowToast(context, "打开魔法道具出现错误，请稍后再试");
				}
				break;
			}
			case READVIEW_MESSAGE_DOWNLOADBUTTON: { // 下载按钮

				HideReadSettingView();
				if (!NetStatus.isNetworkAvailable(context)) {
					CustomToAst.ShowToast(context,
							"没有连接到网络或者网络信号不好，请稍后再试");
					return;
				}
				// The cast requires mPageProvider to be a ReadPageProvider, and any other
				// IPageProvider throws ClassCastException here.
				commandhelper.ShowBookDownload(
						((ReadPageProvider) mPageProvider).bookinfo, true);

				break;
			}
			case READVIEW_MESSAGE_MAKEBOOKMARK: { // 添加书签按钮
				HideReadSettingView();
				mPageProvider.MakeBookMark();
				break;
			}
			case READVIEW_MESSAGE_DISPLAYSETTINGBUTTON: { // 显示设置按钮
				HideReadSettingView();
				ReadDisplaySettingPopup.HidePopup();

				// The popup is shown at the bottom of the activity's decor view, not this view,
				// and it gets callback for its button messages.
				new ReadDisplaySettingPopup(context, callback);
				ReadDisplaySettingPopup.instance
						.ShowPopupFormButtom(((Activity) context).getWindow()
								.getDecorView());

				break;
			}
			case READVIEW_MESSAGE_MAKEBOOKMARKSUCCESS: { // 标签成功
				CustomToAst.ShowToast(context, "添加书签成功。");

				break;
			}

			case READVIEW_MESSAGE_MAKEBOOKMARKFAIL: { // 标签失败
				CustomToAst.ShowToast(context, "书签添加失败，请稍后再试。");
				break;
			}

			// Opens the pay flow after login. obj is used as the message only when it is a String,
			// otherwise an empty message is passed.
			case READVIEW_MESSAGE_LOGINFORSHOWUSERPAY: { // 登录后显示充值
				HideReadSettingView();
				if (!NetStatus.isNetworkAvailable(context)) {
					CustomToAst.ShowToast(context,
							"没有连接到网络或者网络信号不好，请稍后再试");
					return;
				}

				String buymessage = "";
				try {
					if (message.obj != null
							&& message.obj instanceof String == true) {
						buymessage = message.obj.toString();
					}
				} catch (Exception exception) {
				}
				commandhelper.ShowUserPay(buymessage);

				break;

			}

			case READVIEW_MESSAGE_GETBOOKCONTENTDISPLAYFAIL: {
				LoadingPopUp.HidePopup();
				CustomToAst.ShowToast(context, "获取章节内容失败，请稍后再试");
				break;
			}
			case READVIEW_MESSAGE_SHOWBOOKMARK: {
				HideReadSettingView();
				mPageProvider.ShowChapterBookMarkList();
				break;
			}

			// Clears isgetpreon so a new previous-page request can start.
			case READVIEW_MESSAGE_NOPRECONTENT: {
				LoadingPopUp.HidePopup();
				CustomToAst.ShowToast(context, "已经到头了，没有上一章了");
				isgetpreon = false;
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * After a login broadcast, runs the action the application stored as login-to-do: pay, buy or
	 * download, each sent as a callback message. The stored value is cleared first so it runs
	 * once. The settings-reset broadcast redraws the current page.
	 */
	public void HandleBroadCast(Intent intent) {
		if (intent.getAction().equalsIgnoreCase(
				"android.intent.action.user_userloginsuccess")) {

			if (!((CustumApplication) context.getApplicationContext())
					.getLogintodo().equalsIgnoreCase("")) {
				if (((CustumApplication) context.getApplicationContext())
						.getLogintodo().equalsIgnoreCase("showuserpay")) {
					((CustumApplication) context.getApplicationContext())
							.setLogintodo("");
					((CustumApplication) context.getApplicationContext())
							.setLogintodo(null);
					callback.sendEmptyMessage(READVIEW_MESSAGE_LOGINFORSHOWUSERPAY);
				} else if (((CustumApplication) context.getApplicationContext())
						.getLogintodo().equalsIgnoreCase("showbuypop")) {
					((CustumApplication) context.getApplicationContext())
							.setLogintodo("");
					((CustumApplication) context.getApplicationContext())
							.setLogintodo(null);
					callback.sendEmptyMessage(READVIEW_MESSAGE_BUYBUTTON);
				} else if (((CustumApplication) context.getApplicationContext())
						.getLogintodo().equalsIgnoreCase("showbookdownload")) {
					((CustumApplication) context.getApplicationContext())
							.setLogintodo("");
					((CustumApplication) context.getApplicationContext())
							.setLogintodo(null);
					callback.sendEmptyMessage(READVIEW_MESSAGE_DOWNLOADBUTTON);
				}
			}
		} else if (intent.getAction().equalsIgnoreCase(
				"android.intent.action.read_settingsetdefault")) {

			callback.sendEmptyMessage(READVIEW_MESSAGE_REQUESTRENDERALONE);

		}
	}

	/**
	 * Shows a loading popup and runs the provider's jump on an AsyncTask background thread.
	 * onPostExecute does nothing, so the popup stays until a callback case hides it.
	 */
	public void JumpToBookMark(final BookMark bookMark) {

		LoadingPopUp.HidePopup();
		new LoadingPopUp(context);
		LoadingPopUp.instance.ShowPopup(ReadView.this);
		new AsyncTask<Object, Object, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params) {
				mPageProvider.JumpToBookMark(bookMark);
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
			}
		}.execute();
	}

	/**
	 * Redraws the current page with the current setting (pagemode 4), like REQUESTRENDERALONE but
	 * called directly.
	 */
	public void UpdateReadSetting() {
		updatePage(mPageRight.getTexturePage(), 4, false);

		mPageRight.setFlipTexture(false);
		mPageRight.setRect(mRenderer.getPageRect(ReadRenderer.PAGE_RIGHT));
		mPageRight.reset();
		requestRender();
	}

	/**
	 * Simulates a tap by sending a down and an up event with the same time and position, so
	 * onSingleTapUp handles it. Mode 1 taps at (60, height - 60), inside the left third for widths
	 * above 180, which asks for the previous page. Mode 2 taps the bottom-right corner, which
	 * turns to the next page.
	 */
	public void TurnPage(int turnpagemode) {
		if (isReadSettingView) {
			HideReadSettingView();
		}

		if (turnpagemode == 1) {
			dispatchTouchEvent(MotionEvent.obtain(new Date().getTime(),
					new Date().getTime(), MotionEvent.ACTION_DOWN,
					60.0f, (mPageBitmapHeight - 60) * 1.0f, 0));
			dispatchTouchEvent(MotionEvent.obtain(new Date().getTime(),
					new Date().getTime(), MotionEvent.ACTION_UP,
					60.0f, 1.0f * (mPageBitmapHeight - 60), 0));

		} else if (turnpagemode == 2) {
			dispatchTouchEvent(MotionEvent.obtain(new Date().getTime(),
					new Date().getTime(), MotionEvent.ACTION_DOWN,
					mPageBitmapWidth * 1.0f, mPageBitmapHeight * 1.0f, 0));
			dispatchTouchEvent(MotionEvent.obtain(new Date().getTime(),
					new Date().getTime(), MotionEvent.ACTION_UP,
					mPageBitmapWidth * 1.0f, 1.0f * mPageBitmapHeight, 0));
		}
	}

	/**
	 * The provider must be set before the book load and before any gesture. The frame request
	 * redraws the meshes as they stand.
	 */
	public void setPageProvider(IPageProvider provider) {
		this.mPageProvider = provider;
		requestRender();
	}

}
