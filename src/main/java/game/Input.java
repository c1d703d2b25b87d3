/*
 * Holds the key bits of the current tick: GameCore.run sets keys before each update, and pressed
 * is true when any bit of the mask is set.
 */
package game;

/**
 * The keys pressed since the last update, as bits: 1 up, 2 down, 4 left, 8 right, 16 key 0
 * (keys 1..9 give 16 << digit), 65536 fire, 131072 right soft key, 262144 left soft key.
 */
public final class Input {
    public static int keys;

    public static boolean pressed(int mask) {
        return (keys & mask) != 0;
    }

    /**
     * Forget the presses, so nothing later in this update reacts to them.
     */
    public static void consume() {
        keys = 0;
    }
}
