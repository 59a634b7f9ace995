/*
 * Keeps a websocket to Trovo's chat service and turns incoming chat events into viewer point
 * changes and game commands. Each text frame goes to onMessage, which dispatches on the JSON type.
 * RESPONSE marks the session live, loads stored data and starts the ping loop. PONG schedules the
 * next ping and saves data. CHAT goes to processChat, which credits SP/RP for spells, raids, subs
 * and gift subs, and runs "#" chat commands that query, adjust or spend points. The listener
 * callbacks, the ping thread and the public methods share isConnected, shouldReconnect, wakeUpTime
 * and pingCoolDown.
 */
package com.lanterio.trovogration.connection;

import com.lanterio.trovogration.Config;
import com.lanterio.trovogration.Sounds;
import com.lanterio.trovogration.TrovoGration;
import com.lanterio.trovogration.datastorage.TrovoAction;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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

import static com.lanterio.trovogration.Config.*;

public class TrovoClient
{
    /**
     * Set true on a RESPONSE message and false in onDisconnected; disconnect() only closes the
     * socket while it is true.
     */
    public boolean isConnected = false;
    /**
     * Becomes true after the first RESPONSE and is not cleared by onDisconnected, so later drops
     * reconnect and COOLDOWN_ON_CONNECT is applied only on the first connection; disconnect()
     * clears it so a requested close does not reconnect.
     */
    public boolean shouldReconnect = false;
    /**
     * Records the last handshake passed to connect; the listener sends the same value through the
     * captured parameter.
     */
    public String handShakeMessage = "";
    public int reconnectMultiplier = 1;
    /**
     * Epoch seconds taken when the socket connects; processChat skips chats whose send_time is
     * earlier, so messages from before the connection are ignored.
     */
    public long wakeUpTime = 0;

    /**
     * Replaced by a new socket on each connect call; send needs connect to have run first.
     */
    public WebSocket ws;

    /**
     * Single-thread pool that runs the loop submitted by pingPong.
     */
    public ExecutorService executorThread = Executors.newFixedThreadPool(1);
    /**
     * Seconds left until the next PING, counted down once a second by the ping loop; 59 after
     * RESPONSE, then the server's gap after each PONG, and 0 means no ping is pending.
     */
    public int pingCoolDown = 0;
    /**
     * Stop flag for the ping loop; set by disconnect() and cleared at the start of pingPong.
     */
    public boolean breakThread = false;

