/*
 * Helpers for the drawing code: outlined text is drawn four times shifted by one pixel before the
 * main draw, images come from the class path with a fallback the caller gives, and translucent
 * fills go through an ARGB pixel buffer because Graphics has no alpha fill.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text, image and time helpers.
 */
public final class TextUtil {
    /**
     * Draw text, first in the outline colour around it unless outline is -1.
     */
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int colour, int outline) {
        if (outline != -1) {
            // Offsets left, right, up and down only, no diagonals.
            Font.drawText(g, text, x - 1, y, anchor, outline);
            Font.drawText(g, text, x + 1, y, anchor, outline);
            Font.drawText(g, text, x, y - 1, anchor, outline);
            Font.drawText(g, text, x, y + 1, anchor, outline);
        }
        Font.drawText(g, text, x, y, anchor, colour);
    }

    /**
     * The image /name.png from the class path, or the one given when it can't be read.
     */
    public static Image getImage(String name, Image image) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (IOException e) {
            return image;
        }
    }

    /**
     * Part 2 the hours, 1 the minutes, 0 the seconds of a time in ms.
     */
    public static int timePart(byte part, long time) {
        switch (part) {
        case 2:
            // Example: 3723999 ms gives 1 h, 2 min and 3 s; hours don't wrap at 24.
            return (int) (time / 3600000);
        case 1:
            return (int) (time / 60000 % 60);
        default:
            return (int) (time / 1000 % 60);
        }
    }

    public static void fillTranslucent(Graphics g, int x1, int y1, int x2, int y2, int argb) {
        // x2 and y2 are the far corner, not a size; GameCore's 0, 0, 240, 320 makes a 76800-int
        // buffer each fade frame.
        int[] rgb = new int[(x2 - x1) * (y2 - y1)];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = argb;
        }
        // processAlpha true makes the top byte blend; scanlength equals the width since each row
        // is filled whole.
        g.drawRGB(rgb, 0, x2 - x1, x1, y1, x2 - x1, y2 - y1, true);
    }
}
