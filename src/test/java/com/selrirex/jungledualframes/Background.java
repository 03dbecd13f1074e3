/*
 * Blocks a test until every task already queued on AsyncTask's serial executor has run, failing
 * the test after thirty seconds.
 */
package com.selrirex.jungledualframes;

import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Waits for the AsyncTasks the screens have started (they run one after another). */
final class Background {
    private Background() {
    }

    static void awaitTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks in queue order, so this countdown runs only after all
        // earlier tasks finish.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }
}
