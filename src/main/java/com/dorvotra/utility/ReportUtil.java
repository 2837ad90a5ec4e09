/*
 * Sends four kinds of push-CP reports through PushDataService, each on its own AsyncTask so the
 * network call leaves the calling thread. Each method returns at once. The ActionResult is dropped
 * because no onPostExecute is overridden, and exceptions thrown while starting a task are
 * swallowed.
 */
package com.dorvotra.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.dorvotra.entity.ActionResult;
import com.dorvotra.webservice.PushDataService;

public class ReportUtil {
    /**
     * 上传推送CP展现数据
     *
     * @param pushid
     */
    public static void ReportPushCPDisplay(final Context ctx, final String pushid) {
        try {
            // ctx and pushid are final so the anonymous task can capture them, and the task keeps
            // ctx until doInBackground finishes.
            new AsyncTask<Object, Object, ActionResult>() {
                @Override
                protected ActionResult doInBackground(Object... params) {
                    return PushDataService.ReportPushCPDisplay(ctx, pushid);
                }
            }.execute();
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * 上传推送CP安装上报
     *
     * @param pushid
     * @param packagename
     * @param downtype
     */
    public static void ReportPushCPInstall(final Context ctx, final String pushid, final String packagename,
                                           final String downtype) {
        try {
            // Follows the same pattern as ReportPushCPDisplay, passing packagename and downtype
            // through unchanged.
            new AsyncTask<Object, Object, ActionResult>() {
                @Override
                protected ActionResult doInBackground(Object... params) {
                    return PushDataService.ReportPushCPInstall(ctx, pushid, packagename, downtype);
                }
            }.execute();
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * 推送CP下载上报
     *
     * @param pushid
     */
    public static void ReportPushCPDown(final Context ctx, final String pushid) {
        try {
            // This try only surrounds creating and starting the task, so an exception inside
            // doInBackground is not caught by it.
            new AsyncTask<Object, Object, ActionResult>() {
                @Override
                protected ActionResult doInBackground(Object... params) {
                    return PushDataService.ReportPushCPDown(ctx, pushid);
                }
            }.execute();
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * 推送CP点击上报
     *
     * @param pushid
     */
    public static void ReportPushCPClick(final Context ctx, final String pushid) {
        try {
            // Each call creates a new task instance, since an AsyncTask can be executed only once.
            new AsyncTask<Object, Object, ActionResult>() {

                @Override
                protected ActionResult doInBackground(Object... params) {
                    return PushDataService.ReportPushCPClick(ctx, pushid);
                }
            }.execute();
        } catch (Exception e) {
        } finally {
        }
    }
}
