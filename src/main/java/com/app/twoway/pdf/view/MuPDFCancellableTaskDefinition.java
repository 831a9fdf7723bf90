/*
 * Gives each task definition one MuPDF Cookie. Subclasses implement the cookie-taking
 * doInBackground. doCancel aborts through the cookie. doCleanup destroys the cookie and sets it to
 * null, so later cancel and cleanup calls do nothing. An instance is single-use: once cleaned up,
 * it passes a null cookie to the work.
 */
package com.app.twoway.pdf.view;

import com.artifex.mupdf.fitz.Cookie;

public abstract class MuPDFCancellableTaskDefinition<Params, Result> implements
        CancellableTaskDefinition<Params, Result> {

    private Cookie cookie;

    public MuPDFCancellableTaskDefinition() {
        cookie = new Cookie();
    }

    @Override
    public final Result doInBackground(Params... params) {
        return doInBackground(cookie, params);
    }

    @Override
    public void doCancel() {
        if (cookie == null)
            return;

        cookie.abort();
    }

    @Override
    public void doCleanup() {
        if (cookie == null)
            return;

        cookie.destroy();
        cookie = null;
    }

    public abstract Result doInBackground(Cookie cookie, Params... params);
}
