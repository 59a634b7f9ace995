// Stand-in for the Trovo, Twitch and GoodGame chat sockets (not their code): speaks what the mod's chat clients send and read.
package stubs.platform;

import com.google.gson.JsonObject;
import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static stubs.platform.PlatformServer.*;

final class ChatServer extends WebSocketServer {
    /** One chat socket: which platform it speaks, and who signed in and joined which channel. */
    static final class Session {
        final String platform;
        volatile boolean authed;
        volatile String user, channel, pass;
        Session(String platform) { this.platform = platform; }
    }

    private final PlatformServer platforms;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    ChatServer(PlatformServer platforms, InetSocketAddress address, SSLContext ssl) {
        super(address);
        this.platforms = platforms;
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        setReuseAddr(true);
        setDaemon(true);
    }

    void startAndWait() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IOException("chat sockets did not start on " + getAddress());
        if (failure != null) throw new IOException("chat sockets cannot listen on " + getAddress() + ": " + failure, failure);
    }

    @Override
    public void onStart() { started.countDown(); }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String host = hostOnly(handshake.getFieldValue("Host")), path = handshake.getResourceDescriptor();
        String platform = switch (host) {
            case TROVO_CHAT -> path.equals("/chat") ? "trovo" : null;
            case TWITCH_CHAT -> path.equals("/") ? "twitch" : null;
            case GG_CHAT -> path.startsWith("/chat2") ? "goodgame" : null;
            default -> null;
        };
        if (platform == null) {
            log("[chat] no chat at " + host + path + "; closing");
            conn.close(CloseFrame.POLICY_VALIDATION, "no chat at " + host + path);
            return;
        }
        conn.setAttachment(new Session(platform));
        log("[" + platform + " socket] opened " + host + path);
        // GoodGame greets first; a frame sent within onOpen can stall the TLS write of the handshake answer, so a moment later
        if (platform.equals("goodgame")) CompletableFuture.delayedExecutor(200, TimeUnit.MILLISECONDS).execute(() -> { if (conn.isOpen()) send(conn, platform,
                GSON.toJson(obj("type", "welcome", "data", obj("protocolVersion", 1.1, "serverIdent", "stand-in")))); });
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session s = conn.getAttachment();
        if (s != null) log("[" + s.platform + " socket] closed by " + (remote ? "client" : "server") + " (" + code + " " + reason + ")");
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            failure = ex;
            started.countDown();
        } else log("[chat socket] error: " + ex);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Session s = conn.getAttachment();
        if (s == null) return;
        try {
            switch (s.platform) {
                case "trovo" -> trovo(conn, s, text);
                case "twitch" -> twitch(conn, s, text);
                default -> goodgame(conn, s, text);
            }
        } catch (RuntimeException e) {
            log("[" + s.platform + " socket] cannot handle " + text.trim() + ": " + e);
        }
    }

    /** The open sockets signed in on that platform and joined to that channel. */
    List<WebSocket> joined(String platform, String channel) {
        return getConnections().stream().filter(c -> c.getAttachment() instanceof Session s && s.platform.equals(platform) && s.authed
                && channel.equals(s.channel) && c.isOpen()).toList();
    }

    /** Closes the open sockets of that platform, as the platform does when it ends a session; returns how many. */
    int drop(String platform) {
        List<WebSocket> open = getConnections().stream().filter(c -> c.getAttachment() instanceof Session s && s.platform.equals(platform) && c.isOpen()).toList();
        open.forEach(c -> c.close(CloseFrame.GOING_AWAY, "the server ends the session"));
        return open.size();
    }

    private static void send(WebSocket conn, String platform, String text) {
        log("[" + platform + " socket] <- " + text.trim());
        conn.send(text);
    }

    // Trovo: JSON frames AUTH / PING from the client; RESPONSE / PONG / CHAT from the server
    private void trovo(WebSocket conn, Session s, String text) {
        JsonObject m = parse(text);
        String type = str(m, "type"), nonce = str(m, "nonce");
        log("[trovo socket] -> " + text.trim());
        if ("AUTH".equals(type)) {
            JsonObject data = m.has("data") && m.get("data").isJsonObject() ? m.getAsJsonObject("data") : null;
            String token = str(data, "token"), channel = token == null ? null : platforms.trovoChatTokens.get(token);
            if (channel == null) {
                // the client counts any RESPONSE as signed in, so a refusal is a closed socket without one
                log("[trovo socket] refused chat token " + token);
                conn.close(CloseFrame.POLICY_VALIDATION, "invalid chat token");
                return;
            }
            s.authed = true;
            s.channel = channel;
            send(conn, "trovo", GSON.toJson(obj("type", "RESPONSE", "nonce", nonce)));
        } else if ("PING".equals(type)) {
            send(conn, "trovo", GSON.toJson(obj("type", "PONG", "nonce", nonce, "data", obj("gap", 30))));
        }
    }

    // Twitch: IRC lines in text frames, each ending in CRLF
    private void twitch(WebSocket conn, Session s, String text) {
        for (String line : text.split("\r?\n")) {
            if (line.isBlank()) continue;
            log("[twitch socket] -> " + (line.startsWith("PASS ") ? "PASS oauth:***" : line));
            String rest = line;
            if (rest.startsWith("@")) rest = rest.substring(rest.indexOf(' ') + 1);   // tags, e.g. reply-parent-msg-id
            if (rest.startsWith(":")) rest = rest.substring(rest.indexOf(' ') + 1);
            String trailing = null;
            int colon = rest.indexOf(" :");
            if (colon >= 0) {
                trailing = rest.substring(colon + 2);
                rest = rest.substring(0, colon);
            }
            String[] w = rest.trim().split(" ");
            String cmd = w[0].toUpperCase(Locale.ROOT), arg = w.length > 1 ? w[1] : trailing;
            String me = s.user == null ? "*" : s.user;
            switch (cmd) {
                case "CAP" -> {
                    // Whatever capabilities the client requests are acknowledged as one list,
                    // unlike Twitch, which answers CAP NAK when it does not support a requested
                    // capability.
                    if ("REQ".equals(arg)) send(conn, "twitch", ":tmi.twitch.tv CAP * ACK :" + trailing + "\r\n");
                }
                case "PASS" -> s.pass = arg;
                case "NICK" -> {
                    String token = s.pass != null && s.pass.startsWith("oauth:") ? s.pass.substring(6) : null;
                    if (token == null || !"twitch".equals(platforms.accessTokens.get(token)) || arg == null || !arg.equalsIgnoreCase(platforms.twitchLogin)) {
                        log("[twitch socket] refused NICK " + arg + " with that token");
                        send(conn, "twitch", ":tmi.twitch.tv NOTICE * :Login authentication failed\r\n");
                        conn.close(CloseFrame.NORMAL, "Login authentication failed");
                        return;
                    }
                    s.authed = true;
                    s.user = arg.toLowerCase(Locale.ROOT);
                    List<String> welcome = new ArrayList<>(List.of("001 " + s.user + " :Welcome, GLHF!", "002 " + s.user + " :Your host is tmi.twitch.tv",
                            "003 " + s.user + " :This server is rather new", "004 " + s.user + " :-", "375 " + s.user + " :-",
                            "372 " + s.user + " :You are in a maze of twisty passages, all alike.", "376 " + s.user + " :>"));
                    send(conn, "twitch", ":tmi.twitch.tv " + String.join("\r\n:tmi.twitch.tv ", welcome) + "\r\n");
                }
                case "JOIN" -> {
                    if (!s.authed || arg == null) continue;
                    // A second JOIN replaces the session's one channel, unlike Twitch, where one
                    // connection can stay joined to several channels at once; PART likewise clears
                    // the channel whatever channel it names.
                    s.channel = arg.toLowerCase(Locale.ROOT);
                    String who = ":" + me + "!" + me + "@" + me + ".tmi.twitch.tv";
                    send(conn, "twitch", who + " JOIN " + s.channel + "\r\n:" + me + ".tmi.twitch.tv 353 " + me + " = " + s.channel + " :" + me
                            + "\r\n:" + me + ".tmi.twitch.tv 366 " + me + " " + s.channel + " :End of /NAMES list\r\n");
                }
                case "PART" -> s.channel = null;
                case "PRIVMSG" -> {
                    // The channel a PRIVMSG names is ignored: text from any signed-in socket is
                    // recorded as posted to the streamer's chat, unlike Twitch, which delivers a
                    // message to the channel it names.
                    if (s.authed && trailing != null) platforms.posted("twitch", trailing);
                }
                case "PING" -> send(conn, "twitch", ":tmi.twitch.tv PONG tmi.twitch.tv :" + (trailing != null ? trailing : arg) + "\r\n");
                case "PONG" -> { }
                default -> send(conn, "twitch", ":tmi.twitch.tv 421 " + me + " " + cmd + " :Unknown command\r\n");
            }
        }
    }

    // GoodGame: JSON frames {"type":…, "data":{…}}
    private void goodgame(WebSocket conn, Session s, String text) {
        JsonObject m = parse(text);
        String type = str(m, "type");
        JsonObject data = m != null && m.has("data") && m.get("data").isJsonObject() ? m.getAsJsonObject("data") : new JsonObject();
        log("[goodgame socket] -> " + text.trim());
        switch (type == null ? "" : type) {
            case "auth" -> {
                if (platforms.ggChatToken.equals(str(data, "token")) && platforms.ggUserId.equals(str(data, "user_id"))) {
                    s.authed = true;
                    s.user = platforms.streamer;
                    send(conn, "goodgame", GSON.toJson(obj("type", "success_auth", "data", obj("user_id", platforms.ggUserId, "user_name", s.user))));
                } else ggError(conn, str(data, "channel_id"), "invalid user_id or token");
            }
            case "join" -> {
                String channel = str(data, "channel_id");
                if (platforms.ggChannelId.equals(channel)) {
                    s.channel = channel;
                    send(conn, "goodgame", GSON.toJson(obj("type", "success_join", "data", obj("channel_id", channel,
                            "channel_name", platforms.streamer, "channel_streamer", obj("id", platforms.ggUserId, "name", platforms.streamer)))));
                } else ggError(conn, channel, "no such channel");
            }
            case "send_message" -> {
                String channel = str(data, "channel_id"), msg = str(data, "text");
                if (!s.authed) ggError(conn, channel, "not signed in");
                else if (!platforms.ggChannelId.equals(channel)) ggError(conn, channel, "no such channel");
                else if (msg != null && !msg.isEmpty()) platforms.posted("goodgame", msg);
            }
            default -> { }
        }
    }

    private static void ggError(WebSocket conn, String channel, String message) {
        send(conn, "goodgame", GSON.toJson(obj("type", "error", "data", obj("channel_id", channel, "errorMsg", message))));
    }
}
