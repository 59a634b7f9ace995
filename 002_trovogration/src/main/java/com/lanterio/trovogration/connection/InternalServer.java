/*
 * Runs a local HTTP listener that receives OAuth keys for Trovo, Twitch and Goodgame, and opens
 * each platform's chat connection once its key is known. listen starts the listener with one
 * handler per platform path, and done stops it; isListening guards both against repeated calls.
 * Each connectTo...Wss method asks the platform's REST API for the account data it needs. It then
 * replaces the platform's client field with a new connected client that inherits the old client's
 * reconnect flag. The command classes check these client fields for null before using them.
 */
package com.lanterio.trovogration.connection;

import com.lanterio.trovogration.TrovoGration;
import com.lanterio.trovogration.connection.goodgame.GetGGAuthKey;
import com.lanterio.trovogration.connection.goodgame.GoodgameClient;
import com.lanterio.trovogration.connection.goodgame.wssGGUserInfo;
import com.lanterio.trovogration.connection.trovo.GetTrovoAuthKey;
import com.lanterio.trovogration.connection.trovo.TrovoClient;
import com.lanterio.trovogration.connection.trovo.UserInfo;
import com.lanterio.trovogration.connection.trovo.wssChatToken;
import com.lanterio.trovogration.connection.twitch.GetTwitchAuthKey;
import com.lanterio.trovogration.connection.twitch.TwitchClient;
import com.lanterio.trovogration.connection.twitch.UserInfoJson;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class InternalServer {
    public HttpServer httpServer;
    /**
     * isListening is true only between a successful start in listen and the next call to done, and
     * it keeps the listener from being started twice.
     */
    public boolean isListening = false;
    public boolean disconnectedDisplayed = false;
    /**
     * Cleared by done; nothing in this class sets it to true.
     */
    public boolean waitingForConnectionData = false;

    public TrovoClient trovo = null;
    public TwitchClient twitch = null;
    public GoodgameClient goodgame = null;

    /**
     * Stores the player before the early return, so a repeat call still updates StaticData.player.
     * Returns false when already listening and true after a fresh start.
     */
    public boolean listen(LocalPlayer localPlayer) {
        StaticData.player = localPlayer;

        if (isListening)
            return false;

        // A session Trovo key that is present before listening starts is logged as an error. done
        // is then called, but since the listener is not running yet it only clears
        // waitingForConnectionData.
        if(!"".equals(StaticData.TrovoOAuthKey)) {
            TrovoGration.LOGGER.error("[TG] StaticData.TrovoOAuthKey is set! That's not normal!");
            done();
        }

        try {
            // Binds to localhost on a fixed port. A bind failure, such as the port already being
            // in use, is rethrown unchecked from the catch below.
            httpServer = HttpServer.create( new InetSocketAddress( "localhost", 56207 ), 0);
            httpServer.createContext( "/trovo", new GetTrovoAuthKey());
            httpServer.createContext( "/twitch", new GetTwitchAuthKey());
            httpServer.createContext( "/goodgame", new GetGGAuthKey());
            // A null executor makes HttpServer use its default executor, which handles exchanges
            // on the server's own dispatch thread.
            httpServer.setExecutor( null );
            httpServer.start();
            isListening = true;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return true;
    }

    public void connectToTrovoWss() {
        // The reconnect flag is captured from the old client before the field is cleared, so the
        // replacement keeps it.
        boolean reconnecting = trovo != null && trovo.shouldReconnect;
        if(trovo != null) trovo = null;
        String message = "";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Client-ID", StaticData.CLIENT_ID_TROVO);
        headers.put("Authorization", "OAuth " + StaticData.TrovoOAuthKey);
        TrovoGration.LOGGER.info("Asking for channelInfo...");
        // Two synchronous REST calls run in sequence on the calling thread. The user info supplies
        // the channel ID, which the second call needs in order to fetch the chat token.
        String result = RESTHelper.performSyncJSONRequest("https://open-api.trovo.live/openplatform/getuserinfo", "GET", headers, "");
        Gson gs = new Gson();
        UserInfo userInfo = gs.fromJson(result, UserInfo.class);
        TrovoGration.LOGGER.info("Got channelId: "+userInfo.channelId);
        StaticData.TrovoChannelID = userInfo.channelId;

        headers.clear();
        headers.put("Accept", "application/json");
        headers.put("Client-ID", StaticData.CLIENT_ID_TROVO);
        TrovoGration.LOGGER.info("Asking for chatToken...");
        result = RESTHelper.performSyncJSONRequest("https://open-api.trovo.live/openplatform/chat/channel-token/"+userInfo.channelId, "GET", headers, "");
        wssChatToken chatToken = gs.fromJson(result, wssChatToken.class);
        TrovoGration.LOGGER.info("Got chatToken.");
        // The token is placed into the AUTH message that the new client sends when it connects.
        message = "{ \"type\": \"AUTH\", \"nonce\": \"k7d7hkhfh\", \"data\": { \"token\": \"" + chatToken.token + "\" } }";

        // Any exception from creating or connecting the client is only logged and not rethrown.
        try {
            trovo = new TrovoClient();
            trovo.shouldReconnect = reconnecting;
            TrovoGration.LOGGER.info("Connecting to WSS...");
            trovo.connect(message);
        } catch (Exception e) {
            TrovoGration.LOGGER.error(e.getMessage());
        }
    }

    public void connectToTwitchWss() {
        boolean reconnecting = twitch != null && twitch.shouldReconnect;
        if(twitch != null) twitch = null;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Client-ID", StaticData.CLIENT_ID_TWITCH);
        headers.put("Authorization", "Bearer " + StaticData.TwitchOAuthKey);
        TrovoGration.LOGGER.info("Asking for channelInfo...");
        String result = RESTHelper.performSyncJSONRequest("https://api.twitch.tv/helix/users", "GET", headers, "");
        Gson gs = new Gson();
        UserInfoJson userInfo = gs.fromJson(result, UserInfoJson.class);
        // A missing or empty data list means the key gave no user. The player is told the
        // connection is down, and no new client is created, which leaves twitch null.
        if(userInfo == null || userInfo.data == null || userInfo.data.isEmpty()) {
            StaticData.player.m_213846_(Component.m_237115_("status.disconnected"));
            return;
        }
        // Only the first user in the response is used, both for the channel ID and for the login
        // passed to connect.
        TrovoGration.LOGGER.info("Got channelId: "+userInfo.data.get(0).id);
        StaticData.TwitchChannelID = userInfo.data.get(0).id;

        try {
            twitch = new TwitchClient();
            twitch.shouldReconnect = reconnecting;
            TrovoGration.LOGGER.info("Connecting to WSS...");
            twitch.connect(StaticData.TwitchOAuthKey, userInfo.data.get(0).login);
        } catch (Exception e) {
            TrovoGration.LOGGER.error(e.getMessage());
        }
    }

    public  void connectToGoodgameWss() {
        boolean reconnecting = goodgame != null && goodgame.shouldReconnect;
        if(goodgame != null) goodgame = null;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Client-ID", StaticData.CLIENT_ID_GOODGAME);
        headers.put("Authorization", "Bearer " + StaticData.GoodgameOAuthKey);
        // Unlike the other platforms, the user id here is only logged and not stored in
        // StaticData.
        String authResponse = RESTHelper.performSyncJSONRequest("https://goodgame.ru/api/4/users/@me2", "GET", headers, "");
        Gson gson = new Gson();
        wssGGUserInfo userInfo = gson.fromJson(authResponse, wssGGUserInfo.class);
        // Only a null response body is checked here, not individual fields.
        if(userInfo == null) {
            StaticData.player.m_213846_(Component.m_237115_("status.disconnected"));
            return;
        }
        TrovoGration.LOGGER.info("Got channelId: "+userInfo.id);

        try {
            goodgame = new GoodgameClient();
            goodgame.shouldReconnect = reconnecting;
            TrovoGration.LOGGER.info("Connecting to WSS...");
            goodgame.connect(StaticData.GoodgameOAuthKey);
        } catch (Exception e) {
            TrovoGration.LOGGER.error(e.getMessage());
        }
    }

    /**
     * stop(3) waits up to three seconds for open exchanges before closing. The flag is reset so
     * that a later call to listen can start a new server.
     */
    public void done() {
        waitingForConnectionData = false;
        if(isListening) {
            httpServer.stop(3);
            isListening = false;
        }
    }
}
