/*
 * Background job that requests a user id with the given parameters through RequestManager's
 * client, parses it and stores it in preferences under the current channel.
 */
package com.tormedex.api;

import android.content.Context;
import android.text.TextUtils;

import com.tormedex.util.PreferenceManager2;
import com.iss.net.http.RequestException;

import java.util.Map;

import org.json.JSONException;

/**
 * 用户id上传线程
 */
class UserIdUploadThread extends Thread {
    private final Map params;
    private final Context context;
    final RequestManager manager;

    UserIdUploadThread(RequestManager manager, Map par, Context context) {
        this.manager = manager;
        this.params = par;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String s = manager.requestBuilder.requestUserId(params);
            String userId = manager.responseParser.parseUserId(s);
            PreferenceManager2 preferenceManager = PreferenceManager2.getInstance(context);
            // An empty id leaves the stored one untouched. A request or parse failure ends the
            // thread without storing anything.
            if (!TextUtils.isEmpty(userId)) {
                preferenceManager.putUserId(userId, AppConfig.getChannel());
            }
        } catch (RequestException | JSONException e1) {
        }
    }
}
