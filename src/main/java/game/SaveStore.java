/*
 * Keeps up to three saved games in RMS stores and mirrors each slot's SEN record in slots and
 * slotNames for the save menu. save writes all three stores in a fixed byte layout and load reads
 * one store back in the same layout, so the field order of both must stay matched. Each read and
 * write opens and closes its store, and failures are printed and otherwise passed over.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Save slots in RMS: RMS_RZSG_SEN (stage, progress, hero, difficulty) and RMS_RZSG_ROL (the
 * player) hold one record per slot, ids 1..3, empty when the slot is; RMS_RZSG_PUB record 1
 * holds what all slots share (records, best time, music).
 */
public final class SaveStore {
    public static byte slotNumber = 1; // the slot, 1..3
    public static byte[][] slots = new byte[3][]; // each slot's SEN record, null when empty
    public static String[] slotNames = new String[3];

    /**
     * Read the slots at start-up.
     */
    public static void init() {
        for (int i = 1; i <= 3; i++) {
            setSlot(i, read("RMS_RZSG_SEN", i));
        }
    }

    public static void delete(int slot) {
        // Zero-length records mark empty slots, since read turns them into null; the records stay
        // in place so later setRecord calls find their ids.
        write("RMS_RZSG_SEN", slot, new byte[0]);
        write("RMS_RZSG_ROL", slot, new byte[0]);
        setSlot(slot, null);
    }

    /**
     * Write the game to the chosen slot and what the slots share to PUB record 1.
     */
    public static void save() {
        Player p = GameCore.player;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // SEN layout, four bytes: stage, progress, hero, difficulty. setSlot reads bytes 0 and
            // 2 back for the slot name.
            out.writeByte(GameCore.stage);
            out.writeByte(GameCore.progress);
            out.writeByte(GameCore.heroIndex);
            out.writeByte(GameCore.difficulty);
            setSlot(slotNumber, write("RMS_RZSG_SEN", slotNumber, bytes.toByteArray()));
            // The stream is reused for the next record; DataOutputStream holds no buffered bytes,
            // so reset empties it fully.
            bytes.reset();
            // ROL layout, 8 bytes: short level, int experience, short HP.
            out.writeShort(p.level);
            out.writeInt(p.curExp);
            out.writeShort(p.stats[2]);
            write("RMS_RZSG_ROL", slotNumber, bytes.toByteArray());
            bytes.reset();
            // PUB layout, 25 bytes: five ints of records, an int best time and a boolean music
            // flag.
            for (int i = 0; i < p.records.length; i++) {
                out.writeInt(p.records[i]);
            }
            out.writeInt(p.bestTime);
            out.writeBoolean(GameCore.musicOn);
            write("RMS_RZSG_PUB", 1, bytes.toByteArray());
        } catch (IOException e) {
            System.out.println("save: " + e);
        }
    }

    /**
     * Read record id of the store into the game; an empty record changes nothing.
     */
    public static void load(String name, int id) {
        byte[] data = read(name, id);
        if (data == null) {
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        Player p = GameCore.player;
        try {
            // The store name picks the layout; any name other than SEN and ROL is read as PUB.
            if (name.equals("RMS_RZSG_SEN")) {
                GameCore.stage = in.readByte();
                GameCore.progress = in.readByte();
                GameCore.heroIndex = in.readByte();
                GameCore.difficulty = in.readByte();
            } else if (name.equals("RMS_RZSG_ROL")) {
                p.level = in.readShort();
                p.curExp = in.readInt();
                // Runs after level is read, so the derived stats and nextExp match it; HP is then
                // the saved value, not refilled.
                p.updateStats();
                p.stats[2] = in.readShort();
            } else {
                for (int i = 0; i < p.records.length; i++) {
                    p.records[i] = in.readInt();
                }
                p.bestTime = in.readInt();
                GameCore.musicOn = in.readBoolean();
            }
        } catch (IOException e) {
            System.out.println("load " + name + ": " + e);
        }
    }

    private static void setSlot(int slot, byte[] data) {
        slots[slot - 1] = data;
        // Example: stage 0 with hero 0 gives "Aron - Man 1", the stage shown counting from 1. read
        // never gives empty arrays, so data holds at least the four SEN bytes.
        slotNames[slot - 1] = data == null ? "Trong"
                : (data[2] == 0 ? "Aron" : "Sora") + " - Man " + (data[0] + 1);
    }

    private static byte[] read(String name, int id) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);
            // Ids at or past getNextRecordID were never added, so they read as null instead of
            // throwing; getRecord can return null for a record with no data.
            byte[] data = id < rs.getNextRecordID() ? rs.getRecord(id) : null;
            return data == null || data.length == 0 ? null : data;
        } catch (RecordStoreException e) {
            System.out.println("read " + name + ": " + e);
            return null;
        } finally {
            close(rs);
        }
    }

    private static byte[] write(String name, int id, byte[] data) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);
            // Records 1..id must exist for setRecord: add empty ones.
            while (rs.getNextRecordID() <= id) {
                rs.addRecord(null, 0, 0);
            }
            rs.setRecord(id, data, 0, data.length);
        } catch (RecordStoreException e) {
            System.out.println("write " + name + ": " + e);
        } finally {
            close(rs);
        }
        return data;
    }

    /**
     * rs is null when opening failed.
     */
    private static void close(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            System.out.println("close: " + e);
        }
    }
}
