/*
 * Holds process-wide state shared by the connection and command code: session OAuth keys, channel
 * IDs, the current player and day counters. It also holds persistent keys, which are saved to a
 * JSON file next to the viewers database. Each persistent key setter writes the file at once
 * through savePersistentData. loadPersistentData reads the file back together with the bank, safe
 * point and survived days.
 */
package com.lanterio.trovogration.connection;

import com.lanterio.trovogration.Config;
import com.lanterio.trovogration.TrovoGration;
import com.lanterio.trovogration.connection.trovo.PersistentDataJson;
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

    public final static String CLIENT_ID_TROVO = "YOUR_TROVO_CLIENT_ID";
    public final static String CLIENT_ID_TWITCH = "YOUR_TWITCH_CLIENT_ID";
    public final static String CLIENT_ID_GOODGAME = "YOUR_GOODGAME_CLIENT_ID";
    public static String TrovoOAuthKey = "";
    /**
     * The persistent keys are private and reach callers through getters that turn null into an
     * empty string; loadPersistentData can store null if the file holds no value.
     */
    private static String TrovoPersistentKey = "";
    public static String TwitchOAuthKey = "";
    private static String TwitchPersistentKey = "";
    public static String GoodgameOAuthKey = "";
    private static String GoodgamePersistentKey = "";

    public static LocalPlayer player;
    public static String TrovoChatKey = "";
    public static String TrovoChannelID = "";
    public static String TwitchChatKey = "";
    public static String TwitchChannelID = "";
    public static long DaysSurvived = 0;
    public static long LoginDay = -1;

    public static void setTrovoKey(String oAuth) {
        TrovoPersistentKey = oAuth;
        savePersistentData();
    }
    public static String getTrovoKey() { return TrovoPersistentKey == null ? "" : TrovoPersistentKey; }
    public static void setTwitchKey(String oAuth) {
        TwitchPersistentKey = oAuth;
        savePersistentData();
    }
    public static String getTwitchKey() { return TwitchPersistentKey == null ? "" : TwitchPersistentKey; }
    public static void setGGKey(String oAuth) {
        GoodgamePersistentKey = oAuth;
        savePersistentData();
    }
    public static String getGGKey() { return GoodgamePersistentKey == null ? "" : GoodgamePersistentKey; }


    public static void savePersistentData() {
        // Each call starts its own thread, and locking on the class makes concurrent saves write
        // one after another. Each save writes the values current when it takes the lock, not those
        // at call time.
        new Thread(() -> { synchronized (StaticData.class) {
            Gson builder = new GsonBuilder().setPrettyPrinting().create();
            try (Writer writer = new FileWriter(ViewersDB.getPath() + "/trovogrationpersistentdata.json", StandardCharsets.UTF_8)) {
                // The file holds all three persistent keys, the action bank, the safe point and
                // DaysSurvived in one pretty-printed object, and it is rewritten whole on every
                // save.
                builder.toJson(new PersistentDataJson(TrovoPersistentKey, TwitchPersistentKey, GoodgamePersistentKey, Config.ACTIONS_COLLECTION.bank, Config.SAFE_POINT, DaysSurvived), writer);
                writer.flush();
            } catch (JsonIOException | IOException e) {
                TrovoGration.LOGGER.error("Cannot save persistent data. " + e.getLocalizedMessage());
            }
        }}).start();
    }

    public static void loadPersistentData() {
        try (BufferedReader br = new BufferedReader(new FileReader(ViewersDB.getPath()+"/trovogrationpersistentdata.json", StandardCharsets.UTF_8))) {
            PersistentDataJson json = new Gson().fromJson(br, PersistentDataJson.class);
            // Gson returns null for an empty file. Raising a parse error sends that case down the
            // same path as a missing or malformed file.
            if(json == null) throw new JsonParseException("Empty file");
            TrovoPersistentKey = json.oAuthKeyTrovo;
            TwitchPersistentKey = json.oAuthKeyTwitch;
            GoodgamePersistentKey = json.oAuthKeyGoodgame;
            // The bank and safe point are restored only when their config options are on;
            // otherwise their values in the file are ignored.
            if(Config.SAVE_BANK_BETWEEN_SESSIONS.get())
                Config.ACTIONS_COLLECTION.bank = json.bank;
            if(Config.SAVE_SAFE_POINT_BETWEEN_SESSIONS.get())
                Config.SAFE_POINT = json.safePoint;
            DaysSurvived = json.daysSurvived;
        } catch (IOException | JsonParseException e) {
            TrovoPersistentKey = "";
            TwitchPersistentKey = "";
            GoodgamePersistentKey = "";
        }

    }
}
