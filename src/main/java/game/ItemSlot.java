/*
 * Cuts fixed-size cells from one image: draw picks the cell by animation row and frame column,
 * mirrored when asked, and nextFrame advances a short[] pair the caller owns, holding the current
 * frame and a loop flag.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An animation set: animation a, frame f is the cell in row a, column f of the image /name.png.
 */
public final class ItemSlot {
    private final Image image;
    private final int width;
    private final int height;
    private final int frameCount;

    public ItemSlot(String name, int width, int height, int frameCount) {
        image = TextUtil.getImage(name, null);
        this.width = width;
        this.height = height;
        this.frameCount = frameCount;
    }

    /**
     * Draw a frame with its bottom centre at x, y.
     */
    public void draw(Graphics g, int animation, int frame, int x, int y, boolean flip) {
        // Example: 48 x 48 cells, animation 2, frame 3 start at 144, 96. The anchor applies after
        // mirroring, so the bottom centre stays at x, y.
        g.drawRegion(image, frame * width, animation * height, width, height,
                flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Step clip[0] to the next frame; past the last one it starts again when clip[1] is not 0,
     * else it stays on the last.
     */
    public void nextFrame(int animation, short[] clip) {
        // With frameCount 4, clip {3, 1} goes to 0 and {3, 0} stays at 3.
        if (++clip[0] >= frameCount) {
            clip[0] = (short) (clip[1] != 0 ? 0 : frameCount - 1);
        }
    }
}
