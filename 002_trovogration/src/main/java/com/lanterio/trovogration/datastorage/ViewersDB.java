/*
 * Keeps every viewer's SP and RP balances in memory and persists them as a pretty-printed JSON
 * array in the directory from getPath. loadFromDisk replaces viewers from
 * trovogrationdata_v2.json, first converting an older trovogrationdata.json into that format when
 * only the old file exists. The point methods find a viewer by name through findViewer, create one
 * on first credit, and lock on this, which saveToDisk's background writer also locks on, so a save
 * does not interleave with those updates. findViewer, getSPPoints and getRPPoints read without the
 * lock.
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

    /**
     * Replaced wholesale by loadFromDisk, so a reference to the list taken earlier no longer
     * tracks it afterwards.
     */
    public List<Viewer> viewers = new ArrayList<>();

    /**
     * Canonical form of the path held by Minecraft.m_91087_().f_91069_; if canonicalizing throws,
     * the plain path is used and a warning logged.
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

    public synchronized void loadFromDisk() {
        try {
            File f = new File(getPath() + "/trovogrationdata_v2.json");
            // Migration runs only when the v2 file is missing and the old one exists: old entries
            // become viewers with just the Trovo name set, are appended to the current viewers,
            // written as v2, and the old file is renamed to trovogrationdata_old.json so it is not
            // migrated again.
            if(!f.exists()) {
                File fOld = new File(getPath() + "/trovogrationdata.json");
                if(fOld.exists()) {
                    List<ViewerOld> viewersOld;
                    try (BufferedReader br = new BufferedReader(new FileReader(getPath() + "/trovogrationdata.json", StandardCharsets.UTF_8))) {
                        viewersOld = new Gson().fromJson(br, new TypeToken<List<ViewerOld>>() {}.getType());
                    }
                    if(viewersOld == null) viewersOld = new ArrayList<>();

                    for(ViewerOld viewerOld: viewersOld)
                        viewers.add(new Viewer(viewerOld.userName, "", "", viewerOld.sp, viewerOld.rp));

                    Gson builder = new GsonBuilder().setPrettyPrinting().create();
                    try (Writer writer = new FileWriter(getPath() + "/trovogrationdata_v2.json", StandardCharsets.UTF_8)) {
                        builder.toJson(viewers, writer);
                        writer.flush();
                    }

                    File fBackup = new File(getPath() + "/trovogrationdata_old.json");
                    fOld.renameTo(fBackup);
                }
            }

            // When neither file exists this open fails with an IOException, which leaves viewers
            // as it was.
            try (BufferedReader br = new BufferedReader(new FileReader(getPath() + "/trovogrationdata_v2.json", StandardCharsets.UTF_8))) {
                viewers = new Gson().fromJson(br, new TypeToken<List<Viewer>>() {}.getType());
            }
            // An empty file parses to null; an empty list keeps later loops and saves working.
            if(viewers == null) viewers = new ArrayList<>();

            // Entries without a Goodgame name get "" so findViewer can call equalsIgnoreCase on
            // it.
            for(int ix = 0; ix < viewers.size(); ix++)
                if(viewers.get(ix).userNameGoodgame == null) viewers.get(ix).userNameGoodgame = "";
        } catch (IOException | JsonParseException e) {
            // keep the viewers held: an emptied list would be saved over the stored points
        }
    }

    /**
     * Returns at once; each call starts a new thread that writes viewers under the same lock as
     * the point methods, and any failure is only logged.
     */
    public void saveToDisk() {
        new Thread(() -> { synchronized (this) {
            Gson builder = new GsonBuilder().setPrettyPrinting().create();
            try (Writer writer = new FileWriter(getPath() + "/trovogrationdata_v2.json", StandardCharsets.UTF_8)) {
                builder.toJson(viewers, writer);
                writer.flush();
            } catch (JsonIOException | IOException e) {
                TrovoGration.LOGGER.error("Cannot save viewers data. " + e.getLocalizedMessage());
            }
        }}).start();
    }

    /**
     * Linear scan returning the first index whose Goodgame, Trovo or Twitch name matches ignoring
     * case, checked in that order per entry; UNKNOWN accepts a match on any of the three, a
     * specific platform only on its own name. -1 when nothing matches.
     */
    public int findViewer(String viewer, StreamPlatform platform) {

        for(int i = 0; i < viewers.size(); i++) {
            if(viewers.get(i).userNameGoodgame.equalsIgnoreCase(viewer) && (platform == StreamPlatform.GOODGAME || platform == StreamPlatform.UNKNOWN)) return i;
            if(viewers.get(i).userNameTrovo.equalsIgnoreCase(viewer) && (platform == StreamPlatform.TROVO || platform == StreamPlatform.UNKNOWN)) return i;
            if(viewers.get(i).userNameTwitch.equalsIgnoreCase(viewer) && (platform == StreamPlatform.TWITCH || platform == StreamPlatform.UNKNOWN)) return i;
        }

        return -1;
    }

    /**
     * Adds to an existing balance or creates a viewer holding only this platform's name; with
     * UNKNOWN and no match nothing is stored. Negative points are added as given.
     */
    public synchronized void addSPPoints(String viewer, int points, StreamPlatform platform) {

        int foundIdx = findViewer(viewer, platform);
        if(foundIdx > -1) {
            Viewer original = viewers.get(foundIdx);
            original.sp += points;
            viewers.set(foundIdx, original);
        }
        else {
            Viewer newViewer = null;
            if(platform == StreamPlatform.TROVO) newViewer = new Viewer(viewer, "", "", points, 0);
            if(platform == StreamPlatform.TWITCH) newViewer = new Viewer("", viewer, "", points, 0);
            if(platform == StreamPlatform.GOODGAME) newViewer = new Viewer("", "", viewer, points, 0);
            if(newViewer != null) viewers.add(newViewer);
        }
    }

    /**
     * Mirror of addSPPoints for the RP balance.
     */
    public synchronized void addRPPoints(String viewer, int points, StreamPlatform platform) {

        int foundIdx = findViewer(viewer, platform);
        if(foundIdx > -1) {
            Viewer original = viewers.get(foundIdx);
            original.rp += points;
            viewers.set(foundIdx, original);
        }
        else {
            Viewer newViewer = null;
            if(platform == StreamPlatform.TROVO) newViewer = new Viewer(viewer, "", "", 0, points);
            if(platform == StreamPlatform.TWITCH) newViewer = new Viewer("", viewer, "", 0, points);
            if(platform == StreamPlatform.GOODGAME) newViewer = new Viewer("", "", viewer, 0, points);

            if(newViewer != null) viewers.add(newViewer);
        }
    }

    /**
     * 0 for an unknown viewer, the same as for a viewer with no SP.
     */
    public long getSPPoints(String viewer, StreamPlatform platform) {
        int foundIdx = findViewer(viewer, platform);
        if(foundIdx == -1) return 0;

        Viewer vwr = viewers.get(foundIdx);

        return vwr.sp;
    }

    public long getRPPoints(String viewer, StreamPlatform platform) {
        int foundIdx = findViewer(viewer, platform);
        if(foundIdx == -1) return 0;

        Viewer vwr = viewers.get(foundIdx);

        return vwr.rp;
    }

    /**
     * Takes amount from the viewer and reports success; on false nothing changes. SP-only prices
     * need enough SP. Other prices use RP first and cover the rest with SP: rp 30, sp 50 and
     * amount 60 leave rp 0 and sp 20, while rp 30 and sp 20 fail.
     */
    public synchronized boolean discardPoints(String viewer, int amount, boolean spOnly, StreamPlatform platform) {
        int foundIdx = findViewer(viewer, platform);
        if(foundIdx == -1) return false;

        Viewer vwr = viewers.get(foundIdx);
        if(spOnly) {
            if(vwr.sp < amount) return false;
            else
                 vwr.sp -= amount;
        } else {
            if(vwr.rp < amount) {
                long sum = vwr.rp + vwr.sp;
                if (sum < amount) return false;
                else {
                    amount -= vwr.rp;
                    vwr.rp = 0;
                    vwr.sp -= amount;
                }
            }
            else
                vwr.rp -= amount;
        }

        viewers.set(foundIdx, vwr);
        return true;
    }
}
