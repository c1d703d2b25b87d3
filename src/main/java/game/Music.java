/*
 * Keeps at most one MIDI player: play closes the current one before opening the new track and
 * looping it forever, and stop frees it. Any failure leaves the game silent, never crashing.
 */
package game;

import javax.microedition.media.Manager;

/**
 * Background music: track n is the MIDI file /music<n>.mid, played in a loop.
 */
public final class Music {
    private static javax.microedition.media.Player player;

    public static void play(int track) {
        stop();
        try {
            player = Manager.createPlayer(Music.class.getResourceAsStream("/music" + track + ".mid"), "audio/midi");
            player.setLoopCount(-1);
            player.start();
        } catch (Exception e) {
            // No such track, or the phone plays no MIDI: stay silent.
            player = null;
        }
    }

    public static void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
