/*
 * Connects to Goodgame chat over a WebSocket, signs in and joins the streamer's own channel, then
 * turns chat events into viewer point changes and in-game commands. The socket callbacks feed
 * every incoming frame to onMessage, which drives a fixed sequence: "welcome" fetches the account
 * and channel over REST and sends auth, "success_auth" sends the join, and "success_join" marks
 * the client connected and loads the viewer database and history from disk. Later frames handle
 * chat, subscriptions, gift subscriptions and raids, and replies go back through sendMessageToChat
 * using the channel_id stored during the welcome step. Disconnects save both stores and, once a
 * join has succeeded, ask the HTTP server to reconnect.
 */
package com.lanterio.trovogration.connection.goodgame;

import com.lanterio.trovogration.Config;
import com.lanterio.trovogration.Sounds;
import com.lanterio.trovogration.TrovoGration;
import com.lanterio.trovogration.connection.RESTHelper;
import com.lanterio.trovogration.connection.StaticData;
import com.lanterio.trovogration.datastorage.StreamPlatform;
import com.lanterio.trovogration.datastorage.TrovoAction;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ClientCommandHandler;

import trovogration.com.neovisionaries.ws.client.WebSocket;
import trovogration.com.neovisionaries.ws.client.WebSocketAdapter;
import trovogration.com.neovisionaries.ws.client.WebSocketFactory;
import trovogration.com.neovisionaries.ws.client.WebSocketFrame;

public class GoodgameClient {
    /**
     * True only after the server confirms the channel join, and reset by the disconnect callback;
     * disconnect() closes the socket only while this is true.
     */
    public boolean isConnected = false;

    /**
     * Set after the first successful join and cleared by disconnect(), so an explicit disconnect
     * suppresses the reconnect in onDisconnected; while false, a join also resets the common
     * action cooldown.
     */
    public boolean shouldReconnect = false;
    public String access_token = "";
    /**
     * Stays empty until the welcome step resolves the streamer's channel, so join and chat
     * messages sent before then carry an empty channel id.
     */
    public String channel_id = "";
    public int reconnectMultiplier = 1;
    /**
     * Seconds since the epoch at the moment the socket opened.
     */
    public long wakeUpTime = 0;

    public WebSocket ws;

    public ExecutorService executorThread = Executors.newFixedThreadPool(1);

    public int pingCoolDown = 0;

    public boolean breakThread = false;

