/*
 * Draws sprite frames from a static table: each group's image is loaded on first use and cached,
 * and every draw reads the frame's source rectangle and either its own screen position or one
 * given by the caller. getRect hands out the on-screen rectangle so Popup and drawLabel can place
 * clips and text on it. Group and frame entries left null throw when used.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Sprite groups, each cut from its own image /sprites<group>.png.
 */
public final class Sprites {
    /** Per group, per frame: x, y, w, h in the group's image, then x, y on screen. */
    public static final short[][][] frames = {
        // 0: 3 the menu mark, 9 the key 0 mark beside the delete hint
        {null, null, null, {0, 0, 40, 16, 100, 150}, null, null, null, null, null, {0, 16, 12, 12, 40, 244}},
        null,
        // 2: 3 the skill pointer
        {null, null, null, {0, 0, 16, 16, 0, 0}},
        null,
        // 4: 1 the result box, 2..5 the medals below it
        {null, {0, 0, 160, 100, 40, 100}, {0, 100, 24, 24, 56, 204}, {24, 100, 24, 24, 88, 204},
            {48, 100, 24, 24, 120, 204}, {72, 100, 24, 24, 152, 204}},
        // 5: 2..4 the slot boxes, 6 the delete hint, 9 the heading plate
        {null, null, {0, 0, 130, 32, 55, 114}, {0, 0, 130, 32, 55, 156}, {0, 0, 130, 32, 55, 198}, null,
            {0, 32, 130, 16, 55, 240}, null, null, {0, 48, 120, 24, 60, 74}},
        // 6: 1..7 the help pages
        {null, {0, 0, 240, 320, 0, 0}, {0, 320, 240, 320, 0, 0}, {0, 640, 240, 320, 0, 0},
            {0, 960, 240, 320, 0, 0}, {0, 1280, 240, 320, 0, 0}, {0, 1600, 240, 320, 0, 0},
            {0, 1920, 240, 320, 0, 0}},
        // 7: 1 the confirm box
        {null, {0, 0, 143, 77, 50, 107}},
        // 8: a row of tiles
        {{0, 0, 30, 30, 0, 290}, {30, 0, 30, 30, 30, 290}, {60, 0, 30, 30, 60, 290}, {90, 0, 30, 30, 90, 290},
            {120, 0, 30, 30, 120, 290}, {150, 0, 30, 30, 150, 290}, {180, 0, 30, 30, 180, 290},
            {210, 0, 30, 30, 210, 290}},
    };
    /**
     * One image per group, filled by draw on first use; when the image can't be read the entry
     * stays null and loading is tried again on the next draw.
     */
    private static final Image[] images = new Image[frames.length];

    public static void drawSprite(Graphics g, int group, int frame) {
        drawSpriteFlip(g, group, frame, false);
    }

    public static void drawSpriteFlip(Graphics g, int group, int frame, boolean flip) {
        // Uses the frame's stored screen position, f[4] and f[5].
        short[] f = frames[group][frame];
        draw(g, group, f, f[4], f[5], flip);
    }

    public static void drawSpriteAt(Graphics g, int group, int frame, int x, int y) {
        // Ignores the stored position and draws the top left corner at x, y.
        draw(g, group, frames[group][frame], x, y, false);
    }

    /**
     * Where the frame goes on screen: x, y, w, h.
     */
    public static short[] getRect(int group, int frame) {
        short[] f = frames[group][frame];
        // Example: the menu mark {0, 0, 40, 16, 100, 150} gives {100, 150, 40, 16}.
        return new short[] {f[4], f[5], f[2], f[3]};
    }

    /**
     * Draw text at the frame's place, at its centre for HCENTER and VCENTER anchors.
     */
    public static void drawLabel(Graphics g, String text, int group, int frame, int anchor, int colour, int outline) {
        short[] r = getRect(group, frame);
        // Example: HCENTER|VCENTER on the confirm box gives its centre 50 + 71, 107 + 38 = 121,
        // 145, and Font.drawText then turns VCENTER into TOP moved up by half the font height.
        TextUtil.drawText(g, text, r[0] + ((anchor & Graphics.HCENTER) != 0 ? r[2] / 2 : 0),
                r[1] + ((anchor & Graphics.VCENTER) != 0 ? r[3] / 2 : 0), anchor, colour, outline);
    }

    private static void draw(Graphics g, int group, short[] f, int x, int y, boolean flip) {
        if (images[group] == null) {
            images[group] = TextUtil.getImage("sprites" + group, null);
        }
        // Anchor 20 is TOP|LEFT; a mirrored frame flips within its cell and keeps its top left
        // corner.
        g.drawRegion(images[group], f[0], f[1], f[2], f[3], flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, 20);
    }
}
