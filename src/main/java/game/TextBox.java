/*
 * Splits text into lines that fit a pixel width in Font.SMALL, and drawBox lays those lines out in
 * a box, centred if asked; Dialog and Popup send their text through here.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped at spaces and line breaks to fit a width.
 */
public final class TextBox {
    /**
     * Draw text wrapped inside the box, centred in it for HCENTER and VCENTER anchors.
     */
    public static void drawBox(Graphics g, String text, int x, int y, int w, int h, int anchor, int gap, int colour) {
        Vector lines = wrap(text, w);
        int lineHeight = g.getFont().getHeight() + gap;
        if ((anchor & Graphics.VCENTER) != 0) {
            // Example: a 50 px box, two 12 px lines, gap 0 moves y down (50 - 24 + 0) / 2 = 13.
            // The gap is added back because lines * lineHeight counts one gap after the last line,
            // which is never drawn.
            y += (h - lines.size() * lineHeight + gap) / 2;
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x += w / 2;
        }
        for (int i = 0; i < lines.size(); i++) {
            Font.drawText(g, (String) lines.elementAt(i), x, y + i * lineHeight,
                    (anchor & Graphics.HCENTER) != 0 ? 0x11 : 20, colour);
        }
    }

    /**
     * The lines of text in the game's font that fit in width pixels.
     */
    static Vector wrap(String text, int width) {
        Vector lines = new Vector();
        String line = null;
        int start = 0;
        // Runs one past the end with a pretend '\n', so the last word and line are always flushed.
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '\n';
            if (c != ' ' && c != '\n') {
                continue;
            }
            String word = text.substring(start, i);
            start = i + 1;
            // A word joins the line only if the joined width fits; a single word wider than width
            // still gets its own line, unsplit.
            if (line != null && Font.SMALL.stringWidth(line + " " + word) > width) {
                lines.addElement(line);
                line = null;
            }
            line = line == null ? word : line + " " + word;
            // A '\n' always ends the line, so "a\n\nb" gives "a", "" and "b"; two spaces in a row
            // join an empty word, keeping the extra space.
            if (c == '\n') {
                lines.addElement(line);
                line = null;
            }
        }
        return lines;
    }
}
