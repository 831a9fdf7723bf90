package com.app.twoway.network.api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a delivered task's processData off the main thread; the task posts its own result back to
 * the main looper through BaseTask.sendMessage.
 */
public class RequestPoolManager {

    private static RequestPoolManager sInstance;

    /**
     * One worker, so responses are parsed and stored one at a time in the order they arrived; the
     * helpers' lists and the database are not written by two responses at once.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static synchronized RequestPoolManager getInstance() {
        if (sInstance == null)
            sInstance = new RequestPoolManager();
        return sInstance;
    }

    public void executeRequest(final BaseTask<?> task) {
        // Tasks wait behind each other, so a slow processData delays every later response.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                task.processData();
            }
        });
    }
}
