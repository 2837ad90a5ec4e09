package com.tormedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tormedex.api.AppConfig;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Test
    public void stepIsReportedAndRemembered() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppConfig.saveAvailableIp(ctx, BookServer.HOST + ":" + BookServer.PORT + "/portal");
        // Capacity 1: a second callback would make add() throw on the callback's thread, and poll
        // below reads only the first result.
        final BlockingQueue<Integer> results = new ArrayBlockingQueue<Integer>(1);
        UpdateChecker.requestUpdate(ctx, "install", "1.0", new ResultCallback() {
            @Override
            public void onResult(int result) {
                results.add(result);
            }
        });
        // poll returns null after 10 s without a result, so a callback that never arrives fails as
        // expected 0 but got null.
        assertEquals(Integer.valueOf(0), results.poll(10, TimeUnit.SECONDS));
        String channelId = DeviceInfo.getChannelId(ctx);
        // The flag key joins channel id and step, e.g. channel id "12" gives
        // "sys.upstep12.install".
        assertTrue(PreferenceManager2.getInstance(ctx).getBoolean("sys.upstep" + channelId + ".install"));
    }
}
