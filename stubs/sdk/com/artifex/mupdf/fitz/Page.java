// Stand-in for MuPDF's fitz Page, used because MuPDF can't be had here: PDFBox renders the page and
// finds text on it.
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This stub has no destroy(), unlike MuPDF's Page, which frees the page with it.
 */
public class Page {
    private final Document doc;
    private final int number;

    Page(Document doc, int number) {
        this.doc = doc;
        this.number = number;
    }

    public Rect getBounds() {
        synchronized (doc) {
            PDPage page = doc.pdf.getPage(number);
            PDRectangle box = page.getCropBox();
            boolean turned = page.getRotation() % 180 != 0;
            return new Rect(0, 0, turned ? box.getHeight() : box.getWidth(), turned ? box.getWidth() : box.getHeight());
        }
    }

    // Renders the whole page stretched to width x height, as ARGB pixels row by row.
    public int[] render(int width, int height) throws IOException {
        Rect bounds = getBounds();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            // PDFBox clears the area with the background colour before drawing.
            graphics.setBackground(Color.WHITE);
            synchronized (doc) {
                doc.renderer.renderPageToGraphics(number, graphics, width / bounds.x1, height / bounds.y1);
            }
        } finally {
            graphics.dispose();
        }
        return image.getRGB(0, 0, width, height, null, 0, width);
    }

    // Finds every case-insensitive occurrence of needle; gives one box per line a hit covers.
    public Rect[] search(String needle) throws IOException {
        String lowNeedle = lower(needle);
        if (lowNeedle.isEmpty()) {
            return new Rect[0];
        }
        StringBuilder text = new StringBuilder();
        List<TextPosition> glyphs = new ArrayList<>();
        PDFTextStripper stripper = new PDFTextStripper() {
            @Override
            protected void writeString(String line, List<TextPosition> positions) {
                int p = 0;
                for (int i = 0; i < line.length(); ) {
                    String unicode = p < positions.size() ? positions.get(p).getUnicode() : null;
                    if (unicode != null && !unicode.isEmpty() && line.startsWith(unicode, i)) {
                        for (int k = 0; k < unicode.length(); k++) {
                            text.append(line.charAt(i + k));
                            glyphs.add(positions.get(p));
                        }
                        i += unicode.length();
                        p++;
                    } else {
                        text.append(line.charAt(i++));
                        glyphs.add(null);
                    }
                }
                text.append(' ');
                glyphs.add(null);
            }
        };
        stripper.setSortByPosition(true);
        stripper.setStartPage(number + 1);
        stripper.setEndPage(number + 1);
        synchronized (doc) {
            stripper.getText(doc.pdf);
        }

        String haystack = lower(text);
        List<Rect> hits = new ArrayList<>();
        for (int at = haystack.indexOf(lowNeedle); at >= 0; at = haystack.indexOf(lowNeedle, at + 1)) {
            Rect box = null;
            for (int i = at; i < at + lowNeedle.length(); i++) {
                TextPosition g = glyphs.get(i);
                if (g == null) {
                    continue;
                }
                float top = g.getYDirAdj() - g.getHeightDir();
                if (box != null && Math.abs(box.y1 - g.getYDirAdj()) > 0.5f) {
                    hits.add(box);
                    box = null;
                }
                if (box == null) {
                    box = new Rect(g.getXDirAdj(), top, g.getXDirAdj() + g.getWidthDirAdj(), g.getYDirAdj());
                } else {
                    box.x0 = Math.min(box.x0, g.getXDirAdj());
                    box.y0 = Math.min(box.y0, top);
                    box.x1 = Math.max(box.x1, g.getXDirAdj() + g.getWidthDirAdj());
                }
            }
            if (box != null) {
                hits.add(box);
            }
        }
        return hits.toArray(new Rect[0]);
    }

    // Lower-cases one char at a time, so indexes still match the glyph list.
    private static String lower(CharSequence s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            out.append(Character.toLowerCase(s.charAt(i)));
        }
        return out.toString();
    }
}
