/*
 * Three generic callbacks through which a BaseTask reports its start, completion or failure.
 */
package com.app.twoway.network.api;

public interface AppRequest {

    public  <T> void onRequestCompleted(BaseTask<T> baseTask);

    public <T> void onRequestStarted(BaseTask<T> baseTask);

    public <T> void onRequestFailed(BaseTask<T> baseTask);
}