    /**
     * Builds a fresh socket with a 1500 ms connect timeout, attaches the listener and connects; a
     * failed connect throws to the caller rather than reaching onDisconnected.
     */
    public void connect(String handShakeMessage) throws Exception {

        this.handShakeMessage = handShakeMessage;
        ws = new WebSocketFactory().setConnectionTimeout(1500).createSocket("wss://open-chat.trovo.live/chat");
        ws.addListener(new WebSocketAdapter() {
            @Override
            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                TrovoGration.LOGGER.info("Connected. Sending handshake...");
                send(handShakeMessage);
                // Milliseconds are divided down to seconds to match send_time, e.g. 12345678 ms
                // becomes 12345.
                wakeUpTime = System.currentTimeMillis()/1000;
            }

            @Override
            public void onTextMessage(WebSocket websocket, String message)
            {
                onMessage(message);
            }

            @Override
            public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
                TrovoGration.LOGGER.info("Disconnected from Trovo.");
                StaticData.player.m_213846_(Component.m_237115_("status.disconnected"));
                // Cleared before any reconnect, so the flag stays false until the new session's
                // RESPONSE arrives.
                isConnected = false;
                //finally, reconnect when needed!
                if(shouldReconnect) {
                    TrovoGration.LOGGER.info("Reconnecting...");
                    StaticData.player.m_213846_(Component.m_237115_("status.reconnect"));
                    // Data is saved before reconnecting because the next RESPONSE reloads both
                    // stores from disk, which would otherwise drop points earned since the last
                    // PONG save.
                    TrovoGration.viewersDB.saveToDisk();
                    TrovoGration.history.saveToDisk();
                    TrovoGration.HTTPSERVER.connectToWss();
                }
            }
        }).connect();
    }

    /**
     * shouldReconnect is cleared before the socket closes so the onDisconnected callback does not
     * start a reconnect; the saves run even when no session was open.
     */
    public void disconnect() {
        if(isConnected) {
            breakThread = true;
            shouldReconnect = false;
            ws.disconnect(0, "Client request", 3L);
        }
        TrovoGration.viewersDB.saveToDisk();
        TrovoGration.history.saveToDisk();
    }

    /**
     * Starts a background loop that ticks once a second, counts pingCoolDown down and sends a PING
     * when it reaches zero. After that it stays at zero until a PONG sets a new gap. With the 59
     * set on RESPONSE, the first PING goes out about 59 seconds after the session starts.
     */
    public void pingPong()
    {
        breakThread = false;
        executorThread.submit(() -> {
            while (!breakThread) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only printed; the loop keeps going until breakThread
                    // is set.
                    e.printStackTrace();
                }
                if (pingCoolDown > 0) {
                    pingCoolDown--;
                    if (pingCoolDown == 0) {
                        send("{ \"type\": \"PING\", \"nonce\": \"sjdygjsdf\" }");
                    }
                }
            }
        });
        // shutdown stops the pool from accepting new tasks, but the loop already submitted keeps
        // running until breakThread is set.
        executorThread.shutdown();

    }

    /**
     * Parses the message once to read its type, then again into the class for that type; types
     * other than RESPONSE, PONG and CHAT are ignored.
     */
    public void onMessage(String message)
    {
        Gson gson = new Gson();
        wssChatType chatType = gson.fromJson(message, wssChatType.class);
        switch(chatType.type)
        {
            case "RESPONSE":
                isConnected = true;
                TrovoGration.LOGGER.info("Got RESPONSE from WSS! message:" + message);
                StaticData.player.m_213846_(Component.m_237115_("status.connected"));
                // Only on the first connection (shouldReconnect still false) is the common action
                // cooldown set from COOLDOWN_ON_CONNECT; reconnects leave it untouched.
                if(!shouldReconnect)
                    Config.ACTIONS_COLLECTION.commonCooldown = COOLDOWN_ON_CONNECT.get();
                shouldReconnect = true;

                pingCoolDown = 59;
                pingPong();
                TrovoGration.LOGGER.info("Loading viewers data...");
                // Loading replaces in-memory viewer and history data with the saved copies, which
                // is why onDisconnected saves before reconnecting.
                TrovoGration.viewersDB.loadFromDisk();
                TrovoGration.LOGGER.info("Loading history...");
                TrovoGration.history.loadFromDisk();
                TrovoGration.LOGGER.info("Done.");
                TrovoGration.HTTPSERVER.waitingForConnectionData = false;
                break;
            case "PONG":
                wssChatPong chatPong = gson.fromJson(message, wssChatPong.class);
                // The server's gap sets the next ping delay, and each PONG also saves both stores,
                // so saves happen once per ping interval.
                pingCoolDown = chatPong.data.gap;
                TrovoGration.LOGGER.info("PONG. Time to save viewers data. Next ping in: " + pingCoolDown);
                TrovoGration.viewersDB.saveToDisk();
                TrovoGration.history.saveToDisk();
                break;
            case "CHAT":
                try {
                    wssChatChat chatChat = gson.fromJson(message, wssChatChat.class);
                    // Errors while parsing or handling a CHAT are logged and swallowed so the
                    // socket listener keeps receiving.
                    processChat(chatChat);
                }catch(Exception e)
                {
                    TrovoGration.LOGGER.error(e.getMessage());
                }
                break;
        }
    }

    public void send(String toSend)
    {
        ws.sendText(toSend);
    }

    /**
     * Posts the text to the Trovo chat send endpoint on a new thread, so the websocket callback is
     * not blocked by the HTTP call. It sends StaticData's client id, OAuth key and channel id, and
     * the response is only logged.
     */
    public static void sendMessageToChat(String message)
    {
        new Thread(() -> {
            Gson gs = new Gson();
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Accept", "application/json");
            headers.put("Client-ID", StaticData.CLIENT_ID);
            headers.put("Authorization", "OAuth " + StaticData.TrovoOAuthKey);
            ChatContent chatContent = new ChatContent();
            chatContent.content = message;
            chatContent.channel_id = StaticData.TrovoChannelID;
            String body = gs.toJson(chatContent);
            String result = RESTHelper.performSyncJSONRequest("https://open-api.trovo.live/openplatform/chat/send", "POST", headers, body);

            TrovoGration.LOGGER.info("Sent message response: " + result);
        }).start();
    }

    /**
     * Each chat entry has its own try, so one bad entry is logged and the remaining entries are
     * still processed. Event types are checked one after another, and every point change is
     * followed by a chat message showing the viewer's new SP and RP.
     */
    public void processChat(wssChatChat chats) {
        for (wssChatChatsDataChat chat : chats.data.chats) try {
            // send_time is parsed as a number of seconds and compared with wakeUpTime to skip
            // chats from before the connection.
            if(Double.parseDouble(chat.send_time) < wakeUpTime)
                continue;
            Gson gson = new Gson();
            boolean isStreamer = false;
            boolean isModerator = false;
            boolean isSupermod = false;
            // Roles nest: streamer implies moderator and supermod, supermod or editor implies
            // moderator and supermod, and mod alone sets only moderator.
            List<String> rolesList = Arrays.stream(chat.roles).toList();
            if (rolesList.contains("streamer")) {
                isStreamer = true;
                isModerator = true;
                isSupermod = true;
            } else if (rolesList.contains("supermod") || rolesList.contains("editor")) {
                isModerator = true;
                isSupermod = true;
            } else if (rolesList.contains("mod")) isModerator = true;

            // Types 5 and 5009 carry a spell as JSON in content. The base amount is gift_value
            // times num, e.g. 10 × 3 = 30. A mana spell scales this by MANA_MULTIPLIER and credits
            // RP; any other value_type scales by ELIXIR_MULTIPLIER and credits SP.
            if (chat.type == 5 || chat.type == 5009) {
                TrovoSpell spell = gson.fromJson(chat.content, TrovoSpell.class);
                int amountToAdd = spell.gift_value * spell.num;
                if (spell.value_type.equalsIgnoreCase("mana")) {
                    amountToAdd *= MANA_MULTIPLIER.get();
                    TrovoGration.viewersDB.addRPPoints(chat.nick_name, amountToAdd);
                    // The first history argument is false for RP and true for SP, the same
                    // convention used by every addPoints and subtractPoints call here.
                    TrovoGration.history.addPoints(false, chat.nick_name, amountToAdd, spell.gift + "x" + spell.num);
                    long sp = TrovoGration.viewersDB.getSPPoints(chat.nick_name);
                    long rp = TrovoGration.viewersDB.getRPPoints(chat.nick_name);
                    sendMessageToChat(I18n.m_118938_("commands.addrp", chat.nick_name, amountToAdd, sp, rp));
                } else {
                    amountToAdd *= ELIXIR_MULTIPLIER.get();
                    TrovoGration.viewersDB.addSPPoints(chat.nick_name, amountToAdd);
                    TrovoGration.history.addPoints(true, chat.nick_name, amountToAdd, spell.gift + "x" + spell.num);
                    long sp = TrovoGration.viewersDB.getSPPoints(chat.nick_name);
                    long rp = TrovoGration.viewersDB.getRPPoints(chat.nick_name);
                    sendMessageToChat(I18n.m_118938_("commands.addsp", chat.nick_name, amountToAdd, sp, rp));
                }
            }
            if (chat.type == 5008) {
                // A raid credits the flat RAID_REWARD as SP to content_data.nickname rather than
                // nick_name, and only when raiderNum reaches RAID_MIN_VIEWERS.
                if (chat.content_data.raiderNum >= RAID_MIN_VIEWERS.get()) {
                    int spAdded = RAID_REWARD.get();
                    TrovoGration.viewersDB.addSPPoints(chat.content_data.nickname, spAdded);
                    TrovoGration.history.addPoints(true, chat.content_data.nickname, spAdded, "raid of " + chat.content_data.raiderNum);
                    long sp = TrovoGration.viewersDB.getSPPoints(chat.content_data.nickname);
                    long rp = TrovoGration.viewersDB.getRPPoints(chat.content_data.nickname);
                    sendMessageToChat(I18n.m_118938_("commands.addsp", chat.content_data.nickname, spAdded, sp, rp));
                }
            }
            // A sub with tier 1 to 3 maps to its configured reward; any other sub_tier leaves
            // spAdded at 0, which is still recorded and announced.
            if (chat.type == 5001 && chat.content_data != null && chat.content_data.isReSub != -1) {
                int spAdded = 0;
                if (chat.sub_tier == 1) spAdded = SUB_TIER1_REWARD.get();
                if (chat.sub_tier == 2) spAdded = SUB_TIER2_REWARD.get();
                if (chat.sub_tier == 3) spAdded = SUB_TIER3_REWARD.get();
                TrovoGration.viewersDB.addSPPoints(chat.nick_name, spAdded);
                TrovoGration.history.addPoints(true, chat.nick_name, spAdded, "tier " + chat.sub_tier + " subscription");
                long sp = TrovoGration.viewersDB.getSPPoints(chat.nick_name);
                long rp = TrovoGration.viewersDB.getRPPoints(chat.nick_name);
                sendMessageToChat(I18n.m_118938_("commands.addsp", chat.nick_name, spAdded, sp, rp));
            }
            if (chat.type == 5005) {

            }
            if (chat.type == 5006) {
                int spAdded = 0;
                // Gift subs read the tier from content_data instead of sub_tier, with the same
                // fallback to 0 for unknown tiers.
                if (chat.content_data.tier == 1) spAdded = GIFTSUB_TIER1_REWARD.get();
                if (chat.content_data.tier == 2) spAdded = GIFTSUB_TIER2_REWARD.get();
                if (chat.content_data.tier == 3) spAdded = GIFTSUB_TIER3_REWARD.get();
                TrovoGration.viewersDB.addSPPoints(chat.nick_name, spAdded);
                TrovoGration.history.addPoints(true, chat.nick_name, spAdded, "tier " + chat.content_data.tier + " gift sub");
                long sp = TrovoGration.viewersDB.getSPPoints(chat.nick_name);
                long rp = TrovoGration.viewersDB.getRPPoints(chat.nick_name);
                sendMessageToChat(I18n.m_118938_("commands.addsp", chat.nick_name, spAdded, sp, rp));
            }

            if (chat.type == 0) {
                // Plain messages starting with "#" are commands. The text is split on single
                // spaces and the "#" is stripped from the first token, so "#addsp @bob 50" becomes
                // ["addsp", "@bob", "50"].
                if (chat.content.substring(0, 1).equals("#")) {
                    String[] cmd_parts = chat.content.split(" ");
                    cmd_parts[0] = cmd_parts[0].substring(1);
                    switch (cmd_parts[0]) {
                        case "days":
                            sendMessageToChat(I18n.m_118938_("commands.days", StaticData.DaysSurvived));
                            break;
                        // With no argument, the sender sees their own SP, RP and total; with one
                        // argument, only moderators can look up another viewer, and a leading "@"
                        // is dropped.
                        case "cp": {
                            if (cmd_parts.length == 1) {
                                long sp = TrovoGration.viewersDB.getSPPoints(chat.nick_name);
                                long rp = TrovoGration.viewersDB.getRPPoints(chat.nick_name);
                                long cpTotal = sp + rp;
                                sendMessageToChat(I18n.m_118938_("commands.cp", chat.nick_name, cpTotal, sp, rp));
                            } else if (cmd_parts.length == 2) {
                                if (isModerator) {
                                    String viewerName = cmd_parts[1];
                                    if (viewerName.charAt(0) == '@') viewerName = viewerName.substring(1);
                                    long sp = TrovoGration.viewersDB.getSPPoints(viewerName);
                                    long rp = TrovoGration.viewersDB.getRPPoints(viewerName);
                                    long cpTotal = sp + rp;
                                    sendMessageToChat(I18n.m_118938_("commands.cp", viewerName, cpTotal, sp, rp));
                                }
                            }
                            break;
                        }
                        case "addsp": {
                            // Needs exactly three tokens, and the sender must be the streamer, or
                            // a moderator or supermod whose flag is enabled in the config;
                            // otherwise the command is silently ignored.
                            if ((cmd_parts.length != 3) ||
                                    !(isStreamer || (MODERATOR_ALLOWED_TO_ADD_POINTS.get() && isModerator) ||
                                    (SUPERMOD_ALLOWED_TO_ADD_POINTS.get() && isSupermod)))
                                break;
                            int spAdded = Integer.parseInt(cmd_parts[2]);
                            String viewerName = cmd_parts[1];
                            if (viewerName.charAt(0) == '@') viewerName = viewerName.substring(1);
                            TrovoGration.viewersDB.addSPPoints(viewerName, spAdded);
                            // Negative amounts are applied as-is to the balance but logged in
                            // history as a subtraction of the absolute value, e.g. "#addsp @bob
                            // -20" records subtractPoints(..., 20, ...); zero takes the
                            // subtraction branch with 0.
                            if (spAdded > 0)
                                TrovoGration.history.addPoints(true, viewerName, spAdded, chat.nick_name + " issued #addsp " + viewerName + " " + spAdded);
                            else
                                TrovoGration.history.subtractPoints(true, viewerName, Math.abs(spAdded), chat.nick_name + " issued #addsp " + viewerName + " " + spAdded);
                            long sp = TrovoGration.viewersDB.getSPPoints(viewerName);
                            long rp = TrovoGration.viewersDB.getRPPoints(viewerName);
                            sendMessageToChat(I18n.m_118938_("commands.addsp", viewerName, spAdded, sp, rp));
                            break;
                        }
                        case "addspx": {
                            if ((cmd_parts.length != 4) ||
                                    !(isStreamer || (MODERATOR_ALLOWED_TO_ADD_POINTS.get() && isModerator) ||
                                    (SUPERMOD_ALLOWED_TO_ADD_POINTS.get() && isSupermod)))
                                break;
                            // The multiplier comes before the name: "#addspx 1.5 @bob 40" gives
                            // (int)(40 × 1.5) = 60, and the cast truncates toward zero, so -3 ×
                            // 1.5 gives -4.
                            float multiplier = Float.parseFloat(cmd_parts[1]);
                            int spAdded = (int) (Integer.parseInt(cmd_parts[3]) * multiplier);
                            String viewerName = cmd_parts[2];
                            if (viewerName.charAt(0) == '@') viewerName = viewerName.substring(1);
                            TrovoGration.viewersDB.addSPPoints(viewerName, spAdded);
                            if (spAdded > 0)
                                TrovoGration.history.addPoints(true, viewerName, spAdded, chat.nick_name + " issued #addspx " + cmd_parts[1] + " " + viewerName + " " + spAdded);
                            else
                                TrovoGration.history.subtractPoints(true, viewerName, Math.abs(spAdded), chat.nick_name + " issued #addspx " + cmd_parts[1] + " " + viewerName + " " + spAdded);
                            long sp = TrovoGration.viewersDB.getSPPoints(viewerName);
                            long rp = TrovoGration.viewersDB.getRPPoints(viewerName);
                            sendMessageToChat(I18n.m_118938_("commands.addsp", viewerName, spAdded, sp, rp));
                            break;
                        }
                        // addpp is an alias for addrp, and the history text always says "#addrp"
                        // whichever one was typed.
                        case "addpp":
                        case "addrp": {
                            if ((cmd_parts.length != 3) ||
                                    !(isStreamer || (MODERATOR_ALLOWED_TO_ADD_POINTS.get() && isModerator) ||
                                    (SUPERMOD_ALLOWED_TO_ADD_POINTS.get() && isSupermod)))
                                break;
                            int rpAdded = Integer.parseInt(cmd_parts[2]);
                            String viewerName = cmd_parts[1];
                            if (viewerName.charAt(0) == '@') viewerName = viewerName.substring(1);
                            TrovoGration.viewersDB.addRPPoints(viewerName, rpAdded);
                            if (rpAdded > 0)
                                TrovoGration.history.addPoints(false, viewerName, rpAdded, chat.nick_name + " issued #addrp " + viewerName + " " + rpAdded);
                            else
                                TrovoGration.history.subtractPoints(false, viewerName, Math.abs(rpAdded), chat.nick_name + " issued #addrp " + viewerName + " " + rpAdded);
                            long rp = TrovoGration.viewersDB.getRPPoints(viewerName);
                            long sp = TrovoGration.viewersDB.getSPPoints(viewerName);
                            sendMessageToChat(I18n.m_118938_("commands.addrp", viewerName, rpAdded, sp, rp));
                            break;
                        }
                        // addppx is an alias for addrpx and uses the same token order as addspx:
                        // multiplier, name, amount.
                        case "addppx":
                        case "addrpx": {
                            if ((cmd_parts.length != 4) ||
                                    !(isStreamer || (MODERATOR_ALLOWED_TO_ADD_POINTS.get() && isModerator) ||
                                    (SUPERMOD_ALLOWED_TO_ADD_POINTS.get() && isSupermod)))
                                break;
                            float multiplier = Float.parseFloat(cmd_parts[1]);
                            int rpAdded = (int) (Integer.parseInt(cmd_parts[3]) * multiplier);
                            String viewerName = cmd_parts[2];
                            if (viewerName.charAt(0) == '@') viewerName = viewerName.substring(1);
                            TrovoGration.viewersDB.addRPPoints(viewerName, rpAdded);
                            if (rpAdded > 0)
                                TrovoGration.history.addPoints(false, viewerName, rpAdded, chat.nick_name + " issued #addrpx " + cmd_parts[1] + " " + viewerName + " " + rpAdded);
                            else
                                TrovoGration.history.subtractPoints(false, viewerName, Math.abs(rpAdded), chat.nick_name + " issued #addrpx " + cmd_parts[1] + " " + viewerName + " " + rpAdded);
                            long rp = TrovoGration.viewersDB.getRPPoints(viewerName);
                            long sp = TrovoGration.viewersDB.getSPPoints(viewerName);
                            sendMessageToChat(I18n.m_118938_("commands.addrp", viewerName, rpAdded, sp, rp));
                            break;
                        }
                        default: {
                            // Any other command name is looked up among the configured actions.
                            // Nothing happens unless discardPoints succeeds, so the cost is
                            // charged and recorded before any game command runs. Failing to pay
                            // produces no chat reply.
                            TrovoAction matchedAction = Config.ACTIONS_COLLECTION.getSuitableCommand(cmd_parts[0]);
                            if (matchedAction != null) {
                                if (TrovoGration.viewersDB.discardPoints(chat.nick_name, matchedAction.cost, matchedAction.spOnly)) {
                                    TrovoGration.history.subtractPoints(matchedAction.spOnly, chat.nick_name, matchedAction.cost, "#" + cmd_parts[0]);
                                    if (matchedAction.isNegative)
                                        Sounds.PlaySoundOnClient("negative_action");
                                    else
                                        Sounds.PlaySoundOnClient("positive_action");
                                    // An "r/" list picks random commands. "r/A;B/3" removes the
                                    // prefix, reads the count after the last '/', splits the rest
                                    // on ';' and runs 3 picks with repetition. Because only the
                                    // last '/' counts as the separator, variants may begin with
                                    // "/".
                                    if (matchedAction.commands_list.startsWith("r/")) {
                                        String clear_command = matchedAction.commands_list.substring(2);
                                        int lastIndex = clear_command.lastIndexOf('/');
                                        int count = Integer.parseInt(clear_command.substring(lastIndex + 1));
                                        clear_command = clear_command.substring(0, lastIndex);
                                        ArrayList<String> variants = new ArrayList<String>(Arrays.asList(clear_command.split(";")));
                                        int rndLimit = variants.size();
                                        for (int i = 0; i < count; i++) {
                                            // Math.random() × size lies in [0, size), so the
                                            // truncated index always falls within the variants
                                            // list.
                                            String summonCommand = variants.get((int) (Math.random() * rndLimit));
                                            // Summoned mobs get the viewer's nickname as a visible
                                            // custom name. Without a trailing '}', position "~ ~
                                            // ~" and a new NBT block are appended. With one, the
                                            // name is inserted before the closing brace, e.g.
                                            // "{NoAI:1}" becomes "{NoAI:1,CustomName:...}".
                                            if (summonCommand.startsWith("/summon")) {
                                                if (!summonCommand.substring(summonCommand.length() - 1).equals("}"))
                                                    summonCommand = summonCommand + " ~ ~ ~ {CustomName:'{\"text\":\"" + chat.nick_name + "\"}',CustomNameVisible:1}";
                                                else
                                                    summonCommand = summonCommand.substring(0, (summonCommand.length() - 1)) + ",CustomName:'{\"text\":\"" + chat.nick_name + "\"}',CustomNameVisible:1}";
                                            }
                                            // The %name% placeholder is replaced only in commands
                                            // that start with "/xc summonnamed".
                                            if (summonCommand.startsWith("/xc summonnamed"))
                                                summonCommand = summonCommand.replace("%name%", chat.nick_name);

                                            // The leading slash is dropped before the command goes
                                            // to StaticData.player.m_242614_.
                                            if (summonCommand.startsWith("/"))
                                                summonCommand = summonCommand.substring(1);
                                            StaticData.player.m_242614_(summonCommand);
                                        }
                                    } else if (matchedAction.commands_list.startsWith("c/")) { // it's a client command!
                                        String clear_command = matchedAction.commands_list.substring(2);
                                        if (clear_command.startsWith("/"))
                                            clear_command = clear_command.substring(1);
                                        ClientCommandHandler.runCommand(clear_command);
                                    } else {
                                        // Otherwise the whole list runs in order, split on ';',
                                        // with the same naming and slash handling as the random
                                        // branch.
                                        for (String mcCommand : matchedAction.commands_list.split(";")) {
                                            if (mcCommand.startsWith("/summon")) {
                                                if (!mcCommand.substring(mcCommand.length() - 1).equals("}"))
                                                    mcCommand = mcCommand + " ~ ~ ~ {CustomName:'{\"text\":\"" + chat.nick_name + "\"}',CustomNameVisible:1}";
                                                else
                                                    mcCommand = mcCommand.substring(0, mcCommand.length() - 1) + ",CustomName:'{\"text\":\"" + chat.nick_name + "\"}',CustomNameVisible:1}";
                                            }
                                            if (mcCommand.startsWith("/xc summonnamed"))
                                                mcCommand = mcCommand.replace("%name%", chat.nick_name);

                                            if (mcCommand.startsWith("/"))
                                                mcCommand = mcCommand.substring(1);
                                            StaticData.player.m_242614_(mcCommand);
                                        }
                                    }
                                    // The cooldown and available-action refresh happen only after
                                    // the action has been paid for and its commands have run.
                                    Config.ACTIONS_COLLECTION.setActionCooldown(matchedAction.command);
                                    Config.ACTIONS_COLLECTION.updateAvailableList();
                                    long sp = TrovoGration.viewersDB.getSPPoints(chat.nick_name);
                                    long rp = TrovoGration.viewersDB.getRPPoints(chat.nick_name);
                                    sendMessageToChat(I18n.m_118938_("commands.fired", chat.nick_name, matchedAction.command, sp, rp));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only the exception message is logged, so the stack trace is lost.
            TrovoGration.LOGGER.error(e.getMessage());
        }
    }
}
