/*
 * Holds the paged text box and the title menu's cursor as shared static state: start wraps the
 * text and counts its pages, draw paints the current page with a page counter, and close hides it.
 * GameCore reads open on the title to send input and drawing to the save slot menu while it is
 * set.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The dialog box of the title screen: a text shown a page at a time. While it is open the
 * title runs the save slot menu.
 */
public final class Dialog {
    public static boolean open;
    public static int selected; // the title menu's cursor
    public static int page;
    public static int pageCount;
    private static Vector lines = new Vector();
    private static final int LINES = 7; // lines a page

    /**
     * Open the box with the text split into pages.
     */
    public static void start(String text) {
        lines = TextBox.wrap(text, 180);
        page = 0;
        // Ceiling division: 15 lines give (15 + 6) / 7 = 3 pages. Empty text still wraps to one
        // empty line, so pageCount is at least 1.
        pageCount = (lines.size() + LINES - 1) / LINES;
        open = true;
    }

    /**
     * Draw the current page.
     */
    public static void draw(Graphics g) {
        g.setColor(0x0000EAFF);
        g.drawRect(20, 80, 200, 160);
        g.setColor(0);
        g.fillRect(21, 81, 199, 159);
        int h = g.getFont().getHeight();
        // Rows run from this page's first line to the next page's first, stopping early at the
        // list's end on a last, short page.
        for (int i = page * LINES; i < lines.size() && i < (page + 1) * LINES; i++) {
            Font.drawText(g, (String) lines.elementAt(i), 30, 88 + (i - page * LINES) * h, 20, 0x00FFFFFF);
        }
        Font.drawText(g, "< " + (page + 1) + " / " + pageCount + " >", 120, 236, 0x21, 0x00008080);
    }

    public static void close() {
        open = false;
    }
}
