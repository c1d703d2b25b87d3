/*
 * Draws overlays. drawPopup reveals a sprite frame by clipping it to a centred rectangle that
 * grows one step per call, keeping its progress in the static step, so only one popup can be
 * growing at a time; the text box wraps its message inside a framed rectangle.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * Popups: a sprite that grows step by step, a message box and small text.
 */
public final class Popup {
    private static int step = -1; // the step of the growing popup, -1 when none grows

    /**
     * Draw the sprite at step from on the first call and one step further on each later call,
     * grown to step / to of its size (moved and resized by dx, dy, dw, dh) in the directions
     * asked. Returns true on a later call that reached step to, and the next call starts anew.
     */
    public static boolean drawPopup(Graphics g, int group, int frame, int dx, int dy, int dw, int dh,
                                    int from, int to, boolean growX, boolean growY) {
        boolean started = step >= 0;
        // The first call starts at from; later calls add one, never past to.
        step = started ? Math.min(step + 1, to) : from;
        short[] r = Sprites.getRect(group, frame);
        int w = r[2] + dw;
        int h = r[3] + dh;
        // Example: from 1, to 4, width 160 gives clip widths 40, 80, 120, 160 on successive calls,
        // the fourth returning true. With from equal to to, true comes on the second call.
        int cw = growX ? w * step / to : w;
        int ch = growY ? h * step / to : h;
        g.setClip(r[0] + dx + (w - cw) / 2, r[1] + dy + (h - ch) / 2, cw, ch);
        Sprites.drawSpriteAt(g, group, frame, r[0] + dx, r[1] + dy);
        // Restores the full 240 x 320 clip for later drawing.
        g.setClip(0, 0, 240, 320);
        if (started && step == to) {
            step = -1;
            return true;
        }
        return false;
    }

    public static void drawPopupText(Graphics g, String text) {
        g.setColor(0x0000EAFF);
        g.drawRect(40, 130, 160, 60);
        g.setColor(0);
        g.fillRect(41, 131, 159, 59);
        // Wrapped to 150 px and centred in the box by anchor 3, HCENTER|VCENTER, with no gap
        // between lines.
        TextBox.drawBox(g, text, 45, 135, 150, 50, 3, 0, 0x00FFFFFF);
    }

    public static void drawSmallText(Graphics g, String text, int x, int y) {
        Font.drawText(g, text, x, y, 20, 0x00FFFFFF);
    }
}
