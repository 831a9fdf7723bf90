/*
 * Checks that the request pool runs a task's processData on a worker thread and hands the finished
 * task back to its listener on the main thread. Listener records which task completed and on which
 * thread. Task records the thread processData ran on, sets a string response, then calls
 * sendMessage to pass the result on. The test submits one task, pumps the main looper until the
 * listener fires, and then compares the threads and the task instance.
 */
package com.app.twoway.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RequestPoolManagerTest {

    /** Records the listener's call and the thread it came on. */
    public static class Listener implements AppRequest {
        /**
         * Stays null until the listener runs; await() polls it.
         */
        public final AtomicReference<BaseTask<?>> completed = new AtomicReference<>();
        final AtomicReference<Thread> completedOn = new AtomicReference<>();

        @Override
        public <T> void onRequestCompleted(BaseTask<T> baseTask) {
            completedOn.set(Thread.currentThread());
            completed.set(baseTask);
        }

        @Override
        public <T> void onRequestStarted(BaseTask<T> baseTask) {
        }

        @Override
        public <T> void onRequestFailed(BaseTask<T> baseTask) {
        }

        /** Runs the main looper until the result has come back, for at most five seconds. */
        public void await() throws InterruptedException {
            // This is a five-second wall-clock deadline. Each pass idles the main looper so
            // results posted from the worker get delivered, then sleeps 10 ms to give the worker
            // time.
            long end = System.currentTimeMillis() + 5000;
            while (completed.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Fails with this message if the deadline passed before any result.
            assertNotNull("no result was handed back", completed.get());
        }
    }

    static class Task extends BaseTask<JSONObject> {
        final AtomicReference<Thread> processedOn = new AtomicReference<>();

        Task(AppRequest listener) {
            // A GET to a local address with no body and a fixed tag; only processData matters
            // here, so the Volley parse and deliver hooks do nothing.
            super(Request.Method.GET, "http://localhost/", null, "tag", listener);
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            return null;
        }

        @Override
        protected void deliverResponse(JSONObject response) {
        }

        @Override
        public void processData() {
            processedOn.set(Thread.currentThread());
            // The test reads this string response back after the listener fires.
            setStringResponse("processed");
            sendMessage();
        }
    }

    @Test
    public void processDataRunsOffTheMainThreadAndItsResultComesBackOnIt() throws Exception {
        Listener listener = new Listener();
        Task task = new Task(listener);

        RequestPoolManager.getInstance().executeRequest(task);
        listener.await();

        Thread main = Looper.getMainLooper().getThread();
        // Processing must run on a thread other than the main looper's, while completion must
        // arrive on the main thread and carry the same task instance.
        assertNotSame(main, task.processedOn.get());
        assertSame(main, listener.completedOn.get());
        assertSame(task, listener.completed.get());
        assertEquals("processed", task.getStringResponse());
    }
}
