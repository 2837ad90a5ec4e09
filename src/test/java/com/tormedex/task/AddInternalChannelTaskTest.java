package com.tormedex.task;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tormedex.bean.ChannelTypeResBeanInfo;
import com.tormedex.util.BookUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddInternalChannelTaskTest {

    @Test
    public void channelsAreSeededFromAsset() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AddInternalChannelTask task = new AddInternalChannelTask(ctx);
        task.start();
        // join(5000) waits at most 5 s. If the task is still running by then, the checks below see
        // only what it has saved so far.
        task.join(5000);
        List<ChannelTypeResBeanInfo.Channel> channels = BookUtil.getChannelList(ctx);
        // The count, order and names checked here come from the seeded asset, so changing that
        // asset means updating these values.
        assertEquals(4, channels.size());
        assertEquals("精选", channels.get(0).name);
        // must=true and default=true show the channel, otherwise it is hidden; no must keeps its status
        assertEquals("0", channels.get(0).status);
        assertEquals("0", channels.get(1).status);
        assertEquals("1", channels.get(2).status);
        assertEquals("1", channels.get(3).status);
    }
}
