/*
 * Keeps a bounded, oldest-first log of point gains and spendings, each entry stamped with the time
 * it was created. addPoints and subtractPoints append an entry and then trim the oldest ones down
 * to the configured limit. The log is read from and written to a JSON file in the directory given
 * by ViewersDB.getPath. Saving runs on a background thread that holds this object's lock.
 * refundEntry reverses a logged operation against TrovoGration.viewersDB and logs the reversal as
 * a new entry, and findEntry maps an entry's display text back to its index.
 */
package com.lanterio.trovogration.datastorage;

import com.lanterio.trovogration.Config;
import com.lanterio.trovogration.TrovoGration;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class History {
    /**
     * Oldest entry sits at index 0, which is what shrinkHistory removes first.
     */
    public List<HistoryEntry> history = new ArrayList<>();

    public static class HistoryEntry {
        public Date datetime;
        public String nickname;
        public boolean isGaining;
        public boolean isSP;
        public int amount;
        public String reason;

        public HistoryEntry(String nickname, boolean isGaining, boolean isSP, int amount, String reason) {
            this.nickname = nickname;
            this.isGaining = isGaining;
            this.isSP = isSP;
            this.amount = amount;
            this.reason = reason;
            datetime = new Date();
        }

        public String toString() {
            DateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            String op = isGaining? "gained" : "spent";
            String pointsType = isSP? "SP" : "RP";
            // Produces text like "<yy-MM-dd HH:mm:ss> nick gained 50SP reason: x". findEntry
            // compares against this exact string, so changing the format changes which strings it
            // matches.
            return dateFormat.format(datetime) + " " + nickname + " " + op + " " + amount + pointsType + " reason: " + reason;
        }
    }

    public History() {}

    /**
     * Removes from the front until at most numEntries remain. For example, 105 entries with a
     * limit of 100 removes index 0 five times. A limit of zero empties the list.
     */
    public void shrinkHistory(int numEntries) {
        int count = history.size();
        if(count <= numEntries) return;
        for(int i=0;i< count - numEntries;i++)
            history.remove(0);
    }

    public synchronized void addPoints(boolean isSP, String nickname, int amount, String reason) {
        history.add(new HistoryEntry(nickname, true, isSP, amount, reason));
        // The limit is reread on every add, so a lowered setting takes effect on the next entry.
        shrinkHistory(Config.HISTORY_ENTRIES_TO_KEEP.get());
    }

    public synchronized void subtractPoints(boolean isSP, String nickname, int amount, String reason) {
        history.add(new HistoryEntry(nickname, false, isSP, amount, reason));
        shrinkHistory(Config.HISTORY_ENTRIES_TO_KEEP.get());
    }

    public synchronized void loadFromDisk() {
        try (BufferedReader br = new BufferedReader(new FileReader(ViewersDB.getPath()+"/trovogrationhistory.json", StandardCharsets.UTF_8))) {
            Gson gson = new Gson();
            // Replaces the whole list. An empty file makes Gson return null, which is handled
            // below; a missing or malformed file lands in the catch, which starts an empty log.
            history = gson.fromJson(br, new TypeToken<List<HistoryEntry>>(){}.getType());
            if(history == null) history = new ArrayList<>();
        } catch (IOException | JsonParseException e) {
            history = new ArrayList<>();
        }
    }

    public void saveToDisk() {
        // Serialising inside synchronized(this) keeps the synchronized add and load methods from
        // changing the list while it is written. The caller returns before the file is written.
        new Thread(() -> { synchronized (this) {
            Gson builder = new GsonBuilder().setPrettyPrinting().create();

            try (Writer writer = new FileWriter(ViewersDB.getPath()+"/trovogrationhistory.json", StandardCharsets.UTF_8)) {
                builder.toJson(history, writer);
                writer.flush();
            } catch (JsonIOException | IOException e) {
                TrovoGration.LOGGER.error("Cannot save history data. " + e.getLocalizedMessage());
            }
        }}).start();
    }

    /**
     * Reverses the entry at idx: a gain is taken back through discardPoints, and a spending is
     * credited back to the same point type. The reversal is then logged as a new entry of the
     * opposite kind, and the original entry stays in the log.
     */
    public void refundEntry(int idx) {
        HistoryEntry entry = history.get(idx);
        if(entry.isGaining) {
            // With isSP false, discardPoints draws from RP first and covers the rest from SP.
            TrovoGration.viewersDB.discardPoints(entry.nickname, entry.amount, entry.isSP);
            subtractPoints(entry.isSP, entry.nickname, entry.amount, "Discarded gaining");
        } else {
            if(entry.isSP) {
                TrovoGration.viewersDB.addSPPoints(entry.nickname, entry.amount);
            } else {
                TrovoGration.viewersDB.addRPPoints(entry.nickname, entry.amount);
            }
            addPoints(entry.isSP, entry.nickname, entry.amount, "Discarded withdrawal");
        }
    }

    /**
     * Returns the index of the first entry whose full toString text matches, or -1 when none does.
     */
    public int findEntry(String entry) {
        for(int i=0;i<history.size();i++) {
            if(entry.equals(history.get(i).toString()))
                return i;
        }

        return -1;
    }
}
