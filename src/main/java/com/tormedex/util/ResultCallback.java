package com.tormedex.util;

/**
 * 结果回调
 */
public interface ResultCallback {
    /**
     * UpstepTask reports 0 on success and -2 on failure, through UpdateChecker.notifyResult.
     */
    void onResult(int result);
}
