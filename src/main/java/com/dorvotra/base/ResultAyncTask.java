/*
 * AsyncTask base whose doInBackground passes its parameters on to the subclass's DoInBackground on
 * the worker thread; it also stores a finish listener given through setFinishListener.
 */
package com.dorvotra.base;

import android.os.AsyncTask;

public abstract class ResultAyncTask extends AsyncTask<Object, Object, Object> {

    AyncFinishListener ayncfinishlistener;

    public abstract Object DoInBackground(Object... params);

    @Override
    protected Object doInBackground(Object... params) {
        return DoInBackground(params);
    }

    public void setFinishListener(
            AyncFinishListener listener) {
        this.ayncfinishlistener = listener;
    }

    public interface AyncFinishListener {
        public void AyncFinishResult(Object result);
    }
}
