/*
 * Boots a headless MicroEmulator host with in-memory record stores, builds one GameCore whose loop
 * thread is never started, and drives its statics tick by tick: press sets Input.keys, then calls
 * update and draw on an off-screen image, as run would. Before each test every slot is deleted and
 * the game returned to the title, so no test sees another's saves. Private FrameManager fields are
 * read through reflection.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * Drives the game from its start through GameCore's loop, one tick a key press, as a player does.
 */
public class GameTest {
    /**
     * OK is fire or left soft key, MENU the left soft key and CANCEL the right. HIT_TAKEN,
     * SUPER_KILL and CLEAR are the bits of keys 3, 7 and 9: 16 << 3 = 128, 16 << 7 = 2048, 16 << 9
     * = 8192.
     */
    static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, KEY0 = 16, OK = 327680, CANCEL = 131072,
            MENU = 262144, HIT_TAKEN = 128, SUPER_KILL = 2048, CLEAR = 8192;
    static Image screen;

    @BeforeClass
    public static void startHost() {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory"});
        // A mutable image, since only those give a Graphics to draw on.
        screen = Image.createImage(240, 320);
        new GameCore();
    }

    @Before
    public void title() {
        // Record stores last across tests in one run, so every slot is emptied first.
        for (int i = 1; i <= 3; i++) {
            SaveStore.delete(i);
        }
        GameCore.reset();
        // reset leaves the title cursor alone, so it is set here.
        Dialog.selected = 0;
        GameCore.setState((byte) 2);
    }

    /** One tick of the loop with these keys pressed. */
    static void press(int... keys) {
        // Each key takes a tick of its own; 0 is a tick with nothing pressed.
        for (int k : keys) {
            Input.keys = k;
            GameCore.update();
            GameCore.draw(screen.getGraphics());
        }
    }

    static int frameManager(String name) throws Exception {
        Field f = FrameManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return ((Number) f.get(null)).intValue();
    }

    /** A new game in slot 1, playing stage 0. */
    static void newGame() {
        // OK on the first title item, an idle tick, then OK on slot 1 starts stage 0.
        press(OK, 0, OK);
        assertEquals(4, GameCore.state);
    }

    @Test
    public void titleMenuComesUpAndItsCursorMoves() {
        press(0);
        assertEquals(2, GameCore.state);
        press(DOWN);
        assertEquals(1, Dialog.selected);
        // UP from 1 goes to 0, and a second UP wraps to 2.
        press(UP, UP);
        assertEquals(2, Dialog.selected);
    }

    @Test
    public void newGameTakesItsSlotAtOnce() {
        newGame();
        assertEquals(0, GameCore.stage);
        // Re-reading from RMS shows the record was written, not only cached.
        SaveStore.init();
        assertNotNull(SaveStore.slots[0]);
        assertEquals("Aron - Man 1", SaveStore.slotNames[0]);
    }

    @Test
    public void usedSlotIsRefusedAndDeletedOnlyWhenConfirmed() {
        newGame();
        GameCore.setState((byte) 2);
        // The same new game on the used slot 1 stays on the title.
        press(OK, 0, OK);
        assertEquals(2, GameCore.state);
        press(KEY0);
        assertEquals(2, GameCore.state); // the message holds the keys
        press(CANCEL, KEY0, CANCEL);
        assertNotNull(SaveStore.slots[0]);
        assertTrue(Dialog.open);
        press(KEY0, OK);
        assertNull(SaveStore.slots[0]);
        press(CANCEL);
        assertFalse(Dialog.open);
    }

    @Test
    public void loadContinuesTheSavedGame() {
        newGame();
        // 150 exp at level 1 makes level 2 with 50 left, which the load must restore.
        GameCore.player.addExp(150);
        GameCore.player.checkLevelUp();
        GameCore.player.records[4] = 7;
        GameCore.progress = 3;
        GameCore.stage = 2;
        SaveStore.save();
        GameCore.reset();
        GameCore.setState((byte) 2);
        // Down to the second item, then to slot 2: loading the empty slot does not start a stage.
        press(DOWN, OK, 0, DOWN, KEY0, OK);
        assertEquals(2, GameCore.state); // slot 2 is empty
        // Back up to slot 1 and confirm, which loads the saved stage, progress, level, experience
        // and records.
        press(OK, UP, OK);
        assertEquals(4, GameCore.state);
        assertEquals(2, GameCore.stage);
        assertEquals(3, GameCore.progress);
        assertEquals(2, GameCore.player.level);
        assertEquals(50, GameCore.player.curExp);
        assertEquals(7, GameCore.player.records[4]);
    }

