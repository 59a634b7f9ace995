/*
 * Connects to Twitch chat over a WebSocket that speaks IRC, and turns chat events into viewer
 * points and in-game Minecraft commands. connect opens the socket, and its listener sends the
 * login handshake. onMessage receives every incoming frame: it answers pings, handles the server's
 * welcome and reconnect lines, and passes other lines, parsed by TwitchMessage, to processChat.
 * processChat credits bits, raids and subscriptions, runs '#' chat commands for points and account
 * links, and spends a viewer's points on configured actions. The isConnected and shouldReconnect
 * flags are shared between these paths and the disconnect callback, which reconnects and saves
 * viewer and history data to disk.
 */
package com.lanterio.trovogration.connection.twitch;

import com.lanterio.trovogration.Config;
import com.lanterio.trovogration.Sounds;
import com.lanterio.trovogration.TrovoGration;
import com.lanterio.trovogration.connection.StaticData;
import com.lanterio.trovogration.datastorage.StreamPlatform;
import com.lanterio.trovogration.datastorage.TrovoAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ClientCommandHandler;

import trovogration.com.neovisionaries.ws.client.WebSocket;
import trovogration.com.neovisionaries.ws.client.WebSocketAdapter;
import trovogration.com.neovisionaries.ws.client.WebSocketFactory;
import trovogration.com.neovisionaries.ws.client.WebSocketFrame;

/**
 * One instance holds one connection at a time. Each connect call replaces ws, and every outgoing
 * line goes through send on that socket.
 */
public class TwitchClient {

    /**
     * Becomes true only when the server's 001 welcome line arrives, not when the socket opens, and
     * becomes false again in the disconnect callback. disconnect() closes the socket only while
     * this is true.
     */
    public boolean isConnected = false;
    /**
     * Decides whether the disconnect callback starts a new connection. It is set on the welcome
     * line and on a server RECONNECT, and cleared by disconnect(). Its value when a welcome
     * arrives also tells onMessage whether the connect cooldown applies.
     */
    public boolean shouldReconnect = false;
    /**
     * Stored by connect so that the listener's handshake can use them. channel_name is also the
     * target of every PRIVMSG built by sendMessageToChat.
     */
    public String access_token = "";
    public String channel_name = "";
    public int reconnectMultiplier = 1;
    public long wakeUpTime = 0;
    /**
     * The current socket. send and both disconnect paths use it, so connect must have set it
     * before any of them run.
     */
    public WebSocket ws;
    public ExecutorService executorThread = Executors.newFixedThreadPool(1);
    public int pingCoolDown = 0;
    public boolean breakThread = false;


    /**
     * Establishes connection with Twitch WSS server
     * @param access_token - String containing OAuth token, provided by Twitch
     * @param channel_name - String with user's Twitch channel name
     * @throws Exception - throws exception in case of connection error
     */
    public void connect(String access_token, String channel_name) throws Exception
    {
        this.access_token = access_token;
        this.channel_name = channel_name;
        // Each call builds a fresh socket with a 1500 ms connection timeout, so nothing from a
        // previous socket is reused.
        ws = new WebSocketFactory()
                .setConnectionTimeout(1500)
                .createSocket("wss://irc-ws.chat.twitch.tv:443");
        // The listener is attached before connect() so that the handshake runs as soon as the
        // socket opens. connect() blocks and throws if the socket cannot be opened, and that
        // exception propagates to the caller.
        ws.addListener(new WebSocketAdapter() {
            @Override
            public void onConnected(WebSocket websocket, Map<String, List<String>> headers)
                    throws Exception {
                TrovoGration.LOGGER.info("Connected. Sending handshake...");
                // Capabilities are requested first so that later lines carry message tags and
                // Twitch-specific commands. IRC login needs PASS before NICK, and JOIN uses the
                // '#'-prefixed channel name.
                send("CAP REQ :twitch.tv/tags twitch.tv/commands");
                send("PASS oauth:" + access_token);
                send("NICK " + channel_name);
                send("JOIN #" + channel_name);
                // Records the connect time in whole seconds since the epoch.
                wakeUpTime = System.currentTimeMillis()/1000;
            }

            @Override
            public void onTextMessage(WebSocket websocket, String message)
            {
                // One frame can hold several IRC lines, and onMessage splits them.
                onMessage(message);
            }

            @Override
            public void onDisconnected(WebSocket websocket,
                                       WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame,
                                       boolean closedByServer) throws Exception {
                super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
                TrovoGration.LOGGER.info("Disconnected from Twitch.");
                // Passes the status.disconnected key to StaticData.player, so that player must
                // already be set whenever a disconnect happens.
                StaticData.player.m_213846_(Component.m_237115_("status.disconnected"));
                isConnected = false;
                // Reconnects after a welcome line was seen or after a server RECONNECT, but not
                // after disconnect(), which clears the flag first. Both stores are saved before
                // the new connection because the welcome handler on that connection reloads them
                // from disk.
                if(shouldReconnect) {
                    TrovoGration.LOGGER.info("Reconnecting...");
                    StaticData.player.m_213846_(Component.m_237115_("status.reconnect"));
                    TrovoGration.viewersDB.saveToDisk();
                    TrovoGration.history.saveToDisk();
                    new Thread(TrovoGration.HTTPSERVER::connectToTwitchWss).start();   // after the RECONNECT line this thread is interrupted, and connecting on it fails
                }
            }
        }).connect();
    }

