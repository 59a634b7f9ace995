/*
 * Handles Trovo sign-in and the chat socket connection. listen records the player and starts a
 * localhost HTTP server on port 56207, whose root path is served by GetAuthKey; done stops that
 * server. connectToWss uses the stored OAuth key to fetch the channel id over REST, then requests
 * a chat token for that channel. It then opens a new TrovoClient, sends an AUTH message carrying
 * the token, and passes on the previous client's reconnect flag.
 */
package com.lanterio.trovogration.connection;

import com.lanterio.trovogration.TrovoGration;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;

import net.minecraft.client.player.LocalPlayer;

public class InternalServer {
    public HttpServer httpServer;
    public boolean isListening = false;
    public boolean disconnectedDisplayed = false;
    public boolean waitingForConnectionData = false;
    public TrovoClient trovo = null;

    /**
     * Returns false without restarting when the server is already listening, though the player is
     * still updated. A failure to bind the port is rethrown unchecked.
     */
    public boolean listen(LocalPlayer localPlayer) {
        StaticData.player = localPlayer;
        if(isListening) return false;
        if(!"".equals(StaticData.TrovoOAuthKey))
        {
            TrovoGration.LOGGER.error("[TG] StaticData.TrovoOAuthKey is set! That's not normal!");
            // At this point isListening is false, so done only clears waitingForConnectionData,
            // and the server is still started below.
            done();
        }
        try {
            httpServer = HttpServer.create(new InetSocketAddress("localhost", 56207), 0);
            httpServer.createContext("/", new GetAuthKey());
            // A null executor makes HttpServer handle requests on the thread created by start().
            httpServer.setExecutor(null);
            httpServer.start();
            isListening = true;
            return true;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void connectToWss() {
        // The flag is captured before trovo is cleared, so a reconnect carries it over to the new
        // client.
        boolean reconnecting = trovo != null && trovo.shouldReconnect;
        if(trovo != null) {
            // While trovo is null, the HUD overlay draws nothing, which covers the time spent in
            // the blocking requests below.
            trovo = null;
        }
        String message = "";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Client-ID", StaticData.CLIENT_ID);
        headers.put("Authorization", "OAuth " + StaticData.TrovoOAuthKey);
        TrovoGration.LOGGER.info("Asking for channelInfo...");
        // These requests are synchronous and block the calling thread until each response is
        // parsed.
        String result = RESTHelper.performSyncJSONRequest("https://open-api.trovo.live/openplatform/getuserinfo", "GET", headers, "");
        Gson gs = new Gson();
        UserInfo userInfo = gs.fromJson(result, UserInfo.class);
        TrovoGration.LOGGER.info("Got channelId: " + userInfo.channelId);
        StaticData.TrovoChannelID = userInfo.channelId;

        headers.clear();
        headers.put("Accept", "application/json");
        headers.put("Client-ID", StaticData.CLIENT_ID);
        TrovoGration.LOGGER.info("Asking for chatToken...");
        result = RESTHelper.performSyncJSONRequest("https://open-api.trovo.live/openplatform/chat/channel-token/" + userInfo.channelId, "GET", headers, "");
        wssChatToken chatToken = gs.fromJson(result, wssChatToken.class);
        TrovoGration.LOGGER.info("Got chatToken.");

        message = "{ \"type\": \"AUTH\", \"nonce\": \"k7d7hkhfh\", \"data\": { \"token\": \"" + chatToken.token + "\" } }";
        try {
            trovo = new TrovoClient();
            trovo.shouldReconnect = reconnecting;
            TrovoGration.LOGGER.info("Connecting to WSS...");
            trovo.connect(message);
        } catch (Exception e) {
            TrovoGration.LOGGER.error(e.getMessage());
        }
    }

    public void done() {
        this.waitingForConnectionData = false;
        if(isListening) {
            // stop waits up to 3 seconds for current exchanges to finish before closing.
            httpServer.stop(3);
            isListening = false;
        }
    }
}
