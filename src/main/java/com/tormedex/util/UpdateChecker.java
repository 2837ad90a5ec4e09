/*
 * Starts an update-step request and reports an integer result through a callback. requestUpdate
 * always passes false for skipIfDone, so that path never checks the stored completion flag.
 * requestUpdateInternal then either starts an UpstepTask on a new thread when a network is
 * connected, or reports -1 at once on the calling thread.
 */
package com.tormedex.util;

import android.content.Context;

public class UpdateChecker {

    public static void requestUpdate(Context ctx, String step, String version, ResultCallback callback) {
        requestUpdateInternal(ctx, step, false, version, callback);
    }

    private static void requestUpdateInternal(Context ctx, String step, boolean skipIfDone, String version, ResultCallback callback) {
        String channelId = DeviceInfo.getChannelId(ctx);
        // The flag key joins the prefix, channel id and step; channel "a" and step "b" give
        // sys.upstepa.b. A set flag reports 1 without any network work.
        if (skipIfDone && PreferenceManager2.getInstance(ctx).getBooleanOrDefault("sys.upstep" + channelId + "." + step, false)) {
            notifyResult(callback, 1);
        } else if (NetworkUtils.isNetworkConnected(ctx)) {
            new Thread(new UpstepTask(ctx, step, version, channelId, callback)).start();
        } else {
            notifyResult(callback, -1);
        }
    }

    /**
     * A null callback is allowed and simply ignored.
     */
    static void notifyResult(ResultCallback callback, int result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
