// Stand-in for MuPDF's fitz Document, used because MuPDF can't be had here: it opens the PDF with
// Apache PDFBox. PDFBox is not thread-safe, so its users lock on the document.
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

public class Document {
    final PDDocument pdf;
    final PDFRenderer renderer;

    private Document(PDDocument pdf) {
        this.pdf = pdf;
        renderer = new PDFRenderer(pdf);
    }

    public static Document openDocument(String path) throws IOException {
        return new Document(PDDocument.load(new File(path)));
    }

    public int countPages() {
        return pdf.getNumberOfPages();
    }

    /**
     * No page range check here, unlike MuPDF's loadPage, which throws on an invalid number.
     */
    public Page loadPage(int number) {
        return new Page(this, number);
    }

    public void destroy() {
        try {
            pdf.close();
        } catch (IOException ignored) {
        }
    }
}