    /**
     * Disconnects from Twitch and saves viewers data and history
     */
    public void disconnect()
    {
        // Guarding on isConnected skips closing a socket that never got the welcome line.
        // shouldReconnect is cleared before closing so that the disconnect callback does not start
        // a new connection.
        if(isConnected) {
            breakThread = true;
            shouldReconnect = false;
            ws.disconnect(0, "Client request", 3);
        }
        // Saving runs even without a connection, so calling this while disconnected still writes
        // the current viewer and history data.
        TrovoGration.viewersDB.saveToDisk();
        TrovoGration.history.saveToDisk();
    }

    /**
     * Processes all incoming messages. Low-level, just allocates internal processing
     * @param message - String containing the message received from Twitch in raw format
     */
    public void onMessage(String message)
    {
        // Twitch may pack several CRLF-terminated IRC lines into one frame, so each line is
        // handled on its own. A trailing CRLF adds no element because split drops trailing empty
        // strings, and blank lines in between are skipped below.
        List<String> data = Arrays.stream(message.split("\r\n")).toList();

        for(String msg: data) {
            if(msg.trim().isEmpty()) continue; //If empty message received - ignore it and wait for next, as this message has no content
            if (msg.startsWith("PING")) {
                // substring(5) drops "PING " and echoes the rest. For example, "PING
                // :tmi.twitch.tv" is answered with "PONG :tmi.twitch.tv". A server ping must be
                // answered to keep the connection.
                send("PONG " + msg.substring(5));
            } else if (msg.startsWith(":")) {
                if (msg.equals(":tmi.twitch.tv RECONNECT")) {
                    shouldReconnect = true;
                    // Setting shouldReconnect before closing makes the disconnect callback open a
                    // new connection. The return drops any remaining lines of this frame because
                    // the socket is closing.
                    ws.disconnect(0, "Server reconnect request", 3);
                    return;
                } else if (msg.startsWith(":tmi.twitch.tv 001")) { //This message is a sign to establish connection, so run required logical processing
                    isConnected = true; //ensure that isConnected attr is true
                    StaticData.player.m_213846_(Component.m_237115_("status.connected"));
                    // shouldReconnect is still false here only on the first welcome after connect,
                    // or after disconnect() cleared it. So the connect cooldown applies then, but
                    // not after a server-requested reconnect.
                    if(!shouldReconnect) Config.ACTIONS_COLLECTION.commonCooldown = Config.COOLDOWN_ON_CONNECT.get();
                    shouldReconnect = true; //this flag is used in the case of disconnection and further processing
                    TrovoGration.LOGGER.info("Loading viewers data...");
                    // Both stores are reloaded from disk on every welcome, reconnects included,
                    // which is why the disconnect callback saves them first.
                    TrovoGration.viewersDB.loadFromDisk();
                    TrovoGration.LOGGER.info("Loading history...");
                    TrovoGration.history.loadFromDisk();
                    TrovoGration.LOGGER.info("Done.");
                    // Clears the HTTP server's waiting flag now that login is confirmed.
                    TrovoGration.HTTPSERVER.waitingForConnectionData = false;
                }
            } else { //Go to processing chat and commands
                // Every other line, tagged user lines included, is parsed into a TwitchMessage and
                // handled by processChat.
                TwitchMessage twitchMessage = TwitchMessage.fromString(msg);
                try {
                    processChat(twitchMessage);
                } catch (NumberFormatException e) { } //A mistyped amount or multiplier drops only its own command, as a wrong argument count does
            }
        }
    }

    /**
     * Sends a message to Twitch server.
     * Low-level, appends the line terminator
     * @param toSend - message to send
     */
    public void send(String toSend)
    {
        // IRC needs each line to end with CRLF, and callers pass bare lines. For example,
        // send("NICK foo") writes "NICK foo\r\n".
        ws.sendText(toSend + "\r\n");
    }

