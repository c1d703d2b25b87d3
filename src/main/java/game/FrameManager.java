/*
 * Drives the in-game menu screens as a static state machine keyed by frameId. setFrame switches
 * frames by calling leaveFrame on the old id and onEnterFrame on the new one, and these reset that
 * frame's fields. updateFrame reads Input and changes the shared static fields, and drawFrame
 * renders from them. Some draw routines also move state forward: the save menu leaves phase 0 and
 * the mission result steps advance only while drawFrame runs. A tab change takes two calls: a key
 * sets selectedTab, and the next updateMainMenu call sees it differs from currentTab and calls
 * setFrame.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Manages the in-game menu frames: the stats, skills, records and system
 * tabs, the mission result screen, the save slot menu and the help pages.
 */
public final class FrameManager {
    // Save slot menu state
    private static boolean messageShown; // a message popup is shown
    /**
     * Text for the popup shown while messageShown is true. Only updateSaveMenu clears it on
     * dismissal; the tab frames clear just the flag.
     */
    private static String message = "";
    /**
     * Stays 0 after resetMenu until the first drawSaveMenu call sets it to 1. updateSaveMenu
     * ignores slot input in phase 0, so a draw must happen before the menu responds.
     */
    private static byte phase;
    /**
     * Selected save slot, 0..2, wrapping in both directions.
     */
    private static byte slotIndex;
    public static byte mode; // 0 = new game (slots can be deleted), otherwise load
    /**
     * Non-null only while confirming is true; both are set together in mode 0 and cleared together
     * on confirm or cancel.
     */
    private static String confirmText = null;
    private static boolean confirming;

    // Mission result state
    private static byte resultStep;
    /**
     * Clamped to 0..4 when frame 4 is entered, so the medal loops draw at most four sprites
     * (sprite 4, frames 2..5).
     */
    public static int medalCount;
    /**
     * Counts drawResultPage calls during result step 1; divided by 10 it decides how many
     * statistic lines are shown.
     */
    private static int phaseTimer;
    /**
     * Number of medals whose popup animation has finished during result step 2.
     */
    private static int revealIndex;
    /**
     * Computed on entering frame 4 and granted only when OK is pressed at result step 5.
     */
    private static int gainedExp;
    private static short[] clip = new short[2];
    /**
     * Frame index passed to the medal animation's draw call; it is set to the last medal index
     * once all medals are revealed.
     */
    private static short medalAnimation;

    // Main menu tabs
    private static int currentTab;
    private static int selectedTab;

    // Status bar images
    private static Image hpBarImage = null;
    /**
     * Each bar image is loaded once, on entering frame 0, and kept after that; drawHeader skips a
     * bar whose image is still null.
     */
    private static Image mpBarImage = null;
    private static Image expBarImage = null;

    // Unused layout tables
    private static final int[] animX = {80, 96, 0, 0, 80, 96, 80, 96, 80, 96,
                                        58, 44, 58, 44, 76, 68, 58, 44, 76, 68,
                                        76, 68, 76, 68, 58, 44, 100, 20, 100, 20,
                                        100, 20, 109, 55, 100, 20, 91, 50, 80, 96,
                                        35, 86, 35, 86, 35, 86, 91, 50, 91, 50,
                                        91, 50, 91, 50, 109, 55, 109, 55, 100, 20,
                                        100, 20, 100, 20, 100, 20, 100, 20};
    private static final int[] slotIds = {5, 6, 7, 8};

    // Skill page state
    private static int currentSlot;
    /**
     * Reset to 3 on entering frame 2; the skill cursor wraps modulo this value.
     */
    private static int slotCount = 3;
    /**
     * Animation used for the skill preview, chosen from GameCore.animations by heroIndex on
     * entering frame 2.
     */
    private static ItemSlot heroAnimation = null;
    /**
     * Animation cursor for the skill preview. Element 0 is passed to draw as the frame, and the
     * whole array goes to nextFrame; it is reset to {0, 1} on each slot change.
     */
    private static short[] itemClip = new short[2];
    /**
     * Pointer coordinates indexed by currentSlot; drawItemPage adds 15 to x and 38 to y before
     * drawing.
     */
    private static final int[] pointerX = {163, 163, 163, 226, 226, 226};
    private static final int[] pointerY = {94, 146, 198, -74, -28, 18};

    // Records / system page state
    private static byte infoPage;
    /**
     * System page sub-state: 0 is none, 1 is the help dialog, 3 is the stage selection
     * confirmation and 4 is the main menu confirmation. The cursor value 2 toggles music and
     * returns instead of being stored here.
     */
    private static byte subState;
    /**
     * System page cursor, 1..4; it is copied into subState when OK is pressed.
     */
    private static byte subSel;

    // Manager exit flag
    public static boolean mgrExit;

    // System page labels
    private static String[] systemLabels = {"Tro giup", "", "", "Tro ve chon cua", "Menu chinh"};

    // Help page state
    private static int currentPage = -1;
    private static boolean helpOpen = false;
    private static String helpText = "";

