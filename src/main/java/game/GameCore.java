/*
 * Runs the game on its own thread: each tick hands the keys gathered by keyPressed to Input, calls
 * update for the current state, then repaints and waits for paint to finish before sleeping.
 * update and draw switch on the same state byte, and draw lays a fading colour over every frame
 * while a transition runs. The fields are static and shared with SaveStore, FrameManager, Stage
 * and the tests, so reset, continueStage and load change the game by setting them directly.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's canvas and state machine. States: 2 the title menu, 3 the in-game menu
 * (FrameManager's frames), 4 in game. The loop updates the current state, repaints and
 * sleeps sleepTime ms.
 */
public final class GameCore extends Canvas implements Runnable {
    public static byte state = 2;
    public static int heroIndex; // 0 Aron, 1 Sora
    public static ItemSlot[] animations = new ItemSlot[21]; // [0] Aron, [2] Sora, [20] the medal
    /**
     * Text for a Dialog; each \n ends a line when it goes through TextBox.wrap.
     */
    public static String[] dialogData = {
        "Phim len, xuong, trai, phai de di chuyen, phim giua de tan cong. Phim mem trai mo menu, "
        + "phim mem phai de tro ve.\nVuot qua moi man de mo man tiep theo. Cang it bi thuong, cang "
        + "nhieu huy chuong; moi huy chuong cho them kinh nghiem, va du kinh nghiem thi len cap, "
        + "cac chi so tang len.\nMoi khi vao man, tro choi duoc luu vao o luu tru da chon. "
        + "Chon Tiep tuc o menu chinh de choi tiep."};
    public static int difficulty;
    public static int stage;
    public static int progress; // stages open
    /**
     * 50 ms sleep after each tick, so at most about 20 ticks a second.
     */
    public static long sleepTime = 50;
    public static Player player;
    public static boolean musicOn;
    /**
     * Null when the image can't be read, since getImage falls back to null.
     */
    public static Image statusImage; // three 26 px skill icons side by side

    private static final String[] titleItems = {"Tro choi moi", "Tiep tuc", "Tro giup"};
    /**
     * Written in keyPressed on the event thread and swapped out in run, both under the canvas's
     * lock.
     */
    private static int pendingKeys; // pressed since the last update
    private static int fadeColour;
    private static int fadeLength;
    private static int fadeTicks;
    private static boolean fadeIn;

    /**
     * Loads the art and reads the save slots before reset, so slotNames are ready when the title
     * first draws.
     */
    public GameCore() {
        setFullScreenMode(true);
        animations[0] = new ItemSlot("aron", 48, 48, 4);
        animations[2] = new ItemSlot("sora", 48, 48, 4);
        animations[20] = new ItemSlot("medal", 32, 32, 4);
        statusImage = TextUtil.getImage("status", null);
        SaveStore.init();
        reset();
    }

    /**
     * The game as at start-up.
     */
    public static void reset() {
        // A fresh Player is level 1 with full HP; closing Dialog makes the title show its menu
        // rather than the save menu.
        player = new Player();
        heroIndex = 0;
        difficulty = 0;
        stage = 0;
        progress = 1;
        Dialog.close();
    }

    public static void setState(byte s) {
        state = s;
    }

    /**
     * Play stage n from its start and save the game to the chosen slot.
     */
    public static void startStage(int n) {
        // continueStage runs first, so the record saved holds the new stage number.
        continueStage(n);
        SaveStore.save();
    }

    public static void continueStage(int n) {
        stage = n;
        // Clears only the mission counters; level, experience and records carry over.
        player.hitsTaken = 0;
        player.superKills = 0;
        player.totalTime = 0;
        Stage.begin();
        setState((byte) 4);
    }

    /**
     * A fade of the screen to (in false) or from (in true) a colour, 16 / speed ticks long.
     */
    public static void transition(int red, int green, int blue, int speed, boolean in) {
        fadeColour = red << 16 | green << 8 | blue;
        // speed must be 1..16: 4 gives a 4-tick fade, above 16 gives 0 ticks and no fade, and 0
        // divides by zero.
        fadeLength = 16 / speed;
        fadeTicks = fadeLength;
        fadeIn = in;
    }

