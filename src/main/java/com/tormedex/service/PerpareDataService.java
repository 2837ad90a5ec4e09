package com.tormedex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 章节预加载服务：按章节 key（CatelogInfo.getKey）保存等待加载的章节列表
 */
public class PerpareDataService extends Service {
    /**
     * ConcurrentHashMap rejects null keys and values.
     */
    private final Map<String, ArrayList> loadListMap = new ConcurrentHashMap<String, ArrayList>();
    private final PerpareDataBinder binder = new PerpareDataBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Returns the live map, so callers' changes are shared with the service.
     */
    public Map<String, ArrayList> getLoadListMap() {
        return loadListMap;
    }
}
