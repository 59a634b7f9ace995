/*
 * Holds process-wide mod state: the OAuth key in use, a separately persisted key, the local
 * player, the chat and channel identifiers, and the day counters. savePersistentData writes the
 * persisted key, the bank and the safe point to trovogrationpersistentdata.json under
 * ViewersDB.getPath() on a new background thread. loadPersistentData reads that file back on the
 * caller's thread, and applies the bank and safe point only when the matching config switches are
 * on.
 */
package com.lanterio.trovogration.connection;

import com.lanterio.trovogration.Config;
import com.lanterio.trovogration.TrovoGration;
import com.lanterio.trovogration.datastorage.ViewersDB;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.player.LocalPlayer;

public class StaticData {
    public static final String CLIENT_ID = "YOUR_TROVO_CLIENT_ID";
    public static String TrovoOAuthKey = "";
    /**
     * This key is separate from TrovoOAuthKey, and it is reached only through setTrovoKey,
     * getTrovoKey and the load and save pair.
     */
    private static String TrovoPersistentKey = "";

    public static LocalPlayer player;

    public static String TrovoChatKey = "";
    public static String TrovoChannelID = "";

    public static long DaysSurvived = 0;
    public static long LoginDay = -1;

    public static void setTrovoKey(String oAuth) {
        // Every key change is written to disk straight away.
        TrovoPersistentKey = oAuth;
        savePersistentData();
    }

    public static String getTrovoKey() {
        return TrovoPersistentKey;
    }

    public static void savePersistentData() {
        // Each call starts its own thread. Locking on the class object keeps two saves from
        // writing the file at once. Values are read when the thread runs, not when save was
        // called.
        new Thread(() -> { synchronized (StaticData.class) {
            Gson builder = new GsonBuilder().setPrettyPrinting().create();
            try (Writer writer = new FileWriter(ViewersDB.getPath() + "/trovogrationpersistentdata.json", StandardCharsets.UTF_8)) {
                builder.toJson(new PersistentDataJson(TrovoPersistentKey, Config.ACTIONS_COLLECTION.bank, Config.SAFE_POINT), writer);
                writer.flush();
            } catch (JsonIOException | IOException e) {
                // A failed save is only logged, and the file may be left partly written.
                TrovoGration.LOGGER.error("Cannot save persistent data. " + e.getLocalizedMessage());
            }
        }}).start();
    }

    public static void loadPersistentData() {
        try (BufferedReader br = new BufferedReader(new FileReader(ViewersDB.getPath() + "/trovogrationpersistentdata.json", StandardCharsets.UTF_8))) {
            PersistentDataJson json = new Gson().fromJson(br, PersistentDataJson.class);
            // Gson returns null for an empty file, so that case is treated like any other parse
            // error.
            if(json == null) throw new JsonParseException("Empty file");
            TrovoPersistentKey = json.oAuthKey;
            if(Config.SAVE_BANK_BETWEEN_SESSIONS.get()) //We DO NOT overwrite the bank if it is disabled in config
                Config.ACTIONS_COLLECTION.bank = json.bank;
            if(Config.SAVE_SAFE_POINT_BETWEEN_SESSIONS.get()) //Ditto Safe Point
                Config.SAFE_POINT = json.safePoint;
        } catch (IOException | JsonParseException e) {
            // A missing, unreadable or malformed file clears the persisted key and leaves the bank
            // and safe point as they were.
            TrovoPersistentKey = "";
        }
    }
}