    /**
     * Stores the token first because the welcome handler reads it for the REST calls. The socket
     * uses a 1500 ms connection timeout, and connect() is the library's blocking connect, so a
     * failed connection surfaces as the thrown exception instead of through the listener.
     */
    public void connect(String access_token) throws Exception
    {
        this.access_token = access_token;
        ws = new WebSocketFactory().setConnectionTimeout(1500).createSocket( "wss://chat-1.goodgame.ru/chat2/" );
        ws.addListener(new WebSocketAdapter() {
            // Nothing is sent here; sign-in begins only when the server's "welcome" frame reaches
            // onMessage.
            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                TrovoGration.LOGGER.info("Connected. Sending handshake...");
                wakeUpTime = System.currentTimeMillis() / 1000;
            }
            public void onTextMessage(WebSocket websocket, String message)
            {
                onMessage(message);
            }
            // Reports the status.disconnected key to StaticData.player and clears isConnected
            // whether the close came from the server or the client.
            public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
                TrovoGration.LOGGER.info("Disconnected from Goodgame.");
                StaticData.player.m_213846_(Component.m_237115_("status.disconnected"));
                isConnected = false;
                // Both stores are saved before reconnecting because the next success_join reloads
                // them from disk, which would otherwise discard changes still held only in memory.
                if(shouldReconnect) {
                    TrovoGration.LOGGER.info("Reconnecting...");
                    StaticData.player.m_213846_(Component.m_237115_("status.reconnect"));
                    TrovoGration.viewersDB.saveToDisk();
                    TrovoGration.history.saveToDisk();
                    TrovoGration.HTTPSERVER.connectToGoodgameWss();
                }
            }
        }).connect();
    }

    /**
     * Clearing shouldReconnect before closing keeps the disconnect callback from starting a new
     * connection. The stores are saved even when no join ever completed.
     */
    public void disconnect()
    {
        if(isConnected) {
            breakThread = true;
            shouldReconnect = false;
            ws.disconnect(0, "Client request", 3L);
        }
        TrovoGration.viewersDB.saveToDisk();
        TrovoGration.history.saveToDisk();
    }

    /**
     * Every frame is parsed twice: once into the generic type to read its type field, then again
     * into the specific class for that type. Types not listed here are ignored. Handlers for chat,
     * subscriptions and raids write to the shared viewersDB and history, so they depend on the
     * load done at success_join.
     */
    public void onMessage(String message)
    {
        Gson gson = new Gson();
        wssGGIncomingData incomingData = gson.fromJson(message, wssGGIncomingData.class);
        switch(incomingData.type)
        {
            // Two REST requests run inline on the socket callback before anything is sent: the
            // account behind the token, then the stream for that account's username, which
            // supplies the channel id.
            case "welcome":
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Client-ID", "Trovogration");
                headers.put("Authorization", "Bearer " + access_token);
                String authResponse = RESTHelper.performSyncJSONRequest("https://goodgame.ru/api/4/users/@me2", "GET", headers, "");

                wssGGUserInfo userInfo = gson.fromJson(authResponse, wssGGUserInfo.class);
                // On a missing account the handler stops without sending auth, so the socket stays
                // open but never joins a channel and isConnected stays false.
                if(userInfo == null || userInfo.id.isEmpty()) {
                    TrovoGration.LOGGER.info("Disconnected from Goodgame. authResponse: " + authResponse);
                    StaticData.player.m_213846_(Component.m_237115_("status.disconnected"));
                    break;
                }

                String channelResponse = RESTHelper.performSyncJSONRequest("https://goodgame.ru/api/4/streams/2/username/" + userInfo.username, "GET", headers, "");
                wssGGChannelInfo channelInfo = gson.fromJson(channelResponse, wssGGChannelInfo.class);
                // Same early stop as above if the stream lookup returns no id.
                if(channelInfo == null || channelInfo.id == null) {
                    TrovoGration.LOGGER.info("Disconnected from Goodgame. channelResponse: " + channelResponse);
                    StaticData.player.m_213846_(Component.m_237115_("status.disconnected"));
                    break;
                }

                // The chat token from the account response, not the OAuth access token, is what
                // authenticates the socket session.
                wssGGAuth ggAuth = new wssGGAuth();
                channel_id = channelInfo.id;
                ggAuth.data.user_id = userInfo.id;
                ggAuth.data.token = userInfo.chatToken;

                send(gson.toJson(ggAuth));
                break;
            // The join must follow auth, and it relies on channel_id having been set in the
            // welcome step.
            case "success_auth":
                wssGGJoin ggJoin = new wssGGJoin();
                ggJoin.data.channel_id = channel_id;

                send(gson.toJson(ggJoin));
                break;
            case "success_join":
                isConnected = true;
                StaticData.player.m_213846_(Component.m_237115_("status.connected"));
                // Only the very first join resets the common cooldown; reconnects find
                // shouldReconnect already true and leave the running cooldowns as they are.
                if(!shouldReconnect) Config.ACTIONS_COLLECTION.commonCooldown = Config.COOLDOWN_ON_CONNECT.get();
                shouldReconnect = true;
                TrovoGration.LOGGER.info("Loading viewers data...");
                TrovoGration.viewersDB.loadFromDisk();
                TrovoGration.LOGGER.info("Loading history...");
                TrovoGration.history.loadFromDisk();
                TrovoGration.LOGGER.info("Done.");
                // Tells the HTTP server that the connection data it was waiting for has been used.
                TrovoGration.HTTPSERVER.waitingForConnectionData = false;
                break;
            case "message":
                wssGGIncomingMsg msg = gson.fromJson(message, wssGGIncomingMsg.class);
                // Messages flagged private with "1" are skipped; all others go to command
                // handling.
                if(!msg.data._private.equals("1")) {
                    GGMessage ggMessage = GGMessage.Parse(msg);
                    try {
                        processChat(ggMessage);
                    } catch (NumberFormatException e) { } //A mistyped amount or multiplier drops only its own command, as a wrong argument count does
                }
                break;
            // A subscription always grants the tier 1 reward, then the subscriber's new SP and RP
            // totals are posted to chat. The inner block keeps these locals from clashing with the
            // same names declared in the next case.
            case "premium":
                wssGGNewSub premium = gson.fromJson(message, wssGGNewSub.class);
                {
                    int spAdded = Config.SUB_TIER1_REWARD.get();

                    TrovoGration.viewersDB.addSPPoints(premium.data.userName, spAdded, StreamPlatform.GOODGAME);

                    TrovoGration.history.addPoints(true, premium.data.userName, spAdded, "tier 1 subscription", StreamPlatform.GOODGAME);

                    long sp = TrovoGration.viewersDB.getSPPoints(premium.data.userName, StreamPlatform.GOODGAME);
                    long rp = TrovoGration.viewersDB.getRPPoints(premium.data.userName, StreamPlatform.GOODGAME);

                    sendMessageToChat(I18n.m_118938_("commands.addsp", premium.data.userName, spAdded, sp, rp));
                }
                break;
            case "gifted_premiums":
                wssGGGiftPremium giftedPremiums = gson.fromJson(message, wssGGGiftPremium.class);
                int resubDuration = 1;
                Pattern giftDuration = Pattern.compile("(\\d+)");
                Matcher giftMatcher = giftDuration.matcher(giftedPremiums.data.title);
                // The first run of digits in the gift title is read as days and divided by 30 with
                // integer division. For example, 90 gives 3 months, 45 gives 1, and a number below
                // 30 gives 0, which makes the reward 0; with no digits the duration stays 1.
                if(giftMatcher.find()) resubDuration = Integer.parseInt(giftMatcher.group(1)) / 30;
                // The reward scales with both the number of recipients and the months: a reward of
                // 100, 5 recipients and 3 months gives 1500 SP to the payer.
                int spAdded = Config.GIFTSUB_TIER1_REWARD.get() * giftedPremiums.data.users.size() * resubDuration;

                TrovoGration.viewersDB.addSPPoints(giftedPremiums.data.payer,  spAdded, StreamPlatform.GOODGAME);

                TrovoGration.history.addPoints(true, giftedPremiums.data.payer, spAdded, "tier 1 gift sub(s)", StreamPlatform.GOODGAME);

                long sp = TrovoGration.viewersDB.getSPPoints(giftedPremiums.data.payer, StreamPlatform.GOODGAME);
                long rp = TrovoGration.viewersDB.getRPPoints(giftedPremiums.data.payer, StreamPlatform.GOODGAME);

                sendMessageToChat(I18n.m_118938_("commands.addsp", giftedPremiums.data.payer, spAdded, sp, rp));
                break;
            // spAdded, sp and rp are the variables declared in the gift case above, since a switch
            // shares one scope; they are only assigned here, so moving that case or wrapping it in
            // braces would break this one.
            case "teleport_aim":
                wssGGRaid raid = gson.fromJson(message, wssGGRaid.class);
                // Raids smaller than the configured minimum viewer count award nothing and produce
                // no chat reply.
                if(raid.data.usersCnt >= Config.RAID_MIN_VIEWERS.get()) {
                    spAdded = Config.RAID_REWARD.get();

                    TrovoGration.viewersDB.addSPPoints(raid.data.streamerNicknameSrc, spAdded, StreamPlatform.GOODGAME);

                    TrovoGration.history.addPoints(true, raid.data.streamerNicknameSrc, spAdded, "raid of " + raid.data.usersCnt, StreamPlatform.GOODGAME);

                    sp = TrovoGration.viewersDB.getSPPoints(raid.data.streamerNicknameSrc, StreamPlatform.GOODGAME);
                    rp = TrovoGration.viewersDB.getRPPoints(raid.data.streamerNicknameSrc, StreamPlatform.GOODGAME);

                    sendMessageToChat(I18n.m_118938_("commands.addsp", raid.data.streamerNicknameSrc, spAdded, sp, rp));
                }
                break;
        }
    }

    public void send(String toSend)
    {
        // Every outgoing frame is terminated with CRLF.
        ws.sendText(toSend + "\r\n");
    }

    /**
     * Wraps the text in an outgoing chat frame addressed to the current channel_id.
     */
    public void sendMessageToChat(String message)
    {
        Gson gson = new Gson();
        wssGGOutgoingMsg msgData = new wssGGOutgoingMsg();
        msgData.data.text = message;
        msgData.data.channel_id = channel_id;

        send(gson.toJson(msgData));
    }

    /**
     * Only text that starts with '#' is treated as a command. The first word minus the '#' selects
     * the handler and the remaining space-separated words are its arguments. Anything that is not
     * a built-in command is looked up as a configured action.
     */
    public void processChat(GGMessage chat)
    {
        // Subscribers count as VIP, and moderators count as both VIP and moderator.
        boolean isVip = chat.isSubscriber || chat.isMod;
        boolean isMod = chat.isMod;

        // An empty message would fail on charAt(0), so this relies on chat messages always
        // carrying text.
        if(chat.message.charAt(0) == '#') {
            // Splitting on single spaces means a doubled space creates an empty part, which
            // changes the argument count and so the handler that matches. Trailing spaces are
            // dropped by split.
            String[] cmd_parts = chat.message.split(" ");
            cmd_parts[0] = cmd_parts[0].substring(1);
            switch (cmd_parts[0]) {
                case "days":
                case "gs":
                    sendMessageToChat(I18n.m_118938_("commands.days", StaticData.DaysSurvived));
                    break;
                // With no argument, any viewer sees their own totals; with one argument, only VIPs
                // can look up another viewer, with or without a leading '@'.
                case "cp":
                    if (cmd_parts.length == 1) {
                        long sp = TrovoGration.viewersDB.getSPPoints(chat.nickname, StreamPlatform.GOODGAME);
                        long rp = TrovoGration.viewersDB.getRPPoints(chat.nickname, StreamPlatform.GOODGAME);
                        long cpTotal = sp + rp;
                        sendMessageToChat(I18n.m_118938_("commands.cp", chat.nickname, cpTotal, sp, rp));
                    } else if (cmd_parts.length == 2 && isVip) {
                        String viewerName = cmd_parts[1];
                        if (viewerName.charAt(0) == '@') viewerName = viewerName.substring(1);
                        long sp = TrovoGration.viewersDB.getSPPoints(viewerName, StreamPlatform.GOODGAME);
                        long rp = TrovoGration.viewersDB.getRPPoints(viewerName, StreamPlatform.GOODGAME);
                        long cpTotal = sp + rp;
                        sendMessageToChat(I18n.m_118938_("commands.cp", viewerName, cpTotal, sp, rp));
                    }
                    break;
                case "addsp":
                    if (cmd_parts.length == 3) {
                        // && binds tighter than ||, so this reads as (moderators allowed and VIP)
                        // or (supermods allowed and moderator).
                        if (Config.MODERATOR_ALLOWED_TO_ADD_POINTS.get() && isVip ||
                                Config.SUPERMOD_ALLOWED_TO_ADD_POINTS.get() && isMod) {
                            // A non-numeric amount throws NumberFormatException, which onMessage
                            // catches, so the whole command is dropped before any point change.
                            int spAdded = Integer.parseInt(cmd_parts[2]);
                            String viewerName = cmd_parts[1];
                            if (viewerName.charAt(0) == '@') viewerName = viewerName.substring(1);

                            TrovoGration.viewersDB.addSPPoints(viewerName, spAdded, StreamPlatform.GOODGAME);

                            // Negative amounts are recorded in history as a subtraction of the
                            // absolute value; zero also takes this branch and records subtracting
                            // 0.
                            if (spAdded > 0) {
                                TrovoGration.history.addPoints(true, viewerName, spAdded, chat.nickname + " issued #addsp " + viewerName + " " + spAdded, StreamPlatform.GOODGAME);
                            } else {
                                TrovoGration.history.subtractPoints(true, viewerName, Math.abs(spAdded), chat.nickname + " issued #addsp " + viewerName + " " + spAdded, StreamPlatform.GOODGAME);
                            }

                            long sp = TrovoGration.viewersDB.getSPPoints(viewerName, StreamPlatform.GOODGAME);
                            long rp = TrovoGration.viewersDB.getRPPoints(viewerName, StreamPlatform.GOODGAME);

                            sendMessageToChat(I18n.m_118938_("commands.addsp", viewerName, spAdded, sp, rp));
                        }
                    }
                    break;
                case "addspx":
                    if (cmd_parts.length == 4) {
                        if (Config.MODERATOR_ALLOWED_TO_ADD_POINTS.get() && isVip ||
                                Config.SUPERMOD_ALLOWED_TO_ADD_POINTS.get() && isMod) {
                            float multiplier = Float.parseFloat(cmd_parts[1]);
                            // The multiplier comes first and the amount last. For example,
                            // "#addspx 1.5 @bob 10" gives (int)(10 × 1.5) = 15 for bob, and the
                            // cast truncates toward zero, so 0.5 × -3 = -1.5 becomes -1.
                            int spAdded = (int) (Integer.parseInt(cmd_parts[3]) * multiplier);
                            String viewerName = cmd_parts[2];
                            if (viewerName.charAt(0) == '@') viewerName = viewerName.substring(1);

                            TrovoGration.viewersDB.addSPPoints(viewerName, spAdded, StreamPlatform.GOODGAME);

                            if (spAdded > 0) {
                                TrovoGration.history.addPoints(true, viewerName, spAdded, chat.nickname + " issued #addspx " + cmd_parts[1] + " " + viewerName + " " + spAdded, StreamPlatform.GOODGAME);
                            } else {
                                TrovoGration.history.subtractPoints(true, viewerName, Math.abs(spAdded), chat.nickname + " issued #addspx " + cmd_parts[1] + " " + viewerName + " " + spAdded, StreamPlatform.GOODGAME);
                            }

                            long sp = TrovoGration.viewersDB.getSPPoints(viewerName, StreamPlatform.GOODGAME);
                            long rp = TrovoGration.viewersDB.getRPPoints(viewerName, StreamPlatform.GOODGAME);

                            sendMessageToChat(I18n.m_118938_("commands.addsp", viewerName, spAdded, sp, rp));
                        }
                    }
                    break;
                // Same as addsp but for RP: "addpp" is an alias, and false in the history calls
                // selects the RP side.
                case "addrp":
                case "addpp":
                    if (cmd_parts.length == 3) {
                        if (Config.MODERATOR_ALLOWED_TO_ADD_POINTS.get() && isVip ||
                                Config.SUPERMOD_ALLOWED_TO_ADD_POINTS.get() && isMod) {
                            int rpAdded = Integer.parseInt(cmd_parts[2]);
                            String viewerName = cmd_parts[1];
                            if (viewerName.charAt(0) == '@') viewerName = viewerName.substring(1);

                            TrovoGration.viewersDB.addRPPoints(viewerName, rpAdded, StreamPlatform.GOODGAME);

                            if (rpAdded > 0) {
                                TrovoGration.history.addPoints(false, viewerName, rpAdded, chat.nickname + " issued #addrp " + viewerName + " " + rpAdded, StreamPlatform.GOODGAME);
                            } else {
                                TrovoGration.history.subtractPoints(false, viewerName, Math.abs(rpAdded), chat.nickname + " issued #addrp " + viewerName + " " + rpAdded, StreamPlatform.GOODGAME);
                            }

                            long rp = TrovoGration.viewersDB.getRPPoints(viewerName, StreamPlatform.GOODGAME);
                            long sp = TrovoGration.viewersDB.getSPPoints(viewerName, StreamPlatform.GOODGAME);
                            sendMessageToChat(I18n.m_118938_("commands.addrp", viewerName, rpAdded, sp, rp));
                        }
                    }
                    break;
                // Multiplier form of addrp, with the same argument order and truncation as addspx.
                case "addppx":
                case "addrpx":
                    if (cmd_parts.length == 4) {
                        if (Config.MODERATOR_ALLOWED_TO_ADD_POINTS.get() && isVip ||
                                Config.SUPERMOD_ALLOWED_TO_ADD_POINTS.get() && isMod) {
                            float multiplier = Float.parseFloat(cmd_parts[1]);
                            int rpAdded = (int) (Integer.parseInt(cmd_parts[3]) * multiplier);
                            String viewerName = cmd_parts[2];
                            if (viewerName.charAt(0) == '@') viewerName = viewerName.substring(1);

                            TrovoGration.viewersDB.addRPPoints(viewerName, rpAdded, StreamPlatform.GOODGAME);

                            if (rpAdded > 0) {
                                TrovoGration.history.addPoints(false, viewerName, rpAdded, chat.nickname + " issued #addrpx " + cmd_parts[1] + " " + viewerName + " " + rpAdded, StreamPlatform.GOODGAME);
                            } else {
                                TrovoGration.history.subtractPoints(false, viewerName, Math.abs(rpAdded), chat.nickname + " issued #addrpx " + cmd_parts[1] + " " + viewerName + " " + rpAdded, StreamPlatform.GOODGAME);
                            }

                            long rp = TrovoGration.viewersDB.getRPPoints(viewerName, StreamPlatform.GOODGAME);
                            long sp = TrovoGration.viewersDB.getSPPoints(viewerName, StreamPlatform.GOODGAME);

                            sendMessageToChat(I18n.m_118938_("commands.addrp", viewerName, rpAdded, sp, rp));
                        }
                    }
                    break;
                case "link":
                    sendMessageToChat(I18n.m_118938_("commands.link_new_command"));
                    break;
                // Queues a request linking this Goodgame nickname to the named Twitch account, and
                // does nothing unless exactly one argument is given.
                case "twitch":
                    if(cmd_parts.length != 2) break;

                    TrovoGration.linkRequests.addLinkRequest(StreamPlatform.GOODGAME, chat.nickname, StreamPlatform.TWITCH, cmd_parts[1]);

                    break;
                case "trovo":
                    if(cmd_parts.length != 2) break;

                    TrovoGration.linkRequests.addLinkRequest(StreamPlatform.GOODGAME, chat.nickname, StreamPlatform.TROVO, cmd_parts[1]);

                    break;
                // Reports linked accounts in a fixed order: both Trovo and Twitch, otherwise Trovo
                // alone, otherwise Twitch alone, otherwise failure. The Goodgame name is never
                // reported.
                case "check":
                    if(cmd_parts.length != 1) break;
                    var regViewerIdx = TrovoGration.viewersDB.findViewer(chat.nickname, StreamPlatform.GOODGAME);
                    if(regViewerIdx == -1){
                        sendMessageToChat(I18n.m_118938_("commands.link_check_failed", chat.nickname));
                        break;
                    }
                    var regIdTwitch = TrovoGration.viewersDB.viewers.get(regViewerIdx).userNameTwitch;
                    var regIdTrovo = TrovoGration.viewersDB.viewers.get(regViewerIdx).userNameTrovo;
                    var regIdGoodGame = TrovoGration.viewersDB.viewers.get(regViewerIdx).userNameGoodgame;

                    if(!regIdTrovo.isEmpty() && !regIdTwitch.isEmpty()){
                        sendMessageToChat(I18n.m_118938_("commands.link_check_two", chat.nickname, "Trovo", regIdTrovo, "Twitch", regIdTwitch));
                        break;
                    }

                    if(!regIdTrovo.isEmpty()){
                        sendMessageToChat(I18n.m_118938_("commands.link_check_one", chat.nickname, "Trovo", regIdTrovo));
                        break;
                    }

                    if(!regIdTwitch.isEmpty()){
                        sendMessageToChat(I18n.m_118938_("commands.link_check_one", chat.nickname, "Twitch", regIdTwitch));
                        break;
                    }

                    sendMessageToChat(I18n.m_118938_("commands.link_check_failed", chat.nickname));
                    break;
                case "unlink":
                    if(cmd_parts.length != 2) {
                        sendMessageToChat(I18n.m_118938_("commands.unlink_failed_args"));
                        break;
                    }

                    var foreignPlatform = cmd_parts[1];
                    // Accepts trovo, twitch or goodgame in any letter case. "goodgame" passes this
                    // check, but without a pending request it matches neither branch below and
                    // ends with no reply.
                    var sp_foreignPlatform = foreignPlatform.equalsIgnoreCase("trovo") ? StreamPlatform.TROVO : foreignPlatform.equalsIgnoreCase("twitch") ? StreamPlatform.TWITCH : foreignPlatform.equalsIgnoreCase("goodgame") ? StreamPlatform.GOODGAME : StreamPlatform.UNKNOWN;
                    if(sp_foreignPlatform == StreamPlatform.UNKNOWN){
                        sendMessageToChat(I18n.m_118938_("commands.unlink_failed_args"));
                        break;
                    }

                    regViewerIdx = TrovoGration.viewersDB.findViewer(chat.nickname, StreamPlatform.GOODGAME);
                    if(regViewerIdx == -1){
                        sendMessageToChat(I18n.m_118938_("commands.unlink_failed", chat.nickname, foreignPlatform));
                        break;
                    }

                    // A pending link request for that platform is cancelled in preference to
                    // removing an existing link, so one #unlink only does one of the two.
                    var existingLink = TrovoGration.linkRequests.getPendingLinkIndex(chat.nickname, StreamPlatform.GOODGAME, sp_foreignPlatform);
                    if(existingLink != -1){
                        var linkPlatformNickname = "";
                        if(sp_foreignPlatform == StreamPlatform.TWITCH) linkPlatformNickname = TrovoGration.linkRequests.requests.get(existingLink).twitchNickname;
                        if(sp_foreignPlatform == StreamPlatform.TROVO) linkPlatformNickname = TrovoGration.linkRequests.requests.get(existingLink).trovoNickname;
                        TrovoGration.linkRequests.requests.remove(existingLink);
                        sendMessageToChat(I18n.m_118938_("commands.unlink_request_cancelled", linkPlatformNickname, foreignPlatform));
                        break;
                    }

                    regIdTwitch = TrovoGration.viewersDB.viewers.get(regViewerIdx).userNameTwitch;
                    regIdTrovo = TrovoGration.viewersDB.viewers.get(regViewerIdx).userNameTrovo;
                    regIdGoodGame = TrovoGration.viewersDB.viewers.get(regViewerIdx).userNameGoodgame;
                    // Unlinking blanks the stored foreign name and saves to disk at once, and the
                    // reply carries the name that was removed.
                    if(sp_foreignPlatform == StreamPlatform.TWITCH) {
                        if(regIdTwitch.isEmpty()){
                            sendMessageToChat(I18n.m_118938_("commands.unlink_failed", chat.nickname, foreignPlatform));
                            break;
                        }else{
                            TrovoGration.viewersDB.viewers.get(regViewerIdx).userNameTwitch = "";
                            TrovoGration.viewersDB.saveToDisk();
                            sendMessageToChat(I18n.m_118938_("commands.unlink_success", chat.nickname, regIdTwitch, foreignPlatform));
                            break;
                        }
                    }else if(sp_foreignPlatform == StreamPlatform.TROVO) {
                        if (regIdTrovo.isEmpty()){
                            sendMessageToChat(I18n.m_118938_("commands.unlink_failed", chat.nickname, foreignPlatform));
                            break;
                        }else{
                            TrovoGration.viewersDB.viewers.get(regViewerIdx).userNameTrovo = "";
                            TrovoGration.viewersDB.saveToDisk();
                            sendMessageToChat(I18n.m_118938_("commands.unlink_success", chat.nickname, regIdTrovo, foreignPlatform));
                            break;
                        }
                    }
                    break;
                default:
                    // Unknown command words are matched against the configured actions. Points are
                    // taken before anything runs, and a failed deduction ends the command silently
                    // with no cooldown set.
                    TrovoAction matchedAction = Config.ACTIONS_COLLECTION.getSuitableCommand(cmd_parts[0]);
                    if (matchedAction != null) {
                        if (TrovoGration.viewersDB.discardPoints(chat.nickname, matchedAction.cost, matchedAction.spOnly, StreamPlatform.GOODGAME)) {
                            TrovoGration.history.subtractPoints(matchedAction.spOnly, chat.nickname, matchedAction.cost, "#" + cmd_parts[0], StreamPlatform.GOODGAME);

                            // The sound depends only on whether the action is marked negative.
                            if (matchedAction.isNegative) Sounds.PlaySoundOnClient("negative_action");
                            else Sounds.PlaySoundOnClient("positive_action");

                            // "r/<variants>/<count>": run <count> randomly picked variants
                            if (matchedAction.commands_list.startsWith("r/")) {
                                // The count is taken after the last '/', so variants may
                                // themselves contain slashes. For example, "r//summon
                                // zombie;/summon skeleton/3" gives count 3 and the variants
                                // "/summon zombie" and "/summon skeleton".
                                String clear_command = matchedAction.commands_list.substring(2);
                                int lastIndex = clear_command.lastIndexOf('/');

                                // A non-numeric count throws after the points have already been
                                // deducted and before any cooldown is set.
                                int count = Integer.parseInt(clear_command.substring(lastIndex + 1));
                                clear_command = clear_command.substring(0, lastIndex);
                                ArrayList<String> variants = new ArrayList<>(Arrays.asList(clear_command.split(";")));
                                int rndLimit = variants.size();
                                for (int i = 0; i < count; i++) {
                                    // Each pick is independent, so the same variant can run more
                                    // than once within one count.
                                    String summonCommand = variants.get((int) (Math.random() * rndLimit));
                                    if (summonCommand.startsWith("/summon")) {
                                        // Without trailing NBT, coordinates and a name tag are
                                        // appended; otherwise the closing brace is swapped for the
                                        // name fields so they join the existing NBT. For example,
                                        // with viewer bob, "/summon zombie" gets the name bobG.
                                        if (!summonCommand.substring(summonCommand.length() - 1).equals("}"))
                                            summonCommand = summonCommand + " ~ ~ ~ {CustomName:'{\"text\":\"" + chat.nickname + "G\"}',CustomNameVisible:1}";
                                        else
                                            summonCommand = summonCommand.substring(0, summonCommand.length() - 1) + ",CustomName:'{\"text\":\"" + chat.nickname + "G\"}',CustomNameVisible:1}";
                                    }
                                    if (summonCommand.startsWith("/xc summonnamed")) {
                                        // In this command form the %name% placeholder becomes the
                                        // viewer's nickname followed by G.
                                        summonCommand = summonCommand.replace("%name%", chat.nickname + "G");
                                    }
                                    // The leading slash is stripped because the command is handed
                                    // on to StaticData.player without it.
                                    if (summonCommand.startsWith("/"))
                                        summonCommand = summonCommand.substring(1);
                                    StaticData.player.f_108617_.m_246623_(summonCommand);
                                }
                            } else if (matchedAction.commands_list.startsWith("c/")) {
                                String clear_command = matchedAction.commands_list.substring(2);

                                if (clear_command.startsWith("/"))
                                    clear_command = clear_command.substring(1);
                                ClientCommandHandler.runCommand(clear_command);
                            } else {
                                // With no prefix, every ';'-separated command runs once in order,
                                // with the same naming rules as the random form.
                                for (String mcCommand : matchedAction.commands_list.split(";")) {
                                    if (mcCommand.startsWith("/summon")) {
                                        if (!mcCommand.substring(mcCommand.length() - 1).equals("}"))
                                            mcCommand = mcCommand + " ~ ~ ~ {CustomName:'{\"text\":\"" + chat.nickname + "G\"}',CustomNameVisible:1}";
                                        else
                                            mcCommand = mcCommand.substring(0, mcCommand.length() - 1) + ",CustomName:'{\"text\":\"" + chat.nickname + "G\"}',CustomNameVisible:1}";
                                    }
                                    if (mcCommand.startsWith("/xc summonnamed")) {
                                        mcCommand = mcCommand.replace("%name%", chat.nickname + "G");
                                    }
                                    if (mcCommand.startsWith("/"))
                                        mcCommand = mcCommand.substring(1);
                                    StaticData.player.f_108617_.m_246623_(mcCommand);
                                }
                            }
                            // The cooldown is started only after the commands have run, and the
                            // available list is refreshed so it reflects it.
                            Config.ACTIONS_COLLECTION.setActionCooldown(matchedAction.command);
                            Config.ACTIONS_COLLECTION.updateAvailableList();
                            long sp = TrovoGration.viewersDB.getSPPoints(chat.nickname, StreamPlatform.GOODGAME);
                            long rp = TrovoGration.viewersDB.getRPPoints(chat.nickname, StreamPlatform.GOODGAME);
                            // The reply shows the viewer's balances after the deduction.
                            sendMessageToChat(I18n.m_118938_("commands.fired", chat.nickname, matchedAction.command, sp, rp));
                        }
                    }
                    break;
            }
        }

    }

}
