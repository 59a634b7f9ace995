/*
 * Keeps viewers' SP and RP balances in memory and persists them as JSON under the directory
 * getPath returns, which History also uses. Name lookups ignore case. Adding points creates a
 * viewer on first credit, while reading or discarding for an unknown viewer gives 0 or false.
 * Saving serialises on a background thread under this object's lock, the same lock the loading and
 * mutating methods take.
 */
package com.lanterio.trovogration.datastorage;

import com.lanterio.trovogration.TrovoGration;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public class ViewersDB {
    public List<Viewer> viewers = new ArrayList<>();

    /**
     * Returns the canonical form of the resolved file's path, or its raw path when canonicalising
     * throws, so callers always get a string.
     */
    public static String getPath() {
        File file = Minecraft.m_91087_().f_91069_;
        try {
            return file.getCanonicalFile().getPath();
        } catch (IOException e) {
            TrovoGration.LOGGER.warn("Could not canonize path!");
            return file.getPath();
        }
    }

    public ViewersDB() {}

    public synchronized void loadFromDisk() {
        try (BufferedReader br = new BufferedReader(new FileReader(getPath()+"/trovogrationdata.json", StandardCharsets.UTF_8))) {
            Gson gson = new Gson();
            // An empty file makes Gson return null, which is replaced by an empty list.
            viewers = gson.fromJson(br, new TypeToken<List<Viewer>>(){}.getType());
            if(viewers == null) viewers = new ArrayList<>();
        } catch (IOException | JsonParseException e) {
            // keep the viewers held: an emptied list would be saved over the stored points
        }
    }

    public void saveToDisk() {
        // Returns at once; when calls come close together, their writes happen in whatever order
        // the threads take the lock.
        new Thread(() -> { synchronized (this) {
            Gson builder = new GsonBuilder().setPrettyPrinting().create();

            try (Writer writer = new FileWriter(getPath()+"/trovogrationdata.json", StandardCharsets.UTF_8)) {
                builder.toJson(viewers, writer);
                writer.flush();
            } catch (JsonIOException | IOException e) {
                TrovoGration.LOGGER.error("Cannot save viewers data. " + e.getLocalizedMessage());
            }
        }}).start();
    }

    /**
     * Linear scan that ignores case and returns the first match, or -1.
     */
    public int findViewer(String viewer) {
        for(int i=0;i<viewers.size();i++) {
            if(viewers.get(i).userName.equalsIgnoreCase(viewer)) return i;
        }
        return -1;
    }

    /**
     * Credits SP to an existing viewer, or creates a viewer with this SP and zero RP.
     */
    public synchronized void addSPPoints(String viewer, int points) {
        int foundIdx = findViewer(viewer);
        if(foundIdx > -1) {
            Viewer original = viewers.get(foundIdx);
            original.sp += points;
            // original is the same object already held in the list, so this set leaves the list
            // unchanged.
            viewers.set(foundIdx, original);
        } else {
            Viewer newViewer = new Viewer();
            newViewer.userName = viewer;
            newViewer.sp = points;
            newViewer.rp = 0;
            viewers.add(newViewer);
        }
    }

    public synchronized void addRPPoints(String viewer, int points) {
        int foundIdx = findViewer(viewer);
        if(foundIdx > -1) {
            Viewer original = viewers.get(foundIdx);
            original.rp += points;
            viewers.set(foundIdx, original);
        } else {
            Viewer newViewer = new Viewer();
            newViewer.userName = viewer;
            newViewer.rp = points;
            newViewer.sp = 0;
            viewers.add(newViewer);
        }
    }

    public long getSPPoints(String viewer) {
        int foundIdx = findViewer(viewer);
        if(foundIdx == -1) return 0;
        else {
            Viewer vwr = viewers.get(foundIdx);
            return vwr.sp;
        }
    }

    public long getRPPoints(String viewer) {
        int foundIdx = findViewer(viewer);
        if(foundIdx == -1) return 0;
        else {
            Viewer vwr = viewers.get(foundIdx);
            return vwr.rp;
        }
    }

    /**
     * Debits amount when the viewer can afford it and returns true; otherwise it changes nothing
     * and returns false. SP-only costs come from SP alone. For example, with rp 30, sp 50 and
     * amount 60, rp drops to 0 and sp to 20; with amount 90 the sum of 80 falls short and the call
     * fails.
     */
    public synchronized boolean discardPoints(String viewer, int amount, boolean spOnly) {
        int foundIdx = findViewer(viewer);
        if(foundIdx == -1) return false;
        else {
            Viewer vwr = viewers.get(foundIdx);
            if(spOnly) {
                if(vwr.sp < amount) return false;
                vwr.sp -= amount;
            } else {
                // RP is spent first, the rest is taken from SP
                if(vwr.rp < amount) {
                    long sum = vwr.rp + vwr.sp;
                    if(sum < amount) return false;
                    amount -= vwr.rp;
                    vwr.rp = 0;
                    vwr.sp -= amount;
                }
                else vwr.rp-=amount;

            }
            // vwr is the object already in the list, so the mutation above has already taken
            // effect.
            viewers.set(foundIdx, vwr);
        }
        return true;
    }
}
