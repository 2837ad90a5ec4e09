package com.tormedex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalreren.parse.AkVisenHelper;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.RegisterBean;
import com.tormedex.bean.RegisterParameter;
import com.tormedex.util.PreferenceManager2;
import com.tormedex.util.SvnInfo;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bookserver.BookServer;

/** The JSON portal client against the portal stand-in of the book server. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    @Before
    public void pointAtStandIn() {
        AppConfig.saveAvailableIp(ctx(), BookServer.HOST + ":" + BookServer.PORT + "/portal");
    }

    private Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void bookInfoIsParsedIntoItsBean() throws Exception {
        BookInfoResBeanInfo book = RequestManager.getInstance(ctx()).getBookInfo("1001", 0);
        assertEquals("青云剑录", book.bookName);
        assertEquals("第一章 残剑", book.chapters.get(0).chapterName);
    }

    @Test
    public void vipChapterComesWithoutContent() throws Exception {
        RequestManager manager = RequestManager.getInstance(ctx());
        // With flag 0, chapter 100401 comes with its text.
        assertTrue(manager.getChapterInfo("1004", "", "100401", "", 0).content.length() > 0);
        // With flag 1, the VIP chapter 100403 comes back with its id but empty content.
        BookInfoResBeanInfo.ChapterInfoResBeanInfo vip = manager.getChapterInfo("1004", "", "100403", "", 1);
        assertEquals("100403", vip.chapterId);
        assertEquals("", vip.content);
    }

    @Test
    public void registerGivesUserIdAndMarksNewerConf() throws Exception {
        AkVisenHelper.delConf();
        AkVisenHelper.deleteMarkFile();
        RegisterBean bean = RequestManager.getInstance(ctx()).register(new RegisterParameter());
        assertFalse(bean.userId.isEmpty());
        assertEquals("2016-06-01 00:00:00", new AkVisenHelper().readRootInfo().getValue("lastmodify"));
    }

    @Test
    public void syncedUserIdIsSentWithLaterRequests() throws Exception {
        // The user id is stored asynchronously, so the loop polls up to 5 s for it.
        RequestManager.getInstance(ctx()).syncUserId(ctx(), new HashMap());
        long end = System.currentTimeMillis() + 5000;
        while (PreferenceManager2.getInstance(ctx()).getUserId().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        String userId = PreferenceManager2.getInstance(ctx()).getUserId();
        assertFalse(userId.isEmpty());
        // Later requests must carry the stored id in their common parameters.
        assertEquals(userId, new ServerDataClient(ctx()).buildCommonParams("").get("userId"));
    }

    @Test
    public void gzippedReportAnswerIsUnpacked() throws Exception {
        String answer = new ServerDataClient(ctx()).reportChapterStatus("1001", "", "100101", "0", 0);
        assertEquals("0", new JSONObject(answer).getJSONObject("pub").getString("status"));
    }

    @Test
    public void svnRevisionFromAssetTravelsAsClientAgent() {
        // The revision is read from the asset before the parameters are built. Without this step
        // clientAgent would not carry it.
        SvnInfo.getInstance(ctx()).loadSvnInfo();
        assertEquals("svnVer_1", new ServerDataClient(ctx()).buildCommonParams("").get("clientAgent"));
    }
}