    // Frame identifiers known to the manager
    private static int[] validFrames = {0, 1, 2, 3, 5, 6};

    // Logical frame identifier
    private static int frameId = 1;

    /**
     * Construct a new FrameManager.  It performs the initialization
     * equivalent to entering frame 1.
     */
    public FrameManager() {
        // Frame 1 has no setup in onEnterFrame, so constructing the object leaves the static
        // fields at their initial values.
        onEnterFrame(1);
    }

    /**
     * Resets the fields owned by frame f. setFrame calls it even when the frame is unchanged, so
     * setFrame with the current id restarts that frame's state.
     */
    private static void onEnterFrame(int f) {
        switch (f) {
        case 0:
            // Frame 0: load the status bar images and open the stats tab
            if (hpBarImage == null) {
                hpBarImage = TextUtil.getImage("uiHPbar", hpBarImage);
            }
            if (mpBarImage == null) {
                mpBarImage = TextUtil.getImage("uiMPbar", mpBarImage);
            }
            if (expBarImage == null) {
                expBarImage = TextUtil.getImage("uiEXPbar", expBarImage);
            }
            currentTab = 0;
            selectedTab = 0;
            // Entering frame 0 always ends in frame 1: this nested setFrame calls leaveFrame(0)
            // and then onEnterFrame(1), with both tab fields already set to 0.
            setFrame(1);
            break;
        case 1:
            // Frame 1: stats tab
            break;
        case 2:
            // Frame 2: skills tab
            currentSlot = 0;
            slotCount = 3;
            // heroIndex 0 uses animation 0; any other value uses animation 2.
            if (GameCore.heroIndex == 0) {
                heroAnimation = GameCore.animations[0];
            } else {
                heroAnimation = GameCore.animations[2];
            }
            itemClip[0] = 0;
            itemClip[1] = 1;
            break;
        case 3:
            // Frame 3: records or system tab
            if (infoPage != 0 && infoPage != 1) {
                infoPage = 0;
            }
            subState = 0;
            subSel = 1;
            // Loads the dialog whose pages the help sub-state (subState 1) browses through
            // Dialog.page.
            Dialog.start(GameCore.dialogData[0]);
            break;
        case 4:
            // Frame 4: mission results
            resultStep = 0;
            // Example: a medalCount of 7 becomes 4 and -1 becomes 0 before the experience is
            // computed.
            if (medalCount < 0) {
                medalCount = 0;
            } else if (medalCount > 4) {
                medalCount = 4;
            }
            // Integer arithmetic. Example: 1 medal at difficulty 1 gives 100*1*3/2 = 150; 3 medals
            // at difficulty 0 give 100*3*2/2 = 300.
            gainedExp = 100 * medalCount * (GameCore.difficulty + 2) / 2;
            phaseTimer = 0;
            revealIndex = 0;
            clip[0] = 0;
            clip[1] = 0;
            break;
        case 5:
            // Frame 5: save slot menu
            resetMenu();
            break;
        case 6:
            // Frame 6: help page
            currentPage = -1;
            helpOpen = false;
            helpText = "";
            break;
        default:
            break;
        }
    }

    /**
     * Reset the save manager's state to a known initial state.
     */
    public static void resetMenu() {
        // Only the cursor and phase are reset; confirming, confirmText and messageShown keep their
        // values.
        slotIndex = 0;
        phase = 0;
    }

