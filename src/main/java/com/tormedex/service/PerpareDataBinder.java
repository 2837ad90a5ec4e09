package com.tormedex.service;

import android.os.Binder;

/**
 * PerpareDataService 的本地绑定
 */
public class PerpareDataBinder extends Binder {
    private final PerpareDataService service;

    /**
     * Package-private, so only PerpareDataService creates it.
     */
    PerpareDataBinder(PerpareDataService service) {
        this.service = service;
    }

    /**
     * Returns the service instance itself, for callers in the same process.
     */
    public PerpareDataService getService() {
        return service;
    }
}
