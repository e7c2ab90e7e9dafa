/*
 * Counts a fixed number of one-second ticks on an AsyncTask background thread. It reports each
 * step to one callback on the main thread: preExecute first, progressUpdate per tick, then
 * postExecute or cancelled.
 */
package com.hp.impulse.panorama.util;

import android.os.AsyncTask;

public class CountdownTask extends AsyncTask<Void, Integer, Void> {

    public static final long COUNTDOWN_DELAY = 1000;
    private OnCountdownCallback mOnCountdownCallback;

    private int mCount;

    public CountdownTask(OnCountdownCallback onCountdownCallback, int count) {
        this.mOnCountdownCallback = onCountdownCallback;
        this.mCount = count;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mOnCountdownCallback.preExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Publishes 0 to mCount-1 before each sleep, so a count of 3 reports 0, 1, 2 and ends
        // about three seconds later. A count of zero or less publishes nothing. An interrupted
        // sleep is only printed, and the loop checks isCancelled() next.
        for (int i = 0; i < mCount && !isCancelled(); i++) {
            publishProgress(i);
            try {
                Thread.sleep(COUNTDOWN_DELAY);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        mOnCountdownCallback.progressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        mOnCountdownCallback.postExecute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        mOnCountdownCallback.cancelled();
    }

    public interface OnCountdownCallback {
        void preExecute();

        void progressUpdate(Integer progress);

        void postExecute();

        void cancelled();
    }
}
