package com.dorvotra.read;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.BookInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ProbeTest {
	@Test
	public void probe() throws Exception {
		CustumApplication app = (CustumApplication) RuntimeEnvironment.getApplication();
		File f = new File(app.getFilesDir(), "a.txt");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 200; i++) sb.append(i < 100 ? "甲乙丙丁戊己庚辛壬癸甲乙丙丁戊己庚辛壬癸甲乙丙丁。\n" : "子丑寅卯辰巳午未申酉戌亥子丑寅卯辰巳午未申酉戌亥。\n");
		Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		BookInfo book = new BookInfo();
		book.setBookType(1);
		book.setBookTitle("测试");
		book.setBookPath(f.getPath());
		book.SaveToDB(app);
		book = BookInfo.GetBookInfoByBookPath(app, f.getPath());
		System.out.println("book " + book + " pos=" + book.getLastReadPostion());
		app.setToopenbookinfo(book);
		ActivityController<ReadActivity> c = Robolectric.buildActivity(ReadActivity.class).setup();
		try { c.windowFocusChanged(true); } catch (Throwable t) { t.printStackTrace(); }
		ReadActivity a = c.get();
		ReadView v = a.findViewById(com.melroro.R.id.read_readpage);
		com.dorvotra.entity.BookReadSetting st = app.getReadsetting();
		System.out.println("set lwc=" + st.getLineWordCount() + " dlc=" + st.getDisplayLineCount() + " fh=" + st.getDisplayFontHeight() + " fw=" + st.getDisplayFontWidth() + " fs=" + st.getDisplayFontSize(app) + " side=" + st.getSideMargin());
		System.out.println("view " + v.getWidth() + "x" + v.getHeight() + " focus=" + a.hasWindowFocus());
		for (int i = 0; i < 30; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
		java.lang.reflect.Field pf = ReadActivity.class.getDeclaredField("provider");
		pf.setAccessible(true);
		ReadPageProvider p = (ReadPageProvider) pf.get(a);
		System.out.println("lines " + p.Lines);
		a.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_DOWN, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
		for (int i = 0; i < 10; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
		System.out.println("lines2 " + p.Lines + " progress " + p.GetReadingProgress());
		c.pause().stop().destroy();
	}
}
