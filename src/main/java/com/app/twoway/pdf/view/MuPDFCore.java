package com.app.twoway.pdf.view;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.Rect;

import java.io.IOException;

/**
 * The viewer's access to one open PDF: page count, page size, rendering and text search. Every
 * page is shown on its own, so display pages and single pages are the same.
 */
public class MuPDFCore {
    private final String mFileName;
    private final Document mDocument;
    private final int mPageCount;

    public MuPDFCore(String path) throws IOException {
        mDocument = Document.openDocument(path);
        mPageCount = mDocument.countPages();
        // The path without its extension, so per-document folders can sit next to the file.
        int dot = path.lastIndexOf('.');
        // Only a dot after the last slash counts as an extension, so "/a/b.pdf" gives "/a/b" while
        // "/a.d/b" stays whole.
        mFileName = dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
    }

    public String getFileName() {
        return mFileName;
    }

    public int getDisplayPages() {
        // Always one page per display, so display-page indices and single-page indices are the
        // same numbers.
        return 1;
    }

    public int countSinglePages() {
        return mPageCount;
    }

    /** Page size in points. */
    public synchronized PointF getPageSize(int page) {
        Rect bounds = mDocument.loadPage(page).getBounds();
        return new PointF(bounds.x1 - bounds.x0, bounds.y1 - bounds.y0);
    }

    /** Draws the whole page stretched to sizeX x sizeY into the top left of the bitmap. */
    public synchronized void drawSinglePage(int page, Bitmap bitmap, int sizeX, int sizeY) {
        // An out-of-range page leaves the bitmap as it was.
        if (page < 0 || page >= mPageCount) {
            return;
        }
        try {
            int[] pixels = mDocument.loadPage(page).render(sizeX, sizeY);
            // setPixels needs the bitmap to be at least sizeX by sizeY; the stride is sizeX
            // because rows are packed.
            bitmap.setPixels(pixels, 0, sizeX, 0, 0, sizeX, sizeY);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Boxes, in page points, of every case-insensitive hit of text on the page. */
    public synchronized RectF[] searchPage(int page, String text) {
        try {
            Rect[] hits = mDocument.loadPage(page).search(text);
            RectF[] boxes = new RectF[hits.length];
            for (int i = 0; i < hits.length; i++) {
                boxes[i] = new RectF(hits[i].x0, hits[i].y0, hits[i].x1, hits[i].y1);
            }
            return boxes;
        } catch (IOException e) {
            e.printStackTrace();
            // A failed search reads as no hits, never as null.
            return new RectF[0];
        }
    }

    public synchronized void onDestroy() {
        mDocument.destroy();
    }
}