    /**
     * Update routine for the save slot menu.
     */
    public static void updateSaveMenu() {
        // While the popup is up, the menu is modal: the two listed keys dismiss it, and
        // SaveStore.slotNumber is not refreshed.
        if (messageShown) {
            if (Input.pressed(131072) || Input.pressed(327680)) {
                messageShown = false;
                message = "";
            }
            return;
        }
        // SaveStore.slotNumber is the 1-based slot number (slotIndex 0..2 gives 1..3), recomputed on
        // every update, so every slots[] lookup below uses slotNumber - 1.
        SaveStore.slotNumber = (byte) (slotIndex + 1);
        switch (phase) {
        case 0:
            // Phase 0 takes no input until drawSaveMenu moves the menu to phase 1.
            break;
        case 1:
            // Selecting slot
            if (Input.pressed(1) && !confirming) {
                // Adding 3 before subtracting keeps the operand non-negative. Example: from slot
                // 0, (0+3-1)%3 = 2.
                slotIndex = (byte) ((slotIndex + 3 - 1) % 3);
            } else if (Input.pressed(2) && !confirming) {
                slotIndex = (byte) ((slotIndex + 1) % 3);
            } else if (Input.pressed(16)) {
                // Key 16 opens the delete confirmation only in mode 0 and only for an occupied
                // slot; on an empty slot it does nothing.
                if (mode == 0 && SaveStore.slots[SaveStore.slotNumber - 1] != null) {
                    confirmText = "Xac nhan xoa luu tru?";
                    confirming = true;
                }
            } else if (Input.pressed(327680)) {
                // Ok button
                if (mode == 0) {
                    if (confirming) {
                        // Delete the selected slot
                        SaveStore.delete(SaveStore.slotNumber);
                        confirmText = null;
                        confirming = false;
                    } else {
                        if (SaveStore.slots[SaveStore.slotNumber - 1] != null) {
                            message = "Luu tru da su dung!";
                            messageShown = true;
                        } else {
                            // Start a new game in the empty slot
                            Dialog.close();
                            // New game: the dialog is closed, the stage is set to 0, the shared
                            // record is loaded with id 1 and the hero index is set to 0 before
                            // startStage runs.
                            GameCore.stage = 0;
                            SaveStore.load("RMS_RZSG_PUB", 1);
                            GameCore.sleepTime = 50;
                            GameCore.progress = 1;
                            GameCore.heroIndex = 0;
                            GameCore.startStage(GameCore.stage);
                        }
                    }
                } else {
                    // Load
                    if (SaveStore.slots[SaveStore.slotNumber - 1] == null) {
                        message = "Luu tru trong rong!";
                        messageShown = true;
                    } else {
                        Dialog.close();
                        // Loading reads two per-slot records under slotNumber and the shared
                        // record under id 1, then continues from GameCore.stage.
                        SaveStore.load("RMS_RZSG_SEN", SaveStore.slotNumber);
                        SaveStore.load("RMS_RZSG_ROL", SaveStore.slotNumber);
                        SaveStore.load("RMS_RZSG_PUB", 1);
                        GameCore.sleepTime = 50;
                        GameCore.continueStage(GameCore.stage);
                    }
                }
            } else if (Input.pressed(131072)) {
                // Cancel
                if (mode == 0 && confirming) {
                    confirmText = null;
                    confirming = false;
                } else {
                    Dialog.close();
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Draw routine for the save slot menu; rectangles and text are drawn
     * based on current state.
     */
    public static void drawSaveMenu(Graphics g) {
        switch (phase) {
        case 0:
            // The first draw after resetMenu only advances the phase and draws nothing.
            phase = 1;
            break;
        case 1:
            // Rectangles for slot boxes
            for (int i = 0; i < 3; i++) {
                // The selected slot's outline uses the highlight colour, and the other two use the
                // dimmer one.
                g.setColor(slotIndex == i ? 0x0000EAFF : 0x00008080);
                g.drawRect(55, 114 + i * 42, 130, 32);
            }
            Font.drawText(g, "Lua chon luu tru", 120, 80, 0x11, 0x00FFFF00);
            Sprites.drawSprite(g, 5, 9);
            // Draws frame 2+slotIndex of sprite set 5, so the marker follows the selected slot.
            Sprites.drawSpriteFlip(g, 5, 2 + slotIndex, false);
            if (mode == 0) {
                Sprites.drawSprite(g, 0, 9);
            }
            // Draw each slot name
            for (int i = 0; i < 3; i++) {
                // Each name box takes its position and size from frames 2..4 of sprite set 5, and
                // its colour depends on selection.
                short[] r = Sprites.getRect(5, i + 2);
                TextBox.drawBox(g, SaveStore.slotNames[i], r[0], r[1],
                                r[2], r[3], 3, 2, slotIndex == i ? 0x0000EAFF : 0x00008080);
            }
            if (mode == 0) {
                Sprites.drawLabel(g, "0: xoa luu tru", 5, 6,
                                          0x11, 0x00FF0000, -1);
                // The confirmation box is drawn after the slot list, so it covers the list.
                if (confirming) {
                    g.setColor(0x0000EAFF);
                    g.drawRect(50, 107, 143, 77);
                    g.setColor(0);
                    g.fillRect(51, 108, 142, 76);
                    Font.drawText(g, "Xac nhan", 70, 168, 17, 0x0000EAFF);
                    Font.drawText(g, "Tro ve", 170, 168, 17, 0x0000EAFF);
                    // The text box sits inside sprite 7 frame 1's rectangle, inset by 10 and 5 and
                    // shrunk by 20 and 30.
                    short[] box = Sprites.getRect(7, 1);
                    TextBox.drawBox(g, confirmText, box[0] + 10, box[1] + 5,
                                             box[2] - 20, box[3] - 30, 3, 0, 0x0000F2FB);
                }
            }
            // Message popup
            if (messageShown) {
                // Drawn near the end of the branch so the popup appears over the slot boxes.
                Popup.drawPopupText(g, message);
            }
            Font.drawText(g, "Tro ve", 230, 310, 0x28, 0x00FFFFFF);
            Font.drawText(g, "Xac nhan", 10, 310, 0x24, 0x00FFFFFF);
            break;
        default:
            break;
        }
    }

    /**
     * Update routine for the currently active manager frame.
     */
    public static void updateFrame() {
        // Dispatches input handling by frameId; frames 1..3 pass to updateMainMenu for the tab
        // keys when they do not use a key themselves.
        switch (frameId) {
        case 0: // Frame 0
            // In frame 0, key 327680 opens a frame chosen by the current tab. Tab 2 opens the
            // records page and tab 3 the system page; tab 1 has no case.
            if (Input.pressed(327680)) {
                switch (currentTab) {
                case 0:
                    setFrame(1);
                    break;
                case 2:
                    setFrame(3);
                    infoPage = 0;
                    break;
                case 3:
                    setFrame(3);
                    infoPage = 1;
                    break;
                default:
                    break;
                }
            }
            updateMainMenu();
            return;
        case 1: // stats tab
            // An open popup makes each tab frame modal: only the dismiss keys are read, and tab
            // switching waits.
            if (messageShown) {
                if (Input.pressed(131072) || Input.pressed(327680)) {
                    messageShown = false;
                }
                return;
            }
            updateMainMenu();
            return;
        case 2: // skills tab
            if (messageShown) {
                if (Input.pressed(131072) || Input.pressed(327680)) {
                    messageShown = false;
                }
                return;
            }
            if (Input.pressed(1)) {
                // Wraps the skill cursor. Example: with currentSlot 0 and slotCount 3, (0+3-1)%3 =
                // 2.
                currentSlot = (currentSlot + slotCount - 1) % slotCount;
                // The animation cursor is restored to the values frame 2 starts with, so each
                // slot's preview starts the same way.
                itemClip[0] = 0;
                itemClip[1] = 1;
            } else if (Input.pressed(2)) {
                currentSlot = (currentSlot + 1) % slotCount;
                itemClip[0] = 0;
                itemClip[1] = 1;
            } else {
                // The tab keys are checked only on updates where neither slot key was pressed.
                updateMainMenu();
            }
            return;
        case 3: // records and system tabs
            if (messageShown) {
                if (Input.pressed(131072) || Input.pressed(327680)) {
                    messageShown = false;
                }
                return;
            }
            switch (infoPage) {
            case 0:
                updateMainMenu();
                break;
            case 1:
                // Move the cursor unless a sub-dialog is open
                if (subState != 1 && subState != 3 && subState != 4) {
                    if (Input.pressed(2)) {
                        // Moving down steps over 2 and wraps past 4, so the cursor cycles 1, 3, 4.
                        // Example: from 1, ++ gives 2 and the extra ++ gives 3.
                        if (++subSel == 2) {
                            subSel++;
                        }
                        if (subSel > 4) {
                            subSel = 1;
                        }
                        Input.consume();
                        return;
                    }
                    if (Input.pressed(1)) {
                        // Moving up also steps over 2. Example: from 3, -- gives 2 and the extra
                        // -- gives 1; from 1 it goes to 0, which wraps to 4.
                        if (--subSel == 2) {
                            subSel--;
                        }
                        if (subSel <= 0) {
                            subSel = 4;
                        }
                        Input.consume();
                        return;
                    }
                    if (Input.pressed(327680)) {
                        // Cursor value 2 toggles music at once and returns, so it never becomes a
                        // sub-state.
                        if (subSel == 2) {
                            // Toggle background music
                            if (GameCore.musicOn) {
                                GameCore.musicOn = false;
                                Music.stop();
                                return;
                            }
                            GameCore.musicOn = true;
                            // The track number is derived from the stage. Example: stage 4 gives
                            // 4%3+2 = 3.
                            Music.play(GameCore.stage % 3 + 2);
                            return;
                        }
                        // Opens the sub-state matching the cursor: 1 for help, 3 for the stage
                        // selection confirmation and 4 for the main menu confirmation.
                        subState = subSel;
                        Input.consume();
                    }
                }
                switch (subState) {
                case 0:
                    updateMainMenu();
                    break;
                case 1:
                    // Help text browsing
                    if (Input.pressed(131072) || Input.pressed(327680)) {
                        subState = 0;
                        subSel = 1;
                        Input.consume();
                    }
                    if (Input.pressed(8)) {
                        if (Dialog.page < Dialog.pageCount - 1) {
                            Dialog.page++;
                        }
                        Input.consume();
                    } else if (Input.pressed(4)) {
                        if (Dialog.page > 0) {
                            Dialog.page--;
                        }
                        Input.consume();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    // Confirm return to stage selection
                    if (Input.pressed(65536) || Input.pressed(327680)) {
                        GameCore.setState((byte) 4);
                        mgrExit = true;
                        GameCore.transition(0, 0, 0, 1, true);
                    } else if (Input.pressed(131072)) {
                        subState = 0;
                    }
                    break;
                case 4:
                    // Confirm return to main menu
                    if (Input.pressed(65536) || Input.pressed(327680)) {
                        // GameCore.reset runs before the state change, and the dialog selection is
                        // cleared, so state 2 starts from reset values.
                        GameCore.reset();
                        Dialog.selected = 0;
                        GameCore.setState((byte) 2);
                    } else if (Input.pressed(131072)) {
                        subState = 0;
                    }
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
            break;
        case 4: // frame 4 mission outcomes
            // The reward is accepted only at step 5, which drawResultPage reaches after every line
            // and medal is shown. checkLevelUp runs after the experience is added.
            if (resultStep == 5) {
                if (Input.pressed(327680)) {
                    GameCore.player.addExp(gainedExp);
                    GameCore.player.checkLevelUp();
                    GameCore.setState((byte) 4);
                }
            }
            break;
        case 5: // frame 5 save menu
            updateSaveMenu();
            break;
        case 6: // frame 6 help pages
            if (Input.pressed(327680) || Input.pressed(8)) {
                // Next keys stop at page 6 and the previous key stops at -1, keeping currentPage
                // within the range drawFrame handles.
                if (currentPage < 6) {
                    currentPage++;
                }
            } else if (Input.pressed(4)) {
                if (currentPage > -1) {
                    currentPage--;
                }
            } else if (Input.pressed(131072)) {
                // Back to the title
                GameCore.setState((byte) 2);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Draw routine for the currently active manager frame.  Each
     * sub-frame has its own drawing helper.
     */
    public static void drawFrame(Graphics g) {
        switch (frameId) {
        case 0: // frame 0
            drawHeader(g);
            Sprites.drawSprite(g, 0, 3);
            break;
        case 1: // frame 1 stats
            GameCore.drawBackground(g, 0);
            drawHeader(g);
            String[] texts = new String[]{"Sinh mang: ", "Cong kich:", "Phong ngu: ", "Bao kich: "};
            for (int i = 0; i < texts.length; i++) {
                Font.drawText(g, texts[i], 125, 136 + i * 30, 24, 0x00FFFFFF);
            }
            // Stats are recomputed on every draw, before the values below are read.
            GameCore.player.updateStats();
            TextUtil.drawText(g, GameCore.player.stats[2] + "/" + GameCore.player.stats[3], 150, 136, 17, 0x0000FF00, -1);
            // With Flags.enabled[1] set, the attack value is shown doubled. Example: 25 is shown
            // as 50.
            TextUtil.drawText(g, "" + (Flags.enabled[1] ? GameCore.player.stats[6] << 1 : GameCore.player.stats[6]), 150, 166, 17, 0x0000FF00, -1);
            TextUtil.drawText(g, "" + GameCore.player.stats[7], 150, 196, 17, 0x0000FF00, -1);
            TextUtil.drawText(g, "" + GameCore.player.stats[8], 150, 226, 17, 0x0000FF00, -1);
            Font.drawText(g, "Tro ve", 230, 310, 0x28, 0x00FFFFFF);
            break;
        case 2: // frame 2 skills
            drawItemPage(g);
            break;
        case 3: // frame 3 records / system
            drawInfoPage(g);
            break;
        case 4: // result summary
            drawResultPage(g);
            break;
        case 5: // save menu
            drawSaveMenu(g);
            break;
        case 6: // help page
            // Page p draws frame 1+p of sprite set 6. The title bar appears only for pages 0..5,
            // so page 6 shows its image alone.
            if (currentPage >= 0 && currentPage <= 6) {
                Sprites.drawSprite(g, 6, 1 + currentPage);
            }
            if (currentPage >= 0 && currentPage < 6) {
                // Pages 0..2 put the title in a translucent bar at the bottom; pages 3..5 put it
                // at the top.
                if (currentPage < 3) {
                    // bottom bar
                    TextUtil.fillTranslucent(g, 0, 290, 240, 320, 0xAA000000);
                    Font.drawText(g, Strings.helpTitles[currentPage], 120, 305,
                            3, 0x00AAAAAA);
                } else {
                    // top bar
                    TextUtil.fillTranslucent(g, 0, 0, 240, 30, 0xAA000000);
                    Font.drawText(g, Strings.helpTitles[currentPage], 120, 15,
                            3, 0x00AAAAAA);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Draws every frame of sprite set 8 in index order.
     */
    public static void drawTileRow(Graphics g, int y) {
        int n = Sprites.frames[8].length;
        for (int i = 0; i < n; i++) {
            Sprites.drawSprite(g, 8, i);
        }
    }

    /**
     * Switch to the given logical frame ID.
     */
    public static void setFrame(int newId) {
        // Linear search of validFrames; the result only decides whether the warning is printed.
        boolean valid = false;
        for (int i = 0; i < validFrames.length; i++) {
            if (validFrames[i] == newId) {
                valid = true;
                break;
            }
        }
        if (!valid) {
            System.out.println("frameManager中不含值为" + newId + "Frame, xin moi kiem tra!");
        }
        int old = frameId;
        frameId = newId;
        // leaveFrame runs only when the id actually changes, but onEnterFrame always runs.
        if (old != frameId) {
            leaveFrame(old);
        }
        onEnterFrame(frameId);
    }

    /**
     * Only frame 2 has cleanup: it resets the skill cursor and the animation cursor.
     */
    private static void leaveFrame(int f) {
        switch (f) {
        case 0:
            break;
        case 1:
            break;
        case 2:
            // reset skill page state
            currentSlot = 0;
            itemClip[0] = 0;
            itemClip[1] = 1;
            break;
        default:
            break;
        }
    }

    private static void drawResultPage(Graphics g) {
        // The total time is split by timePart, with 2, 1 and 0 giving the hour, minute and second
        // parts printed in that order.
        int hours = TextUtil.timePart((byte) 2, GameCore.player.totalTime);
        int minutes = TextUtil.timePart((byte) 1, GameCore.player.totalTime);
        int secs = TextUtil.timePart((byte) 0, GameCore.player.totalTime);
        ItemSlot medal = GameCore.animations[20];
        String[] headers = {"Bi thuong: ", "Thoi gian:", "Sieu than: ", "Thuong:"};
        // Each step above a threshold redraws the parts revealed earlier, so revealed content
        // stays on screen as resultStep grows.
        if (resultStep > 0) {
            g.setColor(0x0000EAFF);
            g.drawRect(40, 100, 160, 100);
            g.setColor(0);
            g.fillRect(41, 101, 159, 99);
            for (int i = 0; i < headers.length; i++) {
                Font.drawText(g, headers[i], 55, 122 + i * 17, 20, 0x0000EAFF);
            }
        }
        // After revealing the mission statistics
        if (resultStep > 1) {
            TextUtil.drawText(g, "" + GameCore.player.hitsTaken, 115, 122, 20, 0x0000FF00, -1);
            TextUtil.drawText(g, hours + " h " + minutes + " min " + secs + " sec ", 115, 140, 20, 0x0000FF00, -1);
            TextUtil.drawText(g, "" + GameCore.player.superKills, 115, 156, 20, 0x0000FF00, -1);
        }
        if (resultStep > 2) {
            for (int i = 0; i < medalCount; i++) {
                Sprites.drawSprite(g, 4, i + 2);
            }
        }
        if (resultStep > 3 && medalCount > 0 && medal != null) {
            medal.draw(g, medalAnimation, 0, 300, 100, false);
        }
        if (resultStep > 4) {
            TextUtil.drawText(g, gainedExp + "Kinh nghiem",
                                      115, 173, 17, 0x00FF00FF, -1);
        }
        switch (resultStep) {
        case 0:
            // open the result box
            if (Popup.drawPopup(g, 4, 1, 0, 0, 0, 0, 0, 16, true, true)) {
                resultStep = 1;
            }
            break;
        case 1:
            // reveal the statistics one line at a time
            int t = phaseTimer++ / 10;
            if (t > 0) TextUtil.drawText(g, "" + GameCore.player.hitsTaken,
                    115, 122, 20, 0x0000FF00, -1);
            if (t > 1) TextUtil.drawText(g, hours + " h " + minutes + " min " + secs + " sec ",
                    115, 140, 20, 0x0000FF00, -1);
            if (t > 2) TextUtil.drawText(g, "" + GameCore.player.superKills, 115, 156, 20, 0x0000FF00, -1);
            if (t > 3) resultStep = 2;
            break;
        case 2:
            // reveal the earned medals one by one
            if (medalCount <= 0) {
                resultStep = 3;
                break;
            }
            // Medals before revealIndex are drawn still, and the medal at revealIndex runs its
            // popup. Example with 2 medals: medal 0 animates, then medal 1 does while medal 0 is
            // drawn still.
            for (int i = 0; i < medalCount && i <= revealIndex; i++) {
                if (i < revealIndex) {
                    Sprites.drawSprite(g, 4, i + 2);
                } else if (Popup.drawPopup(g, 4, i + 2, 0, 0, 0, 0, 13, 13, false, false)
                        && ++revealIndex >= medalCount) {
                    resultStep = 3;
                    // After the last medal, medalAnimation points at it for the animation drawn once
                    // step 3 is passed.
                    medalAnimation = (short) (medalCount - 1);
                }
            }
            break;
        // Steps 3 and 4 each last one draw, so step 5 (OK accepted) comes two draws after the last
        // medal.
        case 3:
            resultStep = 4;
            break;
        case 4:
            resultStep = 5;
            break;
        default:
            break;
        }
    }

    private static void updateMainMenu() {
        // A pending tab change is applied here and the call returns, so no key is read on the
        // update that switches frames.
        if (selectedTab != currentTab) {
            switch (selectedTab) {
            case 0:
                setFrame(1);
                break;
            case 1:
                setFrame(2);
                break;
            case 2:
                infoPage = 0;
                setFrame(3);
                break;
            case 3:
                infoPage = 1;
                setFrame(3);
                break;
            default:
                break;
            }
            // Updated after setFrame, so the next call compares equal and reads keys again.
            currentTab = selectedTab;
            return;
        }
        if (Input.pressed(131072)) {
            // Leave the menu
            GameCore.setState((byte) 4);
            Input.consume();
        } else if (Input.pressed(8)) {
            // Next tab
            selectedTab = (currentTab + 1) % 4;
        } else if (Input.pressed(4)) {
            // Previous tab
            selectedTab = (currentTab + 4 - 1) % 4;
        }
    }

    private static void drawHeader(Graphics g) {
        // Clears the whole 240x320 screen before the tabs and bars.
        g.setColor(28, 4, 4);
        g.fillRect(0, 0, 240, 320);
        String[] tabs = {"Thuoc tinh", "Ky nang", "So lieu", "He thong"};
        for (int i = 0; i < tabs.length; i++) {
            g.setColor(0x0000EAFF);
            // Tab highlight x position. For frames 1 and 2 the slot is frameId-1; frame 3 adds
            // infoPage. Example: frame 3 with infoPage 1 gives 18+48*3 = 162.
            g.drawRect(18 + 48 * ((frameId < 3 ? frameId : frameId + infoPage) - 1), 2, 50, 25);
            Font.drawText(g, tabs[i], 43 + i * 48, 10, 17, 0x00008080);
        }
        if (GameCore.heroIndex == 0) {
            Font.drawText(g, "Aron", 40, 70, 24, 0x00FFFFFF);
        } else if (GameCore.heroIndex == 1) {
            Font.drawText(g, "Sora", 40, 70, 24, 0x00FFFFFF);
        }
        // HP bar
        int hpWidth = 0;
        if (hpBarImage != null) {
            // The bar width is scaled by current over maximum. Example: 30/60 HP with an 80-pixel
            // image draws 40 pixels.
            hpWidth = GameCore.player.stats[2] * hpBarImage.getWidth() /
                      GameCore.player.stats[3];
            Font.drawText(g, "HP", 74, 70, 40, 0x00FFFFFF);
            g.setColor(0x00808080);
            g.drawRect(74, 60, hpBarImage.getWidth() + 1, hpBarImage.getHeight() + 2);
            g.drawRegion(hpBarImage, 0, 0, hpWidth, hpBarImage.getHeight(), 0, 75, 62, 0);
        }
        // MP bar, drawn as a row of pips
        if (mpBarImage != null) {
            int dx = 74 + hpBarImage.getWidth() / 2 - 2 * mpBarImage.getWidth() - 6;
            // MP is counted in half pips of 8 points each; each full pip covers two. Example:
            // maxMp 40 gives 5, so two full pips and one half-width pip.
            int mpTotal = GameCore.player.maxMp / 8;
            Font.drawText(g, "MP", 74, 83, 40, 0x00FFFFFF);
            g.setColor(0x00808080);
            g.drawRect(74, 74, hpBarImage.getWidth() + 1, hpBarImage.getHeight() + 2);
            for (int i = 0; i < mpTotal / 2; i++) {
                g.drawRegion(mpBarImage, 0, 0, mpBarImage.getWidth(), mpBarImage.getHeight(), 0, dx, 76, 0);
                dx += mpBarImage.getWidth() + 4;
            }
            if (mpTotal % 2 != 0) {
                g.drawRegion(mpBarImage, 0, 0, mpBarImage.getWidth() / 2, mpBarImage.getHeight(), 0, dx, 76, 0);
            }
        }
        // EXP bar
        if (expBarImage != null) {
            // The EXP fill is proportional like the HP bar. Example: 50/200 with an 80-pixel image
            // fills 20 pixels.
            int exWidth = GameCore.player.curExp * expBarImage.getWidth() /
                          GameCore.player.nextExp;
            Font.drawText(g, "EXP", 74, 98, 40, 0x00FFFFFF);
            g.setColor(0x00808080);
            g.drawRect(74, 88, hpBarImage.getWidth() + 1, hpBarImage.getHeight() + 2);
            g.drawRegion(expBarImage, 0, 0, exWidth, expBarImage.getHeight(), 0, 74, 90, 0);
            Popup.drawSmallText(g, GameCore.player.curExp + " / " + GameCore.player.nextExp, 98, 89);
        }
    }

    private static void drawItemPage(Graphics g) {
        GameCore.drawBackground(g, 0);
        drawHeader(g);
        if (GameCore.heroIndex == 0) {
            // For hero 0, three 26-pixel columns of statusImage are drawn 50 pixels apart
            // vertically, matching the cursor box's 50-pixel step.
            if (GameCore.statusImage != null) {
                for (int i = 0; i < 3; i++) {
                    g.drawRegion(GameCore.statusImage, i * 26, 0, 26,
                                 GameCore.statusImage.getHeight(), 0, 50, 150 + i * 50, 33);
                }
            }
            g.setColor(0x0000EAFF);
            g.drawRect(35, 123 + 50 * currentSlot, 27, 27);
        } else {
            g.setColor(0x0000EAFF);
            g.drawRect(35, 123 + 50 * currentSlot, 27, 27);
        }
        Sprites.drawSpriteAt(g, 2, 3, pointerX[currentSlot] + 15, pointerY[currentSlot] + 38);
        if (heroAnimation != null) {
            // Slots 0..2 map to animation entries 19..21.
            int idx = currentSlot + 19;
            heroAnimation.draw(g, idx, itemClip[0], 135, 238, false);
            // nextFrame runs after draw, so each draw shows the current itemClip frame and then
            // advances it.
            heroAnimation.nextFrame(idx, itemClip);
        }
        if (GameCore.heroIndex == 0) {
            TextUtil.drawText(g, Strings.aronTitles[currentSlot], 137, 128, 3, 0x00FF0000, -1);
        } else {
            TextUtil.drawText(g, Strings.soraTitles[currentSlot], 137, 128, 3, 0x00FF0000, -1);
        }
        // Descriptions are indexed by slot only, so both heroes share them; the titles above
        // depend on heroIndex.
        TextUtil.drawText(g, Strings.itemDescs[currentSlot], 138, 268, 3, 0x0000FF00, -1);
        Font.drawText(g, "Tro ve", 230, 310, 0x28, 0x00FFFFFF);
    }

    private static void drawInfoPage(Graphics g) {
        GameCore.drawBackground(g, 0);
        drawHeader(g);
        switch (infoPage) {
        case 0:
            String[] table = {"Sat thuong: ", "Sieu than: ", "Thoi gian: ", "Tong thoi gian: "};
            for (int i = 0; i < table.length; i++) Font.drawText(g, table[i], 105, 136 + i * 29, 24, 0x00FFFFFF);
            TextUtil.drawText(g, "" + GameCore.player.records[3], 110, 136, 20, 0x0000FF00, -1);
            TextUtil.drawText(g, "" + GameCore.player.records[4], 110, 164, 20, 0x0000FF00, -1);
            int h = TextUtil.timePart((byte) 2, GameCore.player.bestTime);
            int m = TextUtil.timePart((byte) 1, GameCore.player.bestTime);
            int s = TextUtil.timePart((byte) 0, GameCore.player.bestTime);
            TextUtil.drawText(g, h + " h " + m + " min " + s + " sec ", 110, 195, 20, 0x0000FF00, -1);
            h = TextUtil.timePart((byte) 2, GameCore.player.records[0]);
            m = TextUtil.timePart((byte) 1, GameCore.player.records[0]);
            s = TextUtil.timePart((byte) 0, GameCore.player.records[0]);
            TextUtil.drawText(g, h + " h " + m + " min " + s + " sec ", 110, 223, 20, 0x0000FF00, -1);
            Font.drawText(g, "Tro ve", 230, 310, 0x28, 0x00FFFFFF);
            break;
        case 1:
            int[] y = {116, 156, 203};
            for (int i = 0; i < y.length; i++) {
                int idx = i;
                // With three rows and five labels, rows 1 and 2 use labels 3 and 4. Example: i = 1
                // gives index 3.
                if (y.length < systemLabels.length && i > 0) idx = i + 2;
                Font.drawText(g, systemLabels[idx], 92, y[i], 20, 0x0000EAFF);
            }
            // Arrow position for each cursor value; for value 2 it depends on whether music is on.
            switch (subSel) {
            case 1:
                Font.drawText(g, "->>", 86, 116, 24, 0x00FFFFFF);
                break;
            case 2:
                if (!GameCore.musicOn) {
                    Font.drawText(g, "->>", 27, 157, 24, 0x00FFFFFF);
                } else {
                    Font.drawText(g, "->>", 150, 156, 24, 0x00FFFFFF);
                }
                break;
            case 3:
                Font.drawText(g, "->>", 88, 156, 24, 0x00FFFFFF);
                break;
            case 4:
                Font.drawText(g, "->>", 86, 204, 24, 0x00FFFFFF);
                break;
            default:
                break;
            }
            // Sub-state overlays are drawn after the menu rows and arrow, so they cover them.
            switch (subState) {
            case 1:
                Dialog.draw(g);
                break;
            case 3:
                g.setColor(0x0000EAFF);
                g.drawRect(50, 112, 140, 70);
                g.setColor(0);
                g.fillRect(51, 113, 139, 69);
                Font.drawText(g, "Xac nhan", 70, 160, 17, 0x0000EAFF);
                Font.drawText(g, "Tro ve", 170, 160, 17, 0x0000EAFF);
                Font.drawText(g, "Xac nhan ve chon cua?", 120, 125, 17, 0x0000EAFF);
                break;
            case 4:
                g.setColor(0x0000EAFF);
                g.drawRect(50, 112, 140, 70);
                g.setColor(0);
                g.fillRect(51, 113, 139, 69);
                Font.drawText(g, "Xac nhan", 70, 160, 17, 0x0000EAFF);
                Font.drawText(g, "Tro ve", 170, 160, 17, 0x0000EAFF);
                Font.drawText(g, "Xac nhan ve menu chinh?", 120, 125, 17, 0x0000EAFF);
                break;
            default:
                break;
            }
            Font.drawText(g, "Tro ve", 230, 310, 0x28, 0x00FFFFFF);
            Font.drawText(g, "Xac nhan", 10, 310, 0x24, 0x00FFFFFF);
            break;
        default:
            break;
        }
    }

    /**
     * Run the leave logic of the current frame.
     */
    public static void refreshFrame() {
        // Runs the leave logic without changing frameId. Only frame 2 changes state, resetting the
        // skill cursor and animation cursor.
        leaveFrame(frameId);
    }
}
