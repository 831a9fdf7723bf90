// Stand-in for MuPDF's fitz Rect, used because MuPDF can't be had here: a box in page points,
// origin at the top left.
package com.artifex.mupdf.fitz;

/**
 * Fields only, unlike MuPDF's Rect, which also has methods such as transform.
 */
public class Rect {
    public float x0, y0, x1, y1;

    public Rect(float x0, float y0, float x1, float y1) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }
}
