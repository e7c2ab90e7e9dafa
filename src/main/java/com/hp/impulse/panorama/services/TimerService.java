/*
 * An IntentService whose worker thread starts a timer thread that sleeps one second per tick.
 * Every 5th tick it runs the five-second task, and every 300th tick it sends a local
 * "broadcast_five_minutes" broadcast. The worker blocks on join until onDestroy interrupts the
 * timer thread.
 */
package com.hp.impulse.panorama.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.panorama.util.Log;

public class TimerService extends IntentService {

    private final static int ONE_SECOND = 1000;
    private final static int FIVE_SECONDS = ONE_SECOND * 5;
    private final static int ONE_MINUTE = ONE_SECOND * 60;
    private final static int FIVE_MINUTES = ONE_MINUTE * 5;

    /**
     * Volatile because it is written on the IntentService worker thread and read by onDestroy on
     * the main thread.
     */
    private volatile Thread timerThread;


    public TimerService() {
        super("TimerService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
         // onHandleIntent waits on this thread, which keeps looping until onDestroy interrupts it.
         // Later intents queue behind it instead of starting another such thread.
         Thread thread = new Thread() {
                     @Override
                     public void run() {

                           int counter = 1;
                           while(true) {
                              try {
                                 Thread.sleep(ONE_SECOND);

                                 executeOneSecondTask();

                                 if(counter % 5 == 0) {
                                    executeFiveSecondsTask();
                                 }

                                 // 300 ticks of one-second sleeps make roughly five minutes, with
                                 // the time spent on the tasks themselves adding to each tick.
                                 if(counter % (60 * 5) == 0) {
                                    executeFiveMinutesTask();
                                 }

                                 // Wrapping back to 1 before Integer.MAX_VALUE keeps the counter
                                 // positive for the modulo checks.
                                 if (counter < Integer.MAX_VALUE - 10)
                                    counter++;
                                 else
                                    counter = 1;

                              } catch (InterruptedException e) {
                                 Log.e("SPROCKET_LOG","TimerService:run:74 " + e.getMessage());
                                 return;
                              }
                           }
                    }

                };
                timerThread = thread;
                thread.start();
                try {
                    // Waiting here keeps later intents queued. If this wait is interrupted, the
                    // interrupt is passed on so the timer thread also ends.
                    thread.join();
                } catch (InterruptedException e) {
                    thread.interrupt();
                }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Thread thread = timerThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void executeOneSecondTask() {
        //Nothing for now.
    }

    private void executeFiveSecondsTask() {
        //Nothing for now.
    }

    private void executeFiveMinutesTask() {
        broadcastEvent("broadcast_five_minutes");
    }

    private void broadcastEvent(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
