/*
 * Wraps drawString so callers set colour and anchor in one call, with VCENTER allowed; the other
 * text helpers draw through drawText, and GameCore sets SMALL before each frame.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * Text in the current font of the graphics.
 */
public final class Font {
    /** The game's font, small as the layout needs. */
    public static final javax.microedition.lcdui.Font SMALL = javax.microedition.lcdui.Font.getFont(
            javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN,
            javax.microedition.lcdui.Font.SIZE_SMALL);

    public static void drawText(Graphics g, String text, int x, int y, int anchor, int colour) {
        g.setColor(colour);
        // drawString refuses VCENTER: use TOP with y moved up by half the font height.
        if ((anchor & Graphics.VCENTER) != 0) {
            // Example: HCENTER|VCENTER (3) becomes HCENTER|TOP (17), and with a 12 px font y moves
            // up 6.
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
            y -= g.getFont().getHeight() / 2;
        }
        g.drawString(text, x, y, anchor);
    }
}
