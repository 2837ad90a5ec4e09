package com.tormedex.util;

import android.content.Context;

import com.tormedex.api.RequestManager;

import java.util.HashMap;

/**
 * 把一个步骤（安装、启动等）上报到门户；成功后记下该步骤已完成，回调 0，失败回调 -2
 */
class UpstepTask implements Runnable {
    private final Context context;
    private final String step;
    private final String version;
    private final String channelId;
    private final ResultCallback callback;

    UpstepTask(Context context, String step, String version, String channelId, ResultCallback callback) {
        this.context = context;
        this.step = step;
        this.version = version;
        this.channelId = channelId;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap params = new HashMap();
        params.put("upstep", step);
        params.put("version", version);
        params.put("channelId", channelId);
        try {
            RequestManager.getInstance(context).submitParams(params);
            // The step is marked done only after submitParams returns without throwing. A failed
            // report leaves it unmarked. The key has no separator after upstep: channel 7 and step
            // s give sys.upstep7.s.
            PreferenceManager2.getInstance(context).putBoolean("sys.upstep" + channelId + "." + step, true);
            UpdateChecker.notifyResult(callback, 0);
        } catch (Exception e) {
            Logger.printTrace(e);
            UpdateChecker.notifyResult(callback, -2);
        }
    }
}
