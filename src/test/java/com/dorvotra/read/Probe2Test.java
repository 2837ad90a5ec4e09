package com.dorvotra.read;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.BookInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Probe2Test {
	void idle(int n) throws Exception { for (int i = 0; i < n; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); } }
	@Test
	public void probe() throws Exception {
		System.err.println("start");
		try { bookserver.BookServer.start(); } catch (Throwable t) { System.err.println("USING OTHER SERVER"); }
		System.err.println("server up");
		CustumApplication app = (CustumApplication) RuntimeEnvironment.getApplication();
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		for (android.net.NetworkInfo ni : cm.getAllNetworkInfo())
			org.robolectric.util.ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		android.content.Intent si = new android.content.Intent(app, com.dorvotra.service.BookDataCacheService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.dorvotra.service.BookDataCacheService.class), Robolectric.buildService(com.dorvotra.service.BookDataCacheService.class, si).create().get().onBind(si));
		for (int type : new int[] {2}) {
		BookInfo book = new BookInfo();
		book.setBookType(type);
		book.setBookID("1001");
		book.setBookTitle("青云剑录");
		book.SaveToDB(app);
		book = BookInfo.GetBookInfoByBookID(app, "1001");
		app.setToopenbookinfo(book);
		ActivityController<ReadActivity> c = Robolectric.buildActivity(ReadActivity.class).setup();
		c.windowFocusChanged(true);
		ReadActivity a = c.get();
		ReadView v = a.findViewById(com.melroro.R.id.read_readpage);
		idle(30);
		java.lang.reflect.Field pf = ReadActivity.class.getDeclaredField("provider");
		pf.setAccessible(true);
		ReadPageProvider p = (ReadPageProvider) pf.get(a);
		System.out.println(type + " lines " + p.Lines);
		for (int k = 0; k < 6; k++) {
			a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(0, KeyEvent.KEYCODE_VOLUME_DOWN));
			idle(8);
			v.onDrawFrame();
			idle(2);
			System.out.println(type + " next " + p.firsttwolines + " " + p.GetReadingProgress() + " onpaging=" + org.robolectric.util.ReflectionHelpers.getField(v, "isonpaging") + " w=" + org.robolectric.util.ReflectionHelpers.getField(v, "mPageBitmapWidth") + " vol=" + app.getReadsetting().getIsTurnPageByVolume() + " type=" + app.getReadsetting().getPageTurnType() + " anim=" + org.robolectric.util.ReflectionHelpers.getField(v, "mAnimate") + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " end=" + org.robolectric.util.ReflectionHelpers.getField(p, "PageEndLine") + " size=" + p.Lines.size());
		}
		for (int k = 0; k < 3; k++) {
			a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(0, KeyEvent.KEYCODE_VOLUME_UP));
			idle(12);
			v.onDrawFrame();
			idle(2);
			System.out.println(type + " pre " + p.firsttwolines + " " + p.GetReadingProgress());
		}
		c.pause().stop().destroy();
		System.out.println("saved " + BookInfo.GetBookInfoByBookID(app, "1001").getLastReadChapterID());
		}
	}
}
