/*
 * Derives every stat from level in updateStats, while checkLevelUp turns banked experience into
 * levels. SaveStore stores only level, experience and current HP and rebuilds the rest through
 * updateStats.
 */
package game;

/**
 * The hero's level, stats and experience, and the counters of the mission and of all play.
 */
public final class Player {
    public short[] stats = new short[9]; // [2] HP, [3] max HP, [6] attack, [7] defence, [8] crit
    public int level = 1;
    public int maxMp;
    public int curExp;
    public int nextExp;
    public int hitsTaken; // in the mission
    public int superKills; // in the mission
    public int totalTime; // time of the mission, ms
    public int bestTime; // the shortest cleared mission, ms
    public int[] records = new int[5]; // [0] total play time, [3] damage dealt, [4] super kills

    /**
     * Starts at full HP: 100 at level 1.
     */
    public Player() {
        updateStats();
        stats[2] = stats[3];
    }

    public void addExp(int exp) {
        curExp += exp;
    }

    /**
     * A level for each nextExp reached, the rest carried over; each level raises the stats and
     * fills the HP.
     */
    public void checkLevelUp() {
        // Example: 250 exp at level 1 becomes level 2 with 150 left, and the next cost of 200 ends
        // the loop.
        while (curExp >= nextExp) {
            curExp -= nextExp;
            level++;
            updateStats();
            stats[2] = stats[3];
        }
    }

    /**
     * Derive the stats from the level.
     */
    public void updateStats() {
        // Level 2 gives max HP 120, attack 25, defence 13, crit 6, MP 48 and 200 exp to the next
        // level.
        stats[3] = (short) (80 + 20 * level);
        stats[6] = (short) (15 + 5 * level);
        stats[7] = (short) (7 + 3 * level);
        stats[8] = (short) (4 + level);
        maxMp = 32 + 8 * level;
        nextExp = 100 * level;
    }
}