    @Test
    public void helpPagesTurnWithinTheirRangeAndCancelReturnsToTheTitle() throws Exception {
        // UP from 0 wraps to the third item, help.
        press(UP, OK);
        assertEquals(3, GameCore.state);
        press(LEFT);
        assertEquals(-1, frameManager("currentPage"));
        // Seven RIGHTs run into the last page and LEFT steps back one, to 5.
        press(OK, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, LEFT);
        assertEquals(5, frameManager("currentPage"));
        press(CANCEL);
        assertEquals(2, GameCore.state);
    }

    @Test
    public void statsTabOpensFromTheStageAndCancelReturnsToIt() throws Exception {
        newGame();
        press(MENU);
        assertEquals(3, GameCore.state);
        // MENU during the stage opens frame 1, the stats tab.
        assertEquals(1, frameManager("frameId"));
        press(CANCEL, 0);
        assertEquals(4, GameCore.state);
        assertTrue(Stage.playing);
    }

    @Test
    public void tabsSwitchBothWaysAndSkillsCycle() throws Exception {
        newGame();
        press(MENU, LEFT, 0);
        assertEquals(3, frameManager("frameId"));
        assertEquals(1, frameManager("infoPage"));
        // UP wraps the skill cursor to 2 and two DOWNs come round to 1, so it cycles over three
        // values.
        press(RIGHT, 0, RIGHT, 0);
        assertEquals(2, frameManager("frameId"));
        press(UP);
        assertEquals(2, frameManager("currentSlot"));
        press(DOWN, DOWN);
        assertEquals(1, frameManager("currentSlot"));
        press(RIGHT, 0);
        assertEquals(3, frameManager("frameId"));
        assertEquals(0, frameManager("infoPage"));
    }

    @Test
    public void systemTabPagesHelpAndReturnsToStageSelectionOrTitle() {
        newGame();
        press(MENU, LEFT, 0, OK, RIGHT, RIGHT, RIGHT, RIGHT);
        assertEquals(Dialog.pageCount - 1, Dialog.page);
        press(LEFT, OK, DOWN, OK, CANCEL, 0);
        assertEquals(3, GameCore.state); // Cancel withdrew
        press(OK, OK, 0);
        assertEquals(4, GameCore.state);
        assertFalse(Stage.playing);
        press(OK, MENU, LEFT, 0, UP, OK, OK);
        assertEquals(2, GameCore.state);
        assertEquals(0, Dialog.selected);
        assertEquals(1, GameCore.progress);
        assertEquals(1, GameCore.player.level);
        assertFalse(Dialog.open);
    }

    @Test
    public void clearedMissionShowsTheResultAndGrantsItsExperience() throws Exception {
        newGame();
        // One hit taken and one super kill before the clear give 3 medals, one super kill on
        // record and a second stage opened.
        press(HIT_TAKEN, SUPER_KILL, CLEAR);
        assertEquals(4, frameManager("frameId"));
        assertEquals(3, frameManager("medalCount"));
        assertEquals(1, GameCore.player.records[4]);
        assertEquals(2, GameCore.progress);
        press(OK);
        assertEquals(3, GameCore.state); // not before the reveal ends
        // 70 idle ticks let the reveal finish so the next OK is taken.
        for (int i = 0; i < 70; i++) {
            press(0);
        }
        press(OK);
        assertEquals(4, GameCore.state);
        assertEquals(3, GameCore.player.level); // 300 exp: 100 to level 2, 200 to level 3
        assertEquals(0, GameCore.player.curExp);
        press(OK, HIT_TAKEN, HIT_TAKEN, HIT_TAKEN, HIT_TAKEN, HIT_TAKEN, CLEAR);
        assertEquals(0, frameManager("medalCount")); // clamped
    }

    @Test
    public void levelUpCarriesTheRestOverAndRaisesStats() {
        Player p = new Player();
        short attack = p.stats[6];
        p.addExp(250);
        p.checkLevelUp();
        assertEquals(2, p.level);
        assertEquals(150, p.curExp);
        assertEquals(200, p.nextExp);
        assertTrue(p.stats[6] > attack);
        assertEquals(p.stats[3], p.stats[2]);
    }

    @Test
    public void timePartSplitsHoursMinutesSeconds() {
        // 3723999 ms is 1 h 2 min 3.999 s; the extra 999 checks that seconds are truncated.
        long t = 3723000 + 999;
        assertEquals(1, TextUtil.timePart((byte) 2, t));
        assertEquals(2, TextUtil.timePart((byte) 1, t));
        assertEquals(3, TextUtil.timePart((byte) 0, t));
    }
}
