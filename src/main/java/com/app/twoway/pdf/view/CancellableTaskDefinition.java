package com.app.twoway.pdf.view;

/**
 * Contract for the work that CancellableAsyncTask runs: abort it, compute the result, and release
 * resources.
 */
public interface CancellableTaskDefinition<Params, Result> {

    public void doCancel();
    public Result doInBackground(Params... parameters);
    public void doCleanup();
}