    /**
     * Sends message to Twitch chat.
     * Low-level, just a wrapper
     * @param message - message to send
     * @param reply_id - id of message to reply, use empty string if this is just usual message, not a reply
     */
    public void sendMessageToChat(String message, String reply_id)
    {
        // Builds an IRC PRIVMSG to the joined channel. For example, channel "foo" and message "hi"
        // give "PRIVMSG #foo :hi". With a reply id, the IRCv3 tag reply-parent-msg-id is prefixed
        // so that Twitch threads it as a reply to that message.
        String msg = "";
        if(reply_id == "")
            msg = "PRIVMSG #" + channel_name + " :" + message;
        else
            msg = "@reply-parent-msg-id=" + reply_id + " PRIVMSG #" + channel_name + " :" + message;
        send(msg);
    }

    /**
     * Processes incoming chat messages
     * @param chat - twitch message encapsulated into TwitchMessage class
     */
    public void processChat(TwitchMessage chat)
    {
        // These are local copies, so the broadcaster can be raised to both ranks without changing
        // the TwitchMessage.
        boolean isVip = chat.isVip;
        boolean isMod = chat.isMod;

        //Broadcaster is a type over user, and must have the best access rights
        if(chat.isBroadcaster) {
            isVip = true;
            isMod = true;
        }

        //Process incoming bits: the viewer gets SP points scaled by the configured multiplier
        if(chat.messageType == MessageType.BITS_USED)
        {
            // The int cast truncates the product toward zero. For example, at multiplier 0.5, 150
            // bits give 75 and 3 bits give 1.
            int amountToAdd = (int)(chat.bitsUsed * Config.ELIXIR_MULTIPLIER.get());
            TrovoGration.viewersDB.addSPPoints(chat.nickname, amountToAdd, StreamPlatform.TWITCH);
            TrovoGration.history.addPoints(true, chat.nickname, amountToAdd, chat.bitsUsed + " bit(s) used", StreamPlatform.TWITCH);
            // Totals are read back after the add so that the chat reply shows the new SP and RP
            // balances. Every reward below follows the same pattern.
            long sp = TrovoGration.viewersDB.getSPPoints(chat.nickname, StreamPlatform.TWITCH);
            long rp = TrovoGration.viewersDB.getRPPoints(chat.nickname, StreamPlatform.TWITCH);
            sendMessageToChat(I18n.m_118938_("commands.addsp", chat.nickname, amountToAdd, sp, rp), "");
        }

        //Process raids: the raiding user gets the raid reward if enough viewers came along
        if(chat.messageType == MessageType.RAID) {
            // The threshold is inclusive. With a minimum of 5, a raid of 5 viewers pays, while a
            // raid of 4 changes nothing and sends no reply.
            if(chat.raiders_count >= Config.RAID_MIN_VIEWERS.get()) {
                int spAdded = Config.RAID_REWARD.get();
                TrovoGration.viewersDB.addSPPoints(chat.nickname, spAdded, StreamPlatform.TWITCH);
                TrovoGration.history.addPoints(true, chat.nickname, spAdded, "raid of " + chat.raiders_count, StreamPlatform.TWITCH);
                long sp = TrovoGration.viewersDB.getSPPoints(chat.nickname, StreamPlatform.TWITCH);
                long rp = TrovoGration.viewersDB.getRPPoints(chat.nickname, StreamPlatform.TWITCH);
                sendMessageToChat(I18n.m_118938_("commands.addsp", chat.nickname, spAdded, sp, rp), "");
            }
        }

        //Process subscription message, the only difference is a sub tier that manages the reward
        if(chat.messageType == MessageType.SUBSCRIBE) {
            // A tier other than 1, 2 or 3 leaves the reward at 0, but the entry is still added,
            // recorded and announced.
            int spAdded = 0;
            if(chat.sub_tier == 1)
                spAdded = Config.SUB_TIER1_REWARD.get();
            if(chat.sub_tier == 2)
                spAdded = Config.SUB_TIER2_REWARD.get();
            if(chat.sub_tier == 3)
                spAdded = Config.SUB_TIER3_REWARD.get();
            TrovoGration.viewersDB.addSPPoints(chat.nickname, spAdded, StreamPlatform.TWITCH);
            TrovoGration.history.addPoints(true, chat.nickname, spAdded, "tier " + chat.sub_tier + " subscription", StreamPlatform.TWITCH);
            long sp = TrovoGration.viewersDB.getSPPoints(chat.nickname, StreamPlatform.TWITCH);
            long rp = TrovoGration.viewersDB.getRPPoints(chat.nickname, StreamPlatform.TWITCH);
            sendMessageToChat(I18n.m_118938_("commands.addsp", chat.nickname, spAdded, sp, rp), "");
        }

        //Process giftsub message, the only difference is a sub tier that manages the reward
        if(chat.messageType == MessageType.GIFTSUB) {
            // Uses the same tier mapping as subscriptions, with the gift-sub reward settings. An
            // unknown tier again gives 0.
            int spAdded = 0;
            if(chat.sub_tier == 1)
                spAdded = Config.GIFTSUB_TIER1_REWARD.get();
            if(chat.sub_tier == 2)
                spAdded = Config.GIFTSUB_TIER2_REWARD.get();
            if(chat.sub_tier == 3)
                spAdded = Config.GIFTSUB_TIER3_REWARD.get();
            TrovoGration.viewersDB.addSPPoints(chat.nickname, spAdded, StreamPlatform.TWITCH);
            TrovoGration.history.addPoints(true, chat.nickname, spAdded, "tier " + chat.sub_tier + " gift sub", StreamPlatform.TWITCH);
            long sp = TrovoGration.viewersDB.getSPPoints(chat.nickname, StreamPlatform.TWITCH);
            long rp = TrovoGration.viewersDB.getRPPoints(chat.nickname, StreamPlatform.TWITCH);
            sendMessageToChat(I18n.m_118938_("commands.addsp", chat.nickname, spAdded, sp, rp), "");
        }

        //Process chat messages
        if(chat.messageType == MessageType.MESSAGE && chat.message.charAt(0) == '#') {
            // Splitting on single spaces means each extra space adds an empty part, which changes
            // the part count that every case checks. "#addsp @bob 50" gives [addsp, @bob, 50] once
            // the '#' is stripped, while "#addsp  @bob 50" has four parts and is ignored.
            String[] cmd_parts = chat.message.split(" ");
            cmd_parts[0] = cmd_parts[0].substring(1);
            switch(cmd_parts[0])
            {
                //Minecraft world days command
                case "days":
                case "gs":
                    // Replies to the asking message with StaticData.DaysSurvived.
                    sendMessageToChat(I18n.m_118938_("commands.days", StaticData.DaysSurvived), chat.message_id);
                    break;

                //Points query command. Users can ask their viewer points with #cp command or that of another user with vip/moderator/broadcaster status
                case "cp":
                    // With no argument, the asker gets their own total, the sum of SP and RP. For
                    // example, 30 SP and 12 RP report 42.
                    if(cmd_parts.length == 1) {
                        long sp = TrovoGration.viewersDB.getSPPoints(chat.nickname, StreamPlatform.TWITCH);
                        long rp = TrovoGration.viewersDB.getRPPoints(chat.nickname, StreamPlatform.TWITCH);
                        long cpTotal = sp + rp;
                        sendMessageToChat(I18n.m_118938_("commands.cp", chat.nickname, cpTotal, sp, rp), chat.message_id);
                    } else if(cmd_parts.length == 2) {
                        // Querying another viewer is gated only on isVip, which the broadcaster
                        // always has. A leading '@' is stripped, so "@bob" and "bob" look up the
                        // same viewer. Other part counts get no reply.
                        if(isVip) {
                            String viewerName = cmd_parts[1];
                            if(viewerName.charAt(0) == '@')
                                viewerName = viewerName.substring(1);
                            long sp = TrovoGration.viewersDB.getSPPoints(viewerName, StreamPlatform.TWITCH);
                            long rp = TrovoGration.viewersDB.getRPPoints(viewerName, StreamPlatform.TWITCH);
                            long cpTotal = sp + rp;
                            sendMessageToChat(I18n.m_118938_("commands.cp", viewerName, cpTotal, sp, rp), chat.message_id);
                        }
                    }
                    break;

                //Command to add viewer points to other twitch user
                case "addsp":
                    if(cmd_parts.length == 3) {
                        // The broadcaster always passes. A VIP passes only when
                        // MODERATOR_ALLOWED_TO_ADD_POINTS is on, and a moderator only when
                        // SUPERMOD_ALLOWED_TO_ADD_POINTS is on. A denied request ends silently.
                        // The same check guards every add command below.
                        if(!chat.isBroadcaster && !(Config.MODERATOR_ALLOWED_TO_ADD_POINTS.get() && isVip || Config.SUPERMOD_ALLOWED_TO_ADD_POINTS.get() && isMod)) break;
                        // A non-numeric amount throws NumberFormatException, which onMessage
                        // catches before any points change.
                        int spAdded = Integer.parseInt(cmd_parts[2]);
                        String viewerName = cmd_parts[1];
                        if(viewerName.charAt(0) == '@')
                            viewerName = viewerName.substring(1);
                        TrovoGration.viewersDB.addSPPoints(viewerName, spAdded, StreamPlatform.TWITCH);
                        // A negative amount is recorded as a subtraction of its absolute value, so
                        // -20 logs 20 subtracted. Zero also takes the subtraction branch.
                        if(spAdded > 0)
                            TrovoGration.history.addPoints(true, viewerName, spAdded, chat.nickname + " issued #addsp " + viewerName + " " + spAdded, StreamPlatform.TWITCH);
                        else
                            TrovoGration.history.subtractPoints(true, viewerName, Math.abs(spAdded), chat.nickname + " issued #addsp " + viewerName + " " + spAdded, StreamPlatform.TWITCH);
                        long sp = TrovoGration.viewersDB.getSPPoints(viewerName, StreamPlatform.TWITCH);
                        long rp = TrovoGration.viewersDB.getRPPoints(viewerName, StreamPlatform.TWITCH);
                        sendMessageToChat(I18n.m_118938_("commands.addsp", viewerName, spAdded, sp, rp), "");
                    }
                    break;

                //Command to add viewer points to other twitch user with application of multiplier
                case "addspx":
                    if(cmd_parts.length == 4) {
                        if(!chat.isBroadcaster && !(Config.MODERATOR_ALLOWED_TO_ADD_POINTS.get() && isVip || Config.SUPERMOD_ALLOWED_TO_ADD_POINTS.get() && isMod)) break;
                        // The argument order is multiplier, viewer, amount. The amount is
                        // multiplied as a float and truncated toward zero. For example, "#addspx
                        // 1.5 @bob 10" adds 15, and a multiplier of 0.5 with an amount of -7 adds
                        // -3.
                        float multiplier = Float.parseFloat(cmd_parts[1]);
                        int spAdded = (int)(Integer.parseInt(cmd_parts[3])*multiplier);
                        String viewerName = cmd_parts[2];
                        if(viewerName.charAt(0) == '@')
                            viewerName = viewerName.substring(1);
                        TrovoGration.viewersDB.addSPPoints(viewerName, spAdded, StreamPlatform.TWITCH);
                        if(spAdded > 0)
                            TrovoGration.history.addPoints(true, viewerName, spAdded, chat.nickname + " issued #addspx " + cmd_parts[1] + " " + viewerName + " " + spAdded, StreamPlatform.TWITCH);
                        else
                            TrovoGration.history.subtractPoints(true, viewerName, Math.abs(spAdded), chat.nickname + " issued #addspx " + cmd_parts[1] + " " + viewerName + " " + spAdded, StreamPlatform.TWITCH);
                        long sp = TrovoGration.viewersDB.getSPPoints(viewerName, StreamPlatform.TWITCH);
                        long rp = TrovoGration.viewersDB.getRPPoints(viewerName, StreamPlatform.TWITCH);
                        sendMessageToChat(I18n.m_118938_("commands.addsp", viewerName, spAdded, sp, rp), "");
                    }
                    break;

                //The same command for RP points
                case "addpp":
                case "addrp":
                    // "addpp" is an alias. The first history argument here is false, unlike true
                    // on the SP paths.
                    if(cmd_parts.length == 3) {
                        if(!chat.isBroadcaster && !(Config.MODERATOR_ALLOWED_TO_ADD_POINTS.get() && isVip || Config.SUPERMOD_ALLOWED_TO_ADD_POINTS.get() && isMod)) break;
                        int rpAdded = Integer.parseInt(cmd_parts[2]);
                        String viewerName = cmd_parts[1];
                        if(viewerName.charAt(0) == '@')
                            viewerName = viewerName.substring(1);
                        TrovoGration.viewersDB.addRPPoints(viewerName, rpAdded, StreamPlatform.TWITCH);
                        if(rpAdded > 0)
                            TrovoGration.history.addPoints(false, viewerName, rpAdded, chat.nickname + " issued #addrp " + viewerName + " " + rpAdded, StreamPlatform.TWITCH);
                        else
                            TrovoGration.history.subtractPoints(false, viewerName, Math.abs(rpAdded), chat.nickname + " issued #addrp " + viewerName + " " + rpAdded, StreamPlatform.TWITCH);
                        long rp = TrovoGration.viewersDB.getRPPoints(viewerName, StreamPlatform.TWITCH);
                        long sp = TrovoGration.viewersDB.getSPPoints(viewerName, StreamPlatform.TWITCH);
                        // The addrp reply receives SP before RP, the same argument order as the
                        // addsp key.
                        sendMessageToChat(I18n.m_118938_("commands.addrp", viewerName, rpAdded, sp, rp), "");
                    }
                    break;

                //The same command for RP points with application of multiplier
                case "addppx":
                case "addrpx":
                    // Uses the same argument order and truncation as addspx, applied to RP points.
                    if(cmd_parts.length == 4) {
                        if(!chat.isBroadcaster && !(Config.MODERATOR_ALLOWED_TO_ADD_POINTS.get() && isVip || Config.SUPERMOD_ALLOWED_TO_ADD_POINTS.get() && isMod)) break;
                        float multiplier = Float.parseFloat(cmd_parts[1]);
                        int rpAdded = (int)(Integer.parseInt(cmd_parts[3])*multiplier);
                        String viewerName = cmd_parts[2];
                        if(viewerName.charAt(0) == '@')
                            viewerName = viewerName.substring(1);
                        TrovoGration.viewersDB.addRPPoints(viewerName, rpAdded, StreamPlatform.TWITCH);
                        if(rpAdded > 0)
                            TrovoGration.history.addPoints(false, viewerName, rpAdded, chat.nickname + " issued #addrpx " + cmd_parts[1] + " " + viewerName + " " + rpAdded, StreamPlatform.TWITCH);
                        else
                            TrovoGration.history.subtractPoints(false, viewerName, Math.abs(rpAdded), chat.nickname + " issued #addrpx " + cmd_parts[1] + " " + viewerName + " " + rpAdded, StreamPlatform.TWITCH);
                        long rp = TrovoGration.viewersDB.getRPPoints(viewerName, StreamPlatform.TWITCH);
                        long sp = TrovoGration.viewersDB.getSPPoints(viewerName, StreamPlatform.TWITCH);
                        sendMessageToChat(I18n.m_118938_("commands.addrp", viewerName, rpAdded, sp, rp), "");
                    }
                    break;

                //Tell the user about the per-platform link commands
                case "link":
                    // Linking is done with the per-platform commands below, so this case only
                    // sends the explanatory message.
                    sendMessageToChat(I18n.m_118938_("commands.link_new_command"), "");
                    break;

                //Add link request to Trovo user
                case "trovo":
                    // Exactly one argument, the nickname on the other platform, is required. The
                    // request is only queued, and no chat reply is sent here.
                    if(cmd_parts.length != 2) break;
                    TrovoGration.linkRequests.addLinkRequest(StreamPlatform.TWITCH, chat.nickname, StreamPlatform.TROVO, cmd_parts[1]);
                    break;

                //Add link request to GoodGame user
                case "goodgame":
                    // Works like the trovo case, but queues a request for a GoodGame nickname.
                    if(cmd_parts.length != 2) break;
                    TrovoGration.linkRequests.addLinkRequest(StreamPlatform.TWITCH, chat.nickname, StreamPlatform.GOODGAME, cmd_parts[1]);
                    break;

                //Check linked streaming service accounts status
                case "check":
                    if(cmd_parts.length != 1) break;
                    // findViewer returns -1 when the asker has no record yet, and that is reported
                    // the same way as having no links.
                    int regViewerIdx = TrovoGration.viewersDB.findViewer(chat.nickname, StreamPlatform.TWITCH);
                    if(regViewerIdx == -1) {
                        sendMessageToChat(I18n.m_118938_("commands.link_check_failed", chat.nickname), "");
                        break;
                    }
                    String regIdTwitch = TrovoGration.viewersDB.viewers.get(regViewerIdx).userNameTwitch;
                    String regIdTrovo = TrovoGration.viewersDB.viewers.get(regViewerIdx).userNameTrovo;
                    String regIdGoodGame = TrovoGration.viewersDB.viewers.get(regViewerIdx).userNameGoodgame;
                    // Reports both links first, then Trovo alone, then GoodGame alone. An empty
                    // name means that platform is not linked.
                    if(!regIdTrovo.isEmpty() && !regIdGoodGame.isEmpty()) {
                        sendMessageToChat(I18n.m_118938_("commands.link_check_two", chat.nickname, "Trovo", regIdTrovo, "GoodGame", regIdGoodGame), "");
                        break;
                    }
                    if(!regIdTrovo.isEmpty()) {
                        sendMessageToChat(I18n.m_118938_("commands.link_check_one", chat.nickname, "Trovo", regIdTrovo), "");
                        break;
                    }
                    if(!regIdGoodGame.isEmpty()) {
                        sendMessageToChat(I18n.m_118938_("commands.link_check_one", chat.nickname, "GoodGame", regIdGoodGame), "");
                        break;
                    }
                    sendMessageToChat(I18n.m_118938_("commands.link_check_failed", chat.nickname), "");
                    break;

                //Unlink foreign streaming service account
                case "unlink":
                    if(cmd_parts.length != 2) {
                        sendMessageToChat(I18n.m_118938_("commands.unlink_failed_args"), "");
                        break;
                    }
                    String foreignPlatform = cmd_parts[1];
                    // The platform name is matched ignoring case. Anything other than trovo,
                    // twitch or goodgame maps to UNKNOWN and gets the argument error.
                    StreamPlatform sp_foreignPlatform = foreignPlatform.equalsIgnoreCase("trovo") ? StreamPlatform.TROVO :
                            (foreignPlatform.equalsIgnoreCase("twitch") ? StreamPlatform.TWITCH :
                                    (foreignPlatform.equalsIgnoreCase("goodgame") ? StreamPlatform.GOODGAME : StreamPlatform.UNKNOWN)
                            );
                    if(sp_foreignPlatform == StreamPlatform.UNKNOWN) {
                        sendMessageToChat(I18n.m_118938_("commands.unlink_failed_args"), "");
                        break;
                    }
                    // regViewerIdx, regIdTwitch and the other names declared in the check case
                    // share the switch block's scope, so here they are reassigned rather than
                    // declared again.
                    regViewerIdx = TrovoGration.viewersDB.findViewer(chat.nickname, StreamPlatform.TWITCH);
                    if(regViewerIdx == -1) {
                        sendMessageToChat(I18n.m_118938_("commands.unlink_failed", chat.nickname, foreignPlatform), "");
                        break;
                    }
                    // A pending link request to that platform takes priority: it is cancelled and
                    // its stored nickname is reported, and any existing link is left as it is.
                    int existingLink = TrovoGration.linkRequests.getPendingLinkIndex(chat.nickname, StreamPlatform.TWITCH, sp_foreignPlatform);
                    if(existingLink != -1) {
                        String linkPlatformNickname = "";
                        if(sp_foreignPlatform == StreamPlatform.TROVO)
                            linkPlatformNickname = TrovoGration.linkRequests.requests.get(existingLink).trovoNickname;
                        if(sp_foreignPlatform == StreamPlatform.GOODGAME)
                            linkPlatformNickname = TrovoGration.linkRequests.requests.get(existingLink).goodgameNickname;
                        TrovoGration.linkRequests.requests.remove(existingLink);
                        sendMessageToChat(I18n.m_118938_("commands.unlink_request_cancelled", linkPlatformNickname, foreignPlatform), "");
                        break;
                    }
                    regIdTwitch = TrovoGration.viewersDB.viewers.get(regViewerIdx).userNameTwitch;
                    regIdTrovo = TrovoGration.viewersDB.viewers.get(regViewerIdx).userNameTrovo;
                    regIdGoodGame = TrovoGration.viewersDB.viewers.get(regViewerIdx).userNameGoodgame;
                    if(sp_foreignPlatform == StreamPlatform.TROVO) {
                        if(regIdTrovo.isEmpty()) {
                            sendMessageToChat(I18n.m_118938_("commands.unlink_failed", chat.nickname, foreignPlatform), "");
                            break;
                        }
                        // The link is removed by blanking the name, and the change is saved at
                        // once rather than on the next disconnect.
                        TrovoGration.viewersDB.viewers.get(regViewerIdx).userNameTrovo = "";
                        TrovoGration.viewersDB.saveToDisk();
                        sendMessageToChat(I18n.m_118938_("commands.unlink_success", chat.nickname, regIdTrovo, foreignPlatform), "");
                        break;
                    }
                    if(sp_foreignPlatform == StreamPlatform.GOODGAME) {
                        if(regIdGoodGame.isEmpty()) {
                            sendMessageToChat(I18n.m_118938_("commands.unlink_failed", chat.nickname, foreignPlatform), "");
                            break;
                        }
                        TrovoGration.viewersDB.viewers.get(regViewerIdx).userNameGoodgame = "";
                        TrovoGration.viewersDB.saveToDisk();
                        sendMessageToChat(I18n.m_118938_("commands.unlink_success", chat.nickname, regIdGoodGame, foreignPlatform), "");
                        break;
                    }
                    // Reached when the platform is twitch, which neither branch above handles, so
                    // no reply is sent.
                    break;

                default:
                    //Check if command is in the list. If not, no need to continue code execution)
                    TrovoAction matchedAction = Config.ACTIONS_COLLECTION.getSuitableCommand(cmd_parts[0]);
                    if(matchedAction == null) break;

                    //If command is found, check that viewer has enough points to execute it, and discard them the case of success
                    if(TrovoGration.viewersDB.discardPoints(chat.nickname, matchedAction.cost, matchedAction.spOnly, StreamPlatform.TWITCH)) {
                        TrovoGration.history.subtractPoints(matchedAction.spOnly, chat.nickname, matchedAction.cost, "#"+cmd_parts[0], StreamPlatform.TWITCH);
                        if(matchedAction.isNegative)
                            Sounds.PlaySoundOnClient("negative_action");
                        else
                            Sounds.PlaySoundOnClient("positive_action");
                        //There are two special command types: r/ (random picks from a ';' separated list, count after the last '/') and c/ (client command); otherwise the commands are executed as they are
                        if(matchedAction.commands_list.startsWith("r/")) {
                            //If it is a random commands list, divide command by parts by ';' delimiter
                            String clear_command = matchedAction.commands_list.substring(2);
                            // The count follows the last '/', so the commands themselves may
                            // contain '/'. For example, "r//summon zombie;/summon skeleton/3"
                            // yields two variants and three picks.
                            int lastIndex = clear_command.lastIndexOf('/');
                            int count = Integer.parseInt(clear_command.substring(lastIndex+1));
                            clear_command = clear_command.substring(0, lastIndex);
                            ArrayList<String> variants = new ArrayList<String>(Arrays.asList(clear_command.split(";")));
                            int rndLimit = variants.size();
                            for(int i=0; i<count; i++) {
                                // Math.random() times the size, truncated, gives an index from 0
                                // to size-1. Picks are independent, so the same variant can
                                // repeat.
                                String summonCommand = variants.get((int) (Math.random() * rndLimit));
                                if (summonCommand.startsWith("/summon")) {
                                    // A summon with no NBT gets the relative position "~ ~ ~" and
                                    // a name tag appended. One ending in '}' has its closing brace
                                    // replaced so that the name joins the existing NBT: "/summon
                                    // zombie ~ ~ ~ {NoAI:1b}" becomes "...
                                    // {NoAI:1b,CustomName:...,CustomNameVisible:1}".
                                    if(!summonCommand.substring(summonCommand.length()-1).equals("}"))
                                        summonCommand += " ~ ~ ~ {CustomName:'{\"text\":\"" + chat.nickname + "W\"}',CustomNameVisible:1}"; //The trailing "W" marks mobs spawned from Twitch chat
                                    else summonCommand = summonCommand.substring(0, summonCommand.length()-1) + ",CustomName:'{\"text\":\"" + chat.nickname + "W\"}',CustomNameVisible:1}";
                                }
                                if (summonCommand.startsWith("/xc summonnamed")) {
                                    // Fills every %name% placeholder with the viewer's name plus
                                    // the marker.
                                    summonCommand = summonCommand.replace("%name%", chat.nickname + "W"); //The trailing "W" marks mobs spawned from Twitch chat
                                }
                                // The leading slash is removed before the line is passed to
                                // StaticData.player.f_108617_.m_246623_. The other two paths do
                                // the same.
                                if(summonCommand.startsWith("/"))
                                    summonCommand = summonCommand.substring(1);
                                StaticData.player.f_108617_.m_246623_(summonCommand);
                            }
                        } else if(matchedAction.commands_list.startsWith("c/")) {
                            //If it is a client command, ensure that command is properly formatted and execute it
                            String clear_command = matchedAction.commands_list.substring(2);
                            if(clear_command.startsWith("/"))
                                clear_command = clear_command.substring(1);
                            // Runs the text through Forge's client command handler, without the
                            // leading slash.
                            ClientCommandHandler.runCommand(clear_command);
                        } else {
                            //If it is a usual command or a list of such commands, separate it by parts by ';' delimiter
                            String[] list = matchedAction.commands_list.split(";");
                            // Each ';' part runs once, in list order, with the same naming and
                            // slash handling as the random path.
                            for(String mcCommand: list) {
                                //If it is a summon command, add custom name data to the mob. The trailing "W" marks mobs spawned from Twitch chat
                                if(mcCommand.startsWith("/summon")) {
                                    if(!mcCommand.substring(mcCommand.length()-1).equals("}"))
                                        mcCommand += " ~ ~ ~ {CustomName:'{\"text\":\"" + chat.nickname + "W\"}',CustomNameVisible:1}";
                                    else mcCommand = mcCommand.substring(0, mcCommand.length()-1) + ",CustomName:'{\"text\":\"" + chat.nickname + "W\"}',CustomNameVisible:1}";
                                }
                                if(mcCommand.startsWith("/xc summonnamed")) {
                                    mcCommand = mcCommand.replace("%name%", chat.nickname + "W");
                                }
                                if(mcCommand.startsWith("/"))
                                    mcCommand = mcCommand.substring(1);
                                StaticData.player.f_108617_.m_246623_(mcCommand);
                            }
                        }
                        //Do not forget first to set personal cooldown and then update available action list, executed command should disappear from actions list through cooldown
                        Config.ACTIONS_COLLECTION.setActionCooldown(matchedAction.command);
                        Config.ACTIONS_COLLECTION.updateAvailableList();
                        long sp = TrovoGration.viewersDB.getSPPoints(chat.nickname, StreamPlatform.TWITCH);
                        long rp = TrovoGration.viewersDB.getRPPoints(chat.nickname, StreamPlatform.TWITCH);
                        // The confirmation replies to the asker's message with the action's
                        // command name and their balance after the cost was taken.
                        sendMessageToChat(I18n.m_118938_("commands.fired", chat.nickname, matchedAction.command, sp, rp), chat.message_id);
                    }
                    // Also reached directly when discardPoints refuses for lack of points; then
                    // nothing runs, no cooldown is set and no reply is sent.
                    break;
            }
        }

    }
}
