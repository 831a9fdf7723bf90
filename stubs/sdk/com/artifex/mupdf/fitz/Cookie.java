// Stand-in for MuPDF's fitz Cookie, used because MuPDF can't be had here. Pages are rendered whole
// by PDFBox, which can't be stopped part way, so there is nothing to abort or free.
package com.artifex.mupdf.fitz;

public class Cookie {

    /**
     * Does nothing here, unlike MuPDF, where abort stops the running operation.
     */
    public void abort() {
    }

    public void destroy() {
    }
}
