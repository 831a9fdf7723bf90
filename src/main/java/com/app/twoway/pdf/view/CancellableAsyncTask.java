/*
 * Runs a CancellableTaskDefinition on an AsyncTask. The background work is delegated to the
 * definition, and onPreExecute and onPostExecute are empty hooks that subclasses can override. The
 * definition's doCleanup runs after the post-execute hook or, after a cancel, in onCancelled.
 * cancel() marks the task cancelled, interrupts it, asks the definition to abort, and then blocks
 * the calling thread until the background work returns.
 */
package com.app.twoway.pdf.view;

import android.os.AsyncTask;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

@SuppressWarnings({"WeakerAccess", "unused"})
public class CancellableAsyncTask<Params, Result> {

    private final CancellableTaskDefinition<Params, Result> ourTask;
    private final AsyncTask<Params, Void, Result> asyncTask;

    public CancellableAsyncTask(CancellableTaskDefinition<Params, Result> taskDefn) {
        // Rejects null here, because every callback below calls into the definition.
        if (taskDefn == null) {
            throw new IllegalArgumentException();
        }

        ourTask = taskDefn;

        asyncTask = new AsyncTask<Params, Void, Result>() {

            @Override
            protected Result doInBackground(Params... ps) {
                return taskDefn.doInBackground(ps);
            }

            @Override
            protected void onPreExecute() {
                CancellableAsyncTask.this.onPreExecute();
            }

            @Override
            protected void onPostExecute(Result result) {
                CancellableAsyncTask.this.onPostExecute(result);
                // Cleanup runs after the hook, so the hook can still use whatever the definition
                // holds.
                taskDefn.doCleanup();
            }

            @Override
            protected void onCancelled(Result result) {
                // A cancelled task skips onPostExecute, so cleanup must also run on this path.
                taskDefn.doCleanup();
            }
        };
    }

    @SuppressWarnings("EmptyMethod")
    public void onPreExecute() {
    }

    @SuppressWarnings("EmptyMethod")
    public void onPostExecute(Result result) {
    }

    public void cancel() {
        asyncTask.cancel(true);
        // The definition's own abort is what stops work that does not check the interrupt flag.
        ourTask.doCancel();
        try {
            // Waits for doInBackground to finish. The exceptions are ignored because the result is
            // not needed once the task is cancelled.
            asyncTask.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        } catch (CancellationException e) {
        }
    }

    public void execute(Params... params) {
        asyncTask.execute(params);
    }
}
