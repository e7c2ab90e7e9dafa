/*
 * Tests the rules of the app's print queue under Robolectric by driving QueueService against a
 * phone whose printer either fails to connect or accepts jobs, as set up by the PrintJobsTest
 * helpers before the service is bound. Rows enter through photo and queueService.add, or directly
 * through queued, and the tests then read positions and statuses back from QueueDatabase by row
 * id, so the assertions check what is stored and not what a QueueItem object held when it was
 * read. runUntil, shared with PrintJobsTest, advances the app until a condition holds or its limit
 * runs out.
 */
package com.hp.impulse.panorama.services;

import static com.hp.impulse.panorama.services.PrintJobsTest.app;
import static com.hp.impulse.panorama.services.PrintJobsTest.phoneWithMockedPrinter;
import static com.hp.impulse.panorama.services.PrintJobsTest.photo;
import static com.hp.impulse.panorama.services.PrintJobsTest.queue;
import static com.hp.impulse.panorama.services.PrintJobsTest.queued;
import static com.hp.impulse.panorama.services.PrintJobsTest.runUntil;
import static com.hp.impulse.panorama.services.PrintJobsTest.status;
import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.database.QueueDatabase;
import com.hp.impulse.panorama.model.QueueItem;
import com.hp.impulselib.util.SprocketError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The queue's rules: one job per copy, positions, move to top, deletion on the phone and on the printer, the
 * history of the last ten prints, and stop and clear.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QueueRulesTest {

    /**
     * The queue service, bound as the app's screens bind it.
     */
    private static QueueService queueService() throws Exception {
        // A one-element array lets the anonymous connection hand the service back, since a local
        // captured by an inner class must be effectively final.
        QueueService[] bound = new QueueService[1];
        // BIND_AUTO_CREATE creates the service if it is not running; the connection callback is
        // delivered through the app's looper, which is why the method then waits with runUntil.
        app.bindService(new Intent(app, QueueService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = ((QueueService.QueueServiceBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The loop ends once the binder has delivered the service, or when runUntil's limit of
        // 1000 runs out.
        runUntil(1000, () -> bound[0] != null);
        return bound[0];
    }

    /**
     * The position is read again from the database by id, because the QueueItem passed in keeps
     * the position it had when it was loaded.
     */
    private static int position(QueueItem item) {
        return QueueDatabase.getQueueDatabase(app).getQueueItem(item.getId()).getPosition();
    }

    @Test
    public void copiesPositionsDeletionAndMoveToTop() throws Exception {
        // With the connection failing, no job ever reaches the printer, so deletions stay on the
        // phone.
        phoneWithMockedPrinter(SprocketError.ErrorConnectionFailed);
        QueueService queueService = queueService();

        // Three copies make three rows and zero copies make none, so the queue holds 3 + 0 = 3
        // jobs at positions 0, 1 and 2.
        queueService.add(photo(3));
        queueService.add(photo(0));
        List<QueueItem> copies = queue();
        assertEquals(3, copies.size());
        for (int i = 0; i < 3; i++) assertEquals(i, copies.get(i).getPosition());

        // a job the printer never got is deleted on the phone only, and the gap closes
        queueService.deleteItem(copies.get(1));
        // A null status means the row is gone from the database.
        assertNull(status(copies.get(1)));
        // Deleting the job at position 1 leaves positions 0 and 2, which close up to 0 and 1.
        assertEquals(0, position(copies.get(0)));
        assertEquals(1, position(copies.get(2)));

        // The new single copy goes to the end of the two-row queue, at position 2.
        queueService.add(photo(1));
        QueueItem last = queue().get(2);
        assertEquals(2, last.getPosition());
        // Moving the last job to the top pushes every job above it down by one: 0 becomes 1, and 1
        // becomes 2.
        queueService.moveItemToTop(last);
        assertEquals(0, position(last));
        assertEquals(1, position(copies.get(0)));
        assertEquals(2, position(copies.get(2)));
    }

    @Test
    public void deletionOnThePrinterAndHistoryOfTen() throws Exception {
        // This printer connects and accepts jobs, so enqueued rows move on to SENT, PRINTING and
        // PRINTED.
        phoneWithMockedPrinter(SprocketError.ErrorNone);
        List<QueueItem> history = new java.util.ArrayList<>();
        // Ten printed rows fill the history before the two new jobs are queued behind them.
        for (int i = 0; i < 10; i++) history.add(queued(QueueItem.ItemStatusEnum.PRINTED));
        QueueItem printing = queued(QueueItem.ItemStatusEnum.ENQUEUED);
        QueueItem waiting = queued(QueueItem.ItemStatusEnum.ENQUEUED);
        QueueService queueService = queueService();
        // startPrint sends the queue; the first job prints while the second waits on the printer
        // as SENT.
        queueService.startPrint();
        runUntil(8000, () -> status(printing) == QueueItem.ItemStatusEnum.PRINTING && status(waiting) == QueueItem.ItemStatusEnum.SENT);
        assertEquals(QueueItem.ItemStatusEnum.SENT, status(waiting));

        // the printer drops the job it holds; the one it is printing can't be deleted and stays
        queueService.deleteItem(waiting);
        queueService.deleteItem(printing);
        runUntil(8000, () -> status(printing) == QueueItem.ItemStatusEnum.PRINTED);
        assertEquals(QueueItem.ItemStatusEnum.PRINTED, status(printing));
        // A condition that is never true makes runUntil run the app for its full 4000, giving a
        // job that was kept wrongly time to reach PRINTED.
        runUntil(4000, () -> false);
        assertNotEquals(QueueItem.ItemStatusEnum.PRINTED, status(waiting));

        // the history keeps the last ten prints: the oldest went
        assertEquals(10, queueService.getLastPrintedItems().size());
        assertNull(status(history.get(0)));
    }

    @Test
    public void stopAndClearTheQueue() throws Exception {
        // The failing connection keeps both rows on the phone, so stop works on a queue the
        // printer never saw.
        phoneWithMockedPrinter(SprocketError.ErrorConnectionFailed);
        QueueItem printed = queued(QueueItem.ItemStatusEnum.PRINTED);
        QueueItem waiting = queued(QueueItem.ItemStatusEnum.ENQUEUED);
        queueService();

        // as AccountSettingActivity.stopQueueService sends it
        AndroidHost.deliverStart(new Intent(app, QueueService.class).setAction("queue_action_stop_print_item"));
        runUntil(1000, () -> queue().isEmpty());
        assertTrue(queue().isEmpty());
        assertNull(status(printed));
        // Clearing removes the job's image file from storage as well as its row.
        assertFalse(new File(Uri.parse(waiting.getImageFileUri()).getPath()).exists());

        // An action the service does not know throws IllegalArgumentException; fail() runs only if
        // deliverStart returns normally.
        try {
            AndroidHost.deliverStart(new Intent(app, QueueService.class).setAction("queue_action_unknown"));
            fail();
        } catch (IllegalArgumentException expected) {
            // a caller's error
        }
    }
}
