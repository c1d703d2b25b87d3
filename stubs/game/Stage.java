/*
 * Selection wraps modulo GameCore.progress, so stages 0 to progress-1 can be chosen; on clearing,
 * the stage adds its time, damage and super kills to the player's records, keeps the lowest best
 * time with 0 as unset, raises progress to at least stage + 2, and sets medals to 4 minus hits
 * taken.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * STAND-IN for the action stage, which is not rebuilt here: it only lets the rest of the game
 * run. With no stage played it shows the stage selection; while one is played it shows the
 * stage's counters and its keys stand for what the stage would report: 1 a hit dealt, 3 a hit
 * taken, 7 a super kill, 9 the stage cleared. The left soft key opens the menu.
 */
final class Stage {
    static boolean playing;
    private static int selected;
    private static int damage;

    static void begin() {
        playing = true;
        selected = GameCore.stage;
        damage = 0;
    }

    static void update() {
        Player p = GameCore.player;
        if (FrameManager.mgrExit) {
            FrameManager.mgrExit = false;
            playing = false;
        }
        if (!playing) {
            if (Input.pressed(1)) {
                selected = (selected + GameCore.progress - 1) % GameCore.progress;
            } else if (Input.pressed(2)) {
                selected = (selected + 1) % GameCore.progress;
            } else if (Input.pressed(327680)) {
                GameCore.startStage(selected);
            }
            return;
        }
        p.totalTime += GameCore.sleepTime;
        if (Input.pressed(32)) {
            damage += p.stats[6];
        }
        if (Input.pressed(128)) {
            p.hitsTaken++;
        }
        if (Input.pressed(2048)) {
            p.superKills++;
        }
        if (Input.pressed(8192)) {
            // Cleared: keep the records, open the next stage and show the result.
            p.records[0] += p.totalTime;
            if (p.bestTime == 0 || p.totalTime < p.bestTime) {
                p.bestTime = p.totalTime;
            }
            p.records[3] += damage;
            p.records[4] += p.superKills;
            GameCore.progress = Math.max(GameCore.progress, GameCore.stage + 2);
            playing = false;
            FrameManager.medalCount = 4 - p.hitsTaken;
            FrameManager.setFrame(4);
            GameCore.setState((byte) 3);
        } else if (Input.pressed(262144)) {
            FrameManager.setFrame(0);
            GameCore.setState((byte) 3);
        }
    }

    static void draw(Graphics g) {
        GameCore.drawBackground(g, 0);
        if (!playing) {
            Font.drawText(g, "Chon man", 120, 20, 0x11, 0x00FFFF00);
            int first = Math.max(0, selected - 9);
            for (int i = first; i < GameCore.progress && i < first + 10; i++) {
                Font.drawText(g, "Man " + (i + 1), 120, 60 + (i - first) * 24, 0x11,
                        i == selected ? 0x00FFFF00 : 0x00008080);
            }
            Font.drawText(g, "Xac nhan", 10, 310, 0x24, 0x00FFFFFF);
            return;
        }
        Player p = GameCore.player;
        String[] rows = {"Man " + (GameCore.stage + 1), "Sat thuong: " + damage, "Bi thuong: " + p.hitsTaken,
                         "Sieu than: " + p.superKills, "Thoi gian: " + p.totalTime / 1000 + " sec", "",
                         "1: danh   3: bi danh", "7: sieu than   9: qua man"};
        for (int i = 0; i < rows.length; i++) {
            Font.drawText(g, rows[i], 120, 20 + i * 30, 0x11, i == 0 ? 0x00FFFF00 : 0x00FFFFFF);
        }
        Font.drawText(g, "Menu", 10, 310, 0x24, 0x00FFFFFF);
    }
}
