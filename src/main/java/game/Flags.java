/*
 * Two global switches, both false until something sets them.
 */
package game;

/**
 * Game switches: [1] doubles the attack shown on the stats tab.
 */
public final class Flags {
    public static boolean[] enabled = new boolean[2];
}
