package com.tormedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.service.PerpareDataService;
import com.tormedex.util.BookUtil;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AbsLoadActivityTest {

    /**
     * This subclass records whether onFinishService ran, so tests can wait on the service being
     * ready.
     */
    public static class ChapterActivity extends AbsLoadActivity {
        boolean serviceReady;

        @Override
        public void onFinishService() {
            serviceReady = true;
        }
    }

    private ChapterActivity activity;

    @Before
    public void bindThroughService() {
        Application app = RuntimeEnvironment.getApplication();
        // what the system does for the manifest's service: hand the service's binder to bindService
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PerpareDataService.class),
                Robolectric.setupService(PerpareDataService.class).onBind(null));
        activity = Robolectric.buildActivity(ChapterActivity.class).setup().get();
        // The idle delivers the connection and onFinishService before any test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cancelledWaitDropsPendingChapters() {
        assertTrue(activity.serviceReady);
        CatelogInfo info = new CatelogInfo();
        info.bookid = "1001";
        info.catelogid = "100102";
        // The test keeps this reference so it can see the list emptied after the cancel.
        ArrayList pending = new ArrayList();
        pending.add("100102");
        // The pending list is registered under the chapter's key before toLoadChapter, so the
        // activity has a load to wait on.
        activity.mService.getLoadListMap().put(info.getKey(), pending);
        activity.toLoadChapter(info);

        activity.showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.dialogLoading.isShowing());
        // Cancelling the wait must clear the chapter's pending loads.
        activity.dialogLoading.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(pending.isEmpty());
    }

    @Test
    public void chapterOfShelfBookOpensInReader() {
        BookInfo book = new BookInfo();
        book.bookid = "1001";
        book.bookname = "青云剑录";
        BookUtil.saveBookInfo(activity, book);
        CatelogInfo info = new CatelogInfo();
        info.bookid = "1001";
        info.catelogid = "100103";

        activity.intoReader(info);

        // No toast means the chapter loaded without a failure message.
        assertNull(ShadowToast.getTextOfLatestToast());
        // intoReader writes isAddBook 2 into the stored book.
        assertEquals(2, BookUtil.getBookInfo(activity, "1001").isAddBook);
    }

    @Test
    public void unknownBookShowsLoadFailure() {
        CatelogInfo info = new CatelogInfo();
        info.bookid = "404";
        activity.intoReader(info);
        assertEquals("章节加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