    public static void drawBackground(Graphics g, int index) {
        // Any index but 0 paints black.
        g.setColor(index == 0 ? 0x00101828 : 0);
        g.fillRect(0, 0, 240, 320);
    }

    static void update() {
        switch (state) {
        case 2:
            if (Dialog.open) {
                FrameManager.updateSaveMenu();
            } else if (Input.pressed(1)) {
                // Steps up with wrap-around: from 1, UP goes to 0 and a second UP to 2. Only one
                // key acts per tick, UP first.
                Dialog.selected = (Dialog.selected + 2) % 3;
            } else if (Input.pressed(2)) {
                Dialog.selected = (Dialog.selected + 1) % 3;
            } else if (Input.pressed(327680)) {
                // Item 2 opens help as frame 6 in state 3; the other items open frame 5 and set
                // Dialog.open, so later ticks go to the save menu.
                if (Dialog.selected == 2) {
                    FrameManager.setFrame(6);
                    setState((byte) 3);
                } else {
                    // 0 a new game, 1 a load
                    FrameManager.mode = (byte) Dialog.selected;
                    FrameManager.setFrame(5);
                    Dialog.open = true;
                }
            }
            break;
        case 3:
            FrameManager.updateFrame();
            break;
        case 4:
            Stage.update();
            break;
        default:
            break;
        }
    }

    static void draw(Graphics g) {
        // Set every frame so the helpers' getFont().getHeight() measures the same font wrap
        // measures with.
        g.setFont(Font.SMALL);
        switch (state) {
        case 2:
            drawBackground(g, 0);
            if (Dialog.open) {
                FrameManager.drawSaveMenu(g);
                break;
            }
            for (int i = 0; i < titleItems.length; i++) {
                // Anchor 0x11 is TOP|HCENTER: the three items are centred at x 120, 30 px apart
                // from y 180, the selected one in yellow.
                Font.drawText(g, titleItems[i], 120, 180 + i * 30, 0x11,
                        Dialog.selected == i ? 0x00FFFF00 : 0x00008080);
            }
            // Anchor 0x24 is BOTTOM|LEFT, in the screen's lower left corner.
            Font.drawText(g, "Xac nhan", 10, 310, 0x24, 0x00FFFFFF);
            break;
        case 3:
            drawBackground(g, 0);
            FrameManager.drawFrame(g);
            break;
        case 4:
            Stage.draw(g);
            break;
        default:
            break;
        }
        if (fadeTicks > 0) {
            // With fadeLength 4, a fade to the colour gives alpha 0, 63, 127, 191 over four
            // frames; a fade from it gives 255, 191, 127, 63. Ticks count down per draw, not per
            // update.
            int alpha = 255 * (fadeIn ? fadeTicks : fadeLength - fadeTicks) / fadeLength;
            TextUtil.fillTranslucent(g, 0, 0, 240, 320, alpha << 24 | fadeColour);
            fadeTicks--;
        }
    }

    public void run() {
        while (true) {
            // Taking and clearing the pending bits together means each press acts in exactly one
            // update.
            synchronized (this) {
                Input.keys = pendingKeys;
                pendingKeys = 0;
            }
            update();
            repaint();
            // Waits until paint has run, so draw never overlaps the next update on the shared
            // statics.
            serviceRepaints();
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        draw(g);
    }

    protected synchronized void keyPressed(int keyCode) {
        int bit = 0;
        // -6 gives the left soft key bit and -7 the right, as listed in Input.
        if (keyCode == -6) {
            bit = 262144;
        } else if (keyCode == -7) {
            bit = 131072;
        } else if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            // Example: key 5 gives 16 << 5 = 512. Digits are checked before game actions, so a
            // digit key that is also a game action sets only its digit bit.
            bit = 16 << (keyCode - KEY_NUM0);
        } else {
            switch (getGameAction(keyCode)) {
            case UP:
                bit = 1;
                break;
            case DOWN:
                bit = 2;
                break;
            case LEFT:
                bit = 4;
                break;
            case RIGHT:
                bit = 8;
                break;
            case FIRE:
                bit = 65536;
                break;
            default:
                break;
            }
        }
        // Presses in one tick merge into one mask; releases are never tracked.
        pendingKeys |= bit;
    }
}
