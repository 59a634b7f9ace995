/*
 * Keeps an IRC-over-WebSocket session with Twitch chat and turns chat events into viewer point
 * changes and game actions. connect opens the socket, and its listener sends the login handshake,
 * hands every text frame to onMessage and restarts the session after a drop while shouldReconnect
 * is set. onMessage answers PINGs, handles the server's RECONNECT and welcome lines, and passes
 * every other line, as a parsed TwitchMessage, to processChat. processChat credits bits, raids and
 * subscriptions, runs '#' chat commands and replies through sendMessageToChat. The viewer and
 * history stores are loaded on the welcome line and saved on PING, disconnect and reconnect.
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

public class TwitchClient {
    public boolean isConnected;
    public boolean shouldReconnect;
    public String access_token = "";
    public String channel_name = "";
    public int reconnectMultiplier = 1;
    /**
     * Epoch time in seconds, set when the socket opens and the handshake has been sent.
     */
    public long wakeUpTime = 0;

    public WebSocket ws;
    public ExecutorService executorThread = Executors.newFixedThreadPool(1);
    public int pingCoolDown = 0;
    public boolean breakThread = false;

    public TwitchClient() {
        isConnected = false;
        shouldReconnect = false;

    }

    /**
     * Stores the token and channel first, because the listener's handshake and every later PRIVMSG
     * read these fields. The final connect() call throws on failure, and that exception reaches
     * the caller through the throws clause.
     */
    public void connect(String access_token, String channel_name) throws Exception {

        this.access_token = access_token;
        this.channel_name = channel_name;

        // Gives up on opening the socket after 1500 ms.
        ws = new WebSocketFactory()
                .setConnectionTimeout(1500)
                .createSocket("wss://irc-ws.chat.twitch.tv:443");

        ws.addListener(new WebSocketAdapter() {
            @Override
            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                TrovoGration.LOGGER.info("Connected. Sending handshake...");
                // The CAP request goes out before login, then PASS, then NICK, then JOIN, so the
                // session is authenticated before it joins the channel named after the account.
                send("CAP REQ :twitch.tv/tags twitch.tv/commands");
                send("PASS oauth:" + access_token);
                send("NICK " + channel_name);
                send("JOIN #" + channel_name);
                wakeUpTime = System.currentTimeMillis()/1000;
            }

            @Override
            public void onTextMessage(WebSocket websocket, String message) {
                onMessage(message);
            }

            @Override
            public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
                TrovoGration.LOGGER.info("Disconnected from Twitch.");
                StaticData.player.m_213846_(Component.m_237115_("status.disconnected"));
                isConnected = false;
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
     * Clears shouldReconnect before closing, so the listener's onDisconnected does not start a new
     * session. The stores are saved even when no session is up.
     */
    public void disconnect() {
        if(isConnected) {
            breakThread = true;
            shouldReconnect = false;
            ws.disconnect(0, "Client request", 3);
        }
        TrovoGration.viewersDB.saveToDisk();
        TrovoGration.history.saveToDisk();
    }

    /**
     * A single frame can carry several IRC lines, so it is split on CRLF and each non-blank line
     * is handled in turn.
     */
    public void onMessage(String message) {
        List<String> data = Arrays.stream(message.split("\r\n")).toList();

        for(var msg: data) {
            if(msg.trim().isEmpty()) continue;

            if(msg.startsWith("PING")) {
                // substring(5) drops "PING " and echoes the rest. For example, "PING
                // :tmi.twitch.tv" is answered with "PONG :tmi.twitch.tv". The regular PING also
                // serves as the point where both stores are saved.
                send("PONG " + msg.substring(5));

                TrovoGration.viewersDB.saveToDisk();
                TrovoGration.history.saveToDisk();
            }
            else if(msg.startsWith(":")) {
                // Setting shouldReconnect before closing makes onDisconnected open a new session.
                // The return skips any lines left in this frame.
                if(msg.equals(":tmi.twitch.tv RECONNECT")) {
                    shouldReconnect = true;
                    ws.disconnect(0, "Server reconnect request", 3);
                    return;
                }
                // The 001 welcome line marks a successful login. shouldReconnect is still false
                // only before the first welcome, so the connect cooldown from Config is applied
                // once. After that the flag stays true, so later drops reconnect.
                if(msg.startsWith(":tmi.twitch.tv 001")) {
                    isConnected = true;
                    StaticData.player.m_213846_(Component.m_237115_("status.connected"));
                    if(!shouldReconnect) //First connect, use cooldown from Config
                        Config.ACTIONS_COLLECTION.commonCooldown = Config.COOLDOWN_ON_CONNECT.get();
                    shouldReconnect = true;

                    TrovoGration.LOGGER.info("Loading viewers data...");
                    TrovoGration.viewersDB.loadFromDisk();
                    TrovoGration.LOGGER.info("Loading history...");
                    TrovoGration.history.loadFromDisk();
                    TrovoGration.LOGGER.info("Done.");

                    // Clears the server's waiting flag only once the welcome line has arrived and
                    // the stores are loaded.
                    TrovoGration.HTTPSERVER.waitingForConnectionData = false;
                }
            }
            else {

                // Lines that start with neither "PING" nor ':' are parsed as chat events, which
                // covers tagged lines beginning with '@'.
                var twitchMessage = TwitchMessage.fromString(msg);

                try {
                    processChat(twitchMessage);
                } catch (NumberFormatException e) { } //A mistyped amount or multiplier drops only its own command, as a wrong argument count does
            }
        }
    }

    public void send(String toSend) {
        // IRC lines end with CRLF, so it is appended to every outgoing line here.
        ws.sendText(toSend + "\r\n");
    }

    public void sendMessageToChat(String message, String reply_id) {
        String msg = "";
        if("".equals(reply_id))
            msg = "PRIVMSG #" + channel_name + " :" + message;
        else
            msg = "@reply-parent-msg-id=" + reply_id + " PRIVMSG #" + channel_name + " :" + message;
        send(msg);
    }

    /**
     * The broadcaster counts as both VIP and mod for the checks below. Event blocks run first,
     * then '#' commands, which are read only from MESSAGE events.
     */
    public void processChat(TwitchMessage chat) {
        boolean isVip = chat.isVip;
        boolean isMod = chat.isMod;
        if(chat.isBroadcaster) {
            isVip = true;
            isMod = true;
        }

        if(chat.messageType == MessageType.BITS_USED) {
            // The cast truncates the product. For example, 3 bits at multiplier 0.5 gives 1.5,
            // which becomes 1 SP.
            int amountToAdd = (int)(chat.bitsUsed * Config.ELIXIR_MULTIPLIER.get());
            TrovoGration.viewersDB.addSPPoints(chat.nickname, amountToAdd, StreamPlatform.TWITCH);
            TrovoGration.history.addPoints(true, chat.nickname, amountToAdd, chat.bitsUsed + " bit(s) used", StreamPlatform.TWITCH);
            long sp = TrovoGration.viewersDB.getSPPoints(chat.nickname, StreamPlatform.TWITCH);
            long rp = TrovoGration.viewersDB.getRPPoints(chat.nickname, StreamPlatform.TWITCH);
            sendMessageToChat(I18n.m_118938_("commands.addsp", chat.nickname, amountToAdd, sp, rp), "");
        }

        if(chat.messageType == MessageType.RAID) {
            // Raids smaller than RAID_MIN_VIEWERS get no reward and no chat reply.
            if(chat.raiders_count >= Config.RAID_MIN_VIEWERS.get()) {
                int spAdded = Config.RAID_REWARD.get();
                TrovoGration.viewersDB.addSPPoints(chat.nickname, spAdded, StreamPlatform.TWITCH);
                TrovoGration.history.addPoints(true, chat.nickname, spAdded, "raid of " + chat.raiders_count, StreamPlatform.TWITCH);
                long sp = TrovoGration.viewersDB.getSPPoints(chat.nickname, StreamPlatform.TWITCH);
                long rp = TrovoGration.viewersDB.getRPPoints(chat.nickname, StreamPlatform.TWITCH);
                sendMessageToChat(I18n.m_118938_("commands.addsp", chat.nickname, spAdded, sp, rp), "");
            }
        }

        if(chat.messageType == MessageType.SUBSCRIBE) {
            // A tier other than 1, 2 or 3 leaves the reward at 0, but it is still added, logged
            // and announced.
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

        if(chat.messageType == MessageType.GIFTSUB) {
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

        // Commands are split on single spaces, and the leading '#' is removed from the first part.
        // For example, "#addsp @bob 50" becomes ["addsp", "@bob", "50"], and each case checks its
        // own argument count.
        if(chat.messageType == MessageType.MESSAGE && chat.message.charAt(0) == '#') {
            String[] cmd_parts = chat.message.split(" ");
            cmd_parts[0] = cmd_parts[0].substring(1);
            switch(cmd_parts[0]) {
                case "days":
                case "gs": {
                    sendMessageToChat(I18n.m_118938_("commands.days", StaticData.DaysSurvived), chat.message_id);
                    break;
                }
                case "cp": {
                    // With no argument, it reports the sender's own points. With one argument, it
                    // reports the named viewer's points, and only for VIPs or the broadcaster. Any
                    // other form is ignored. The total is SP plus RP, for example 40 + 10 = 50.
                    if (cmd_parts.length == 1) {
                        long sp = TrovoGration.viewersDB.getSPPoints(chat.nickname, StreamPlatform.TWITCH);
                        long rp = TrovoGration.viewersDB.getRPPoints(chat.nickname, StreamPlatform.TWITCH);
                        long cpTotal = sp + rp;
                        sendMessageToChat(I18n.m_118938_("commands.cp", chat.nickname, cpTotal, sp, rp), chat.message_id);
                    } else if (cmd_parts.length == 2 && isVip) {
                        String viewerName = cmd_parts[1];
                        if (viewerName.charAt(0) == '@')
                            viewerName = viewerName.substring(1);
                        long sp = TrovoGration.viewersDB.getSPPoints(viewerName, StreamPlatform.TWITCH);
                        long rp = TrovoGration.viewersDB.getRPPoints(viewerName, StreamPlatform.TWITCH);
                        long cpTotal = sp + rp;
                        sendMessageToChat(I18n.m_118938_("commands.cp", viewerName, cpTotal, sp, rp), chat.message_id);
                    }
                    break;
                }
                case "addsp": {
                    if (cmd_parts.length != 3)
                        break;
                    // The broadcaster always passes. Anyone else passes if the MODERATOR flag is
                    // on and they are a VIP, or if the SUPERMOD flag is on and they are a mod.
                    if(!chat.isBroadcaster && !(Config.MODERATOR_ALLOWED_TO_ADD_POINTS.get() && isVip || Config.SUPERMOD_ALLOWED_TO_ADD_POINTS.get() && isMod))
                        break;
                    int spAdded = Integer.parseInt(cmd_parts[2]);
                    String viewerName = cmd_parts[1];
                    if (viewerName.charAt(0) == '@')
                        viewerName = viewerName.substring(1);

                    TrovoGration.viewersDB.addSPPoints(viewerName, spAdded, StreamPlatform.TWITCH);
                    // A zero or negative amount is logged as a subtraction of its absolute value.
                    // For example, -20 is logged as subtracting 20.
                    if(spAdded > 0)
                        TrovoGration.history.addPoints(true, viewerName, spAdded, chat.nickname + " issued #addsp " + viewerName + " " + spAdded, StreamPlatform.TWITCH);
                    else
                        TrovoGration.history.subtractPoints(true, viewerName, Math.abs(spAdded), chat.nickname + " issued #addsp " + viewerName + " " + spAdded, StreamPlatform.TWITCH);
                    long sp = TrovoGration.viewersDB.getSPPoints(viewerName, StreamPlatform.TWITCH);
                    long rp = TrovoGration.viewersDB.getRPPoints(viewerName, StreamPlatform.TWITCH);
                    sendMessageToChat(I18n.m_118938_("commands.addsp", viewerName, spAdded, sp, rp), "");
                    break;
                }
                case "addspx": {
                    if (cmd_parts.length != 4)
                        break;
                    if(!chat.isBroadcaster && !(Config.MODERATOR_ALLOWED_TO_ADD_POINTS.get() && isVip || Config.SUPERMOD_ALLOWED_TO_ADD_POINTS.get() && isMod))
                        break;
                    // The arguments are multiplier, viewer and amount, and the truncated product
                    // is applied. For example, "#addspx 1.5 @bob 10" adds (int)(10 * 1.5) = 15 SP
                    // to bob.
                    float multiplier = Float.parseFloat(cmd_parts[1]);
                    int spAdded = (int)(Integer.parseInt(cmd_parts[3]) * multiplier);
                    String viewerName = cmd_parts[2];
                    if (viewerName.charAt(0) == '@')
                        viewerName = viewerName.substring(1);

                    TrovoGration.viewersDB.addSPPoints(viewerName, spAdded, StreamPlatform.TWITCH);
                    if(spAdded > 0)
                        TrovoGration.history.addPoints(true, viewerName, spAdded, chat.nickname + " issued #addspx "+ cmd_parts[1]  + " " + viewerName + " " + spAdded, StreamPlatform.TWITCH);
                    else
                        TrovoGration.history.subtractPoints(true, viewerName, Math.abs(spAdded), chat.nickname + " issued #addspx " + cmd_parts[1] + " " + viewerName + " " + spAdded, StreamPlatform.TWITCH);
                    long sp = TrovoGration.viewersDB.getSPPoints(viewerName, StreamPlatform.TWITCH);
                    long rp = TrovoGration.viewersDB.getRPPoints(viewerName, StreamPlatform.TWITCH);
                    sendMessageToChat(I18n.m_118938_("commands.addsp", viewerName, spAdded, sp, rp), "");
                    break;
                }
                case "addpp":
                case "addrp": {
                    if (cmd_parts.length != 3)
                        break;
                    if(!chat.isBroadcaster && !(Config.MODERATOR_ALLOWED_TO_ADD_POINTS.get() && isVip || Config.SUPERMOD_ALLOWED_TO_ADD_POINTS.get() && isMod))
                        break;
                    // This works like addsp but on RP. The history calls pass false where the SP
                    // paths pass true.
                    int rpAdded = Integer.parseInt(cmd_parts[2]);
                    String viewerName = cmd_parts[1];
                    if (viewerName.charAt(0) == '@')
                        viewerName = viewerName.substring(1);

                    TrovoGration.viewersDB.addRPPoints(viewerName, rpAdded, StreamPlatform.TWITCH);
                    if(rpAdded > 0)
                        TrovoGration.history.addPoints(false, viewerName, rpAdded, chat.nickname + " issued #addrp " + viewerName + " " + rpAdded, StreamPlatform.TWITCH);
                    else
                        TrovoGration.history.subtractPoints(false, viewerName, Math.abs(rpAdded), chat.nickname + " issued #addrp " + viewerName + " " + rpAdded, StreamPlatform.TWITCH);
                    long rp = TrovoGration.viewersDB.getRPPoints(viewerName, StreamPlatform.TWITCH);
                    long sp = TrovoGration.viewersDB.getSPPoints(viewerName, StreamPlatform.TWITCH);
                    sendMessageToChat(I18n.m_118938_("commands.addrp", viewerName, rpAdded, sp, rp), "");
                    break;
                }
                case "addppx":
                case "addrpx": {
                    if (cmd_parts.length != 4)
                        break;
                    if(!chat.isBroadcaster && !(Config.MODERATOR_ALLOWED_TO_ADD_POINTS.get() && isVip || Config.SUPERMOD_ALLOWED_TO_ADD_POINTS.get() && isMod))
                        break;
                    // The arguments are multiplier, viewer and amount, as in addspx. For example,
                    // "#addrpx 0.5 amy 7" gives (int)3.5 = 3 RP.
                    float multiplier = Float.parseFloat(cmd_parts[1]);
                    int rpAdded = (int)(Integer.parseInt(cmd_parts[3]) * multiplier);
                    String viewerName = cmd_parts[2];
                    if (viewerName.charAt(0) == '@')
                        viewerName = viewerName.substring(1);

                    TrovoGration.viewersDB.addRPPoints(viewerName, rpAdded, StreamPlatform.TWITCH);
                    if(rpAdded > 0)
                        TrovoGration.history.addPoints(false, viewerName, rpAdded, chat.nickname + " issued #addrpx " + cmd_parts[1] + " " + viewerName + " " + rpAdded, StreamPlatform.TWITCH);
                    else
                        TrovoGration.history.subtractPoints(false, viewerName, Math.abs(rpAdded), chat.nickname + " issued #addrpx " + cmd_parts[1] + " " + viewerName + " " + rpAdded, StreamPlatform.TWITCH);
                    long rp = TrovoGration.viewersDB.getRPPoints(viewerName, StreamPlatform.TWITCH);
                    long sp = TrovoGration.viewersDB.getSPPoints(viewerName, StreamPlatform.TWITCH);
                    sendMessageToChat(I18n.m_118938_("commands.addrp", viewerName, rpAdded, sp, rp), "");
                    break;
                }
                case "link":{
                    // Takes exactly one argument, the foreign account, and records a link request
                    // from this Twitch nickname to it.
                    if(cmd_parts.length != 2) break;
                    String foreignAccount = cmd_parts[1];
                    TrovoGration.linkRequests.addLinkRequest(foreignAccount, chat.nickname, StreamPlatform.TWITCH);
                    break;
                }
                default: {
                    // Any other word is looked up as a configured action. Nothing happens, and no
                    // reply is sent, when there is no match or when discardPoints does not take
                    // the cost.
                    TrovoAction matchedAction = Config.ACTIONS_COLLECTION.getSuitableCommand(cmd_parts[0]);
                    if (matchedAction != null) {
                        if (TrovoGration.viewersDB.discardPoints(chat.nickname, matchedAction.cost, matchedAction.spOnly, StreamPlatform.TWITCH)) {
                            TrovoGration.history.subtractPoints(matchedAction.spOnly, chat.nickname, matchedAction.cost, "#"+cmd_parts[0], StreamPlatform.TWITCH);

                            if(matchedAction.isNegative)
                                Sounds.PlaySoundOnClient("negative_action");
                            else
                                Sounds.PlaySoundOnClient("positive_action");

                                // "r/variant1;variant2/count": run a random variant count times
                                if(matchedAction.commands_list.startsWith("r/")) {
                                    // For example, "r//summon zombie;/summon skeleton/2" becomes
                                    // "/summon zombie;/summon skeleton/2". The last '/' sits
                                    // before the count, so count is 2 and two variants remain.
                                    String clear_command = matchedAction.commands_list.substring(2);
                                    int lastIndex = clear_command.lastIndexOf('/');
                                    int count = Integer.parseInt(clear_command.substring(lastIndex+1));
                                    clear_command = clear_command.substring(0, lastIndex);
                                    ArrayList<String> variants = new ArrayList<>(Arrays.asList(clear_command.split(";")));
                                    int rndLimit = variants.size();
                                    for(int i = 0; i<count; i++) {
                                        // Math.random() * rndLimit lies in [0, rndLimit), so the
                                        // index is always a valid variant, and the same variant
                                        // can be picked in more than one run.
                                        String summonCommand = variants.get((int) (Math.random() * rndLimit));
                                        if (summonCommand.startsWith("/summon")) { // nametagger
                                            // A summon with no trailing '}' gets position and an
                                            // NBT block added. For example, "/summon zombie"
                                            // becomes "/summon zombie ~ ~ ~
                                            // {CustomName:'{"text":"bobW"}',CustomNameVisible:1}".
                                            // A summon that already ends in '}' has the name
                                            // fields merged into its existing NBT.
                                            if (!summonCommand.substring(summonCommand.length() - 1).equals("}"))
                                                summonCommand = summonCommand + " ~ ~ ~ {CustomName:'{\"text\":\"" + chat.nickname + "W\"}',CustomNameVisible:1}";
                                            else
                                                summonCommand = summonCommand.substring(0, summonCommand.length() - 1) + ",CustomName:'{\"text\":\"" + chat.nickname + "W\"}',CustomNameVisible:1}";
                                        }
                                        if (summonCommand.startsWith("/xc summonnamed")) { // nametagger
                                            summonCommand = summonCommand.replace("%name%", chat.nickname+"W");
                                        }
                                        // The leading slash is dropped before the command text is
                                        // passed to the player's command call.
                                        if (summonCommand.startsWith("/"))
                                            summonCommand = summonCommand.substring(1);
                                        StaticData.player.m_242614_(summonCommand);
                                    }
                                } else if(matchedAction.commands_list.startsWith("c/")) {
                                    // "c/command": run as a client-side command
                                    String clear_command = matchedAction.commands_list.substring(2);
                                    if(clear_command.startsWith("/"))
                                        clear_command = clear_command.substring(1);
                                    ClientCommandHandler.runCommand(clear_command);
                                } else {
                                   // Without a prefix, every ';'-separated command runs once, in
                                   // order, with the same name tagging as the random path.
                                   for (String mcCommand : matchedAction.commands_list.split(";")) {
                                       if (mcCommand.startsWith("/summon")) { // nametagger
                                           if (!mcCommand.substring(mcCommand.length() - 1).equals("}"))
                                               mcCommand = mcCommand + " ~ ~ ~ {CustomName:'{\"text\":\"" + chat.nickname + "W\"}',CustomNameVisible:1}";
                                           else
                                               mcCommand = mcCommand.substring(0, mcCommand.length() - 1) + ",CustomName:'{\"text\":\"" + chat.nickname + "W\"}',CustomNameVisible:1}";
                                       }
                                       if (mcCommand.startsWith("/xc summonnamed")) { // nametagger
                                           mcCommand = mcCommand.replace("%name%", chat.nickname+"W");
                                       }
                                       if (mcCommand.startsWith("/"))
                                           mcCommand = mcCommand.substring(1);
                                       StaticData.player.m_242614_(mcCommand);
                                   }
                            }

                            // The cooldown and the available-action list are updated only after
                            // the cost was taken and the commands have run.
                            Config.ACTIONS_COLLECTION.setActionCooldown(matchedAction.command);
                            Config.ACTIONS_COLLECTION.updateAvailableList();
                            long sp = TrovoGration.viewersDB.getSPPoints(chat.nickname, StreamPlatform.TWITCH);
                            long rp = TrovoGration.viewersDB.getRPPoints(chat.nickname, StreamPlatform.TWITCH);
                            sendMessageToChat(I18n.m_118938_("commands.fired", chat.nickname, matchedAction.command, sp, rp), chat.message_id);
                        }
                    }
                    break;
                }
            }
        }
    }

}
