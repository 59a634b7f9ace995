// Stand-in for the Trovo, Twitch and GoodGame servers (not their code): sign-in pages, REST answers, chat sockets and a console for viewer events.
package stubs.platform;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.java_websocket.WebSocket;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlatformServer {
    static final String TROVO_API = "open-api.trovo.live", TROVO_WEB = "open.trovo.live", TWITCH_API = "api.twitch.tv",
            TWITCH_ID = "id.twitch.tv", GG_WEB = "goodgame.ru";
    static final String TROVO_CHAT = "open-chat.trovo.live", TWITCH_CHAT = "irc-ws.chat.twitch.tv", GG_CHAT = "chat-1.goodgame.ru";
    static final List<String> HTTPS_HOSTS = List.of(TROVO_API, TROVO_WEB, TWITCH_API, TWITCH_ID, GG_WEB);
    static final List<String> CHAT_HOSTS = List.of(TROVO_CHAT, TWITCH_CHAT, GG_CHAT);
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RND = new SecureRandom();
    private static final String STORE_PASSWORD = "changeit", ALIAS = "platforms";

    static final String HELP = String.join("\n",
            "Viewer events, one per line:",
            "  trovo chat <viewer> <roles: none|mod|supermod|streamer, comma-separated> <text...>",
            "  trovo spell <viewer> <gift> <count> <value> <mana|elixir>",
            "  trovo sub <viewer> <tier 1-3> [resub]",
            "  trovo giftsub <viewer> <tier 1-3>",
            "  trovo raid <viewer> <size>",
            "  twitch chat <viewer> <badges: none|broadcaster|moderator|vip|subscriber, comma-separated> <text...>",
            "  twitch bits <viewer> <bits> <text...>",
            "  twitch sub <viewer> <plan 1000|2000|3000|Prime>",
            "  twitch subgift <viewer> <plan 1000|2000|3000> <recipient>",
            "  twitch raid <viewer> <viewerCount>",
            "  twitch ping                         (server PING; the client answers PONG)",
            "  twitch reconnect                    (server RECONNECT; the client connects again)",
            "  trovo drop | twitch drop | gg drop  (the server closes that platform's chat sockets)",
            "  gg chat <viewer> <rights number, >=10 is a moderator> <premium true|false> <text...>",
            "  gg private <viewer> <text...>",
            "  gg premium <viewer>",
            "  gg gift <payer> <count> <title...>  (title as GoodGame sends it, e.g. Премиум на 90 дней на канал streamer: the days are its first number)",
            "  gg raid <streamer> <count>",
            "  posted                              (what the streamer's clients posted)",
            "  help | quit");

    // the streamer signed in on every platform, and what the server issued at run time
    public final String streamer;
    final String trovoUserId = digits(9), trovoChannelId = digits(9), twitchId = digits(9), ggUserId = digits(6), ggChannelId = digits(6);
    final String twitchLogin, ggChatToken = token(32);
    final Map<String, String> accessTokens = new ConcurrentHashMap<>();   // access token -> platform, kept in tokensFile across runs
    private final Path tokensFile;
    final Map<String, String> trovoChatTokens = new ConcurrentHashMap<>();        // chat token -> channel id
    private final Map<String, String> viewerIds = new ConcurrentHashMap<>();

    /** What the streamer's clients posted to each chat (only the text). */
    public final List<String> trovoPosted = new CopyOnWriteArrayList<>(), twitchPosted = new CopyOnWriteArrayList<>(),
            goodgamePosted = new CopyOnWriteArrayList<>();
    private final Map<String, Set<Integer>> returned = new ConcurrentHashMap<>();
    private final Object postLock = new Object();
    private final AtomicLong seq = new AtomicLong(1);

    private final List<HttpsServer> https = new ArrayList<>();
    private final List<ChatServer> chats = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "platform-https"); t.setDaemon(true); return t; });

    private PlatformServer(String streamer, Path tokensFile) throws IOException {
        this.streamer = streamer;
        this.twitchLogin = streamer.toLowerCase(Locale.ROOT);
        this.tokensFile = tokensFile;
        if (Files.isRegularFile(tokensFile)) {
            Properties saved = new Properties();
            try (Reader in = Files.newBufferedReader(tokensFile)) { saved.load(in); }
            saved.forEach((token, platform) -> accessTokens.put((String) token, (String) platform));
        }
    }

    // ---------------------------------------------------------------- start and stop

    public static void main(String[] args) throws Exception {
        PlatformServer server = start(args.length > 0 ? args[0] : "streamer");
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().equals("quit")) { server.stop(); return; }
            try {
                if (!line.isBlank()) server.command(line);
            } catch (RuntimeException e) {
                System.out.println("?? " + e.getMessage() + " (type help)");
            }
        }
        log("[platform] standard input closed; serving until the process is ended");
        Thread.currentThread().join();
    }

    public static PlatformServer start(String streamer) throws Exception {
        Path stubs = stubsDir();
        Map<String, String> hosts = readHosts(stubs.resolve("hosts"));
        List<String> names = new ArrayList<>(HTTPS_HOSTS);
        names.addAll(CHAT_HOSTS);
        for (String n : names)
            if (!hosts.containsKey(n)) throw new IllegalStateException(stubs.resolve("hosts") + " has no address for " + n);
        SSLContext ssl = tls(stubs.resolve("target/tls"), names);
        Map<String, List<String>> httpsAt = new TreeMap<>(), chatAt = new TreeMap<>();
        HTTPS_HOSTS.forEach(h -> httpsAt.computeIfAbsent(hosts.get(h), a -> new ArrayList<>()).add(h));
        CHAT_HOSTS.forEach(h -> chatAt.computeIfAbsent(hosts.get(h), a -> new ArrayList<>()).add(h));
        for (String a : chatAt.keySet())
            if (httpsAt.containsKey(a)) throw new IllegalStateException("address " + a + " is given to both HTTPS and chat hosts; give chat hosts their own");
        PlatformServer s = new PlatformServer(streamer, stubs.resolve("target/tls/tokens.properties"));
        try {
            for (Map.Entry<String, List<String>> e : httpsAt.entrySet()) {
                HttpsServer h = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(e.getKey()), 443), 0);
                h.setHttpsConfigurator(new HttpsConfigurator(ssl));
                h.createContext("/", s::handle);
                h.setExecutor(s.pool);
                h.start();
                s.https.add(h);
                log("[platform] HTTPS " + e.getKey() + ":443 for " + e.getValue());
            }
            for (Map.Entry<String, List<String>> e : chatAt.entrySet()) {
                ChatServer c = new ChatServer(s, new InetSocketAddress(InetAddress.getByName(e.getKey()), 443), ssl);
                c.startAndWait();
                s.chats.add(c);
                log("[platform] chat sockets " + e.getKey() + ":443 for " + e.getValue());
            }
        } catch (Exception e) {
            s.stop();
            if (e instanceof java.net.BindException)
                throw new IOException("cannot listen on port 443 of " + httpsAt.keySet() + " (is another PlatformServer running?): " + e.getMessage(), e);
            throw e;
        }
        log("[platform] ready; streamer '" + streamer + "' (trovo user " + s.trovoUserId + " channel " + s.trovoChannelId
                + ", twitch " + s.twitchId + " login " + s.twitchLogin + ", goodgame user " + s.ggUserId + " channel " + s.ggChannelId + ")");
        return s;
    }

    public void stop() {
        https.forEach(h -> h.stop(0));
        for (ChatServer c : chats)
            try { c.stop(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        pool.shutdownNow();
        log("[platform] stopped");
    }

    static Path stubsDir() {
        String prop = System.getProperty("stubs.dir");
        if (prop != null && !prop.isBlank()) return Paths.get(prop).toAbsolutePath();
        Path cwd = Paths.get("").toAbsolutePath();
        for (Path d = cwd; d != null; d = d.getParent())
            if (Files.isRegularFile(d.resolve("stubs/hosts"))) return d.resolve("stubs");
        throw new IllegalStateException("no stubs/hosts above " + cwd + "; set -Dstubs.dir");
    }

    static Map<String, String> readHosts(Path file) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String line : Files.readAllLines(file)) {
            int hash = line.indexOf('#');
            String[] w = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
            for (int i = 1; i < w.length; i++) map.putIfAbsent(w[i].toLowerCase(Locale.ROOT), w[0]);
        }
        return map;
    }

    // one key pair for all host names, made with keytool once and reused while it covers every name
    static SSLContext tls(Path dir, List<String> names) throws Exception {
        Files.createDirectories(dir);
        Path ks = dir.resolve("server.p12"), ts = dir.resolve("truststore.p12");
        try (FileChannel ch = FileChannel.open(dir.resolve(".lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
             var lock = ch.lock()) {
            X509Certificate cert = certIn(ks);
            if (cert == null || !dnsNames(cert).containsAll(names)) {
                Path tmp = dir.resolve("server.p12.tmp");
                Files.deleteIfExists(tmp);
                keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=" + names.get(0) + ", O=Stand-in streaming platforms",
                        "-ext", "SAN=" + String.join(",", names.stream().map(n -> "dns:" + n).toList()),
                        "-keystore", tmp.toString(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
                Files.move(tmp, ks, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                cert = certIn(ks);
                log("[tls] made " + ks + " for " + names);
            }
            if (!cert.equals(certIn(ts))) {
                Path cer = dir.resolve("server.cer"), tmp = dir.resolve("truststore.p12.tmp");
                for (Path f : List.of(cer, tmp)) Files.deleteIfExists(f);
                keytool("-exportcert", "-alias", ALIAS, "-keystore", ks.toString(), "-storetype", "PKCS12",
                        "-storepass", STORE_PASSWORD, "-file", cer.toString());
                keytool("-importcert", "-noprompt", "-alias", ALIAS, "-file", cer.toString(), "-keystore", tmp.toString(),
                        "-storetype", "PKCS12", "-storepass", STORE_PASSWORD);
                Files.move(tmp, ts, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                log("[tls] trust store " + ts + " (password " + STORE_PASSWORD + ")");
            }
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(ks), STORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static KeyStore load(Path file) throws Exception {
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) { k.load(in, STORE_PASSWORD.toCharArray()); }
        return k;
    }

    private static X509Certificate certIn(Path store) {
        try { return Files.isRegularFile(store) ? (X509Certificate) load(store).getCertificate(ALIAS) : null; } catch (Exception e) { return null; }
    }

    private static Set<String> dnsNames(X509Certificate cert) throws Exception {
        Set<String> out = new HashSet<>();
        if (cert.getSubjectAlternativeNames() != null)
            for (List<?> san : cert.getSubjectAlternativeNames())
                if (Integer.valueOf(2).equals(san.get(0))) out.add(String.valueOf(san.get(1)));
        return out;
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + out);
    }

    // ---------------------------------------------------------------- HTTPS: sign-in pages and REST

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = hostOnly(ex.getRequestHeaders().getFirst("Host"));
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            boolean get = method.equals("GET");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (host) {
                case TROVO_WEB -> { if (get && path.equals("/page/login.html")) { signIn(ex, "trovo", q); return; } }
                case TWITCH_ID -> { if (get && path.equals("/oauth2/authorize")) { signIn(ex, "twitch", q); return; } }
                case GG_WEB -> {
                    if (get && path.equals("/oauth/authorize")) { signIn(ex, "goodgame", q); return; }
                    if (get && path.equals("/api/4/users/@me2")) {
                        if (authorized(ex, "goodgame", "Bearer"))
                            json(ex, 200, obj("id", ggUserId, "obj_key", "user:" + ggUserId, "nickname", streamer, "username", streamer,
                                    "avatar", "", "premium", "0", "chatToken", ggChatToken, "banned", false));
                        return;
                    }
                    String prefix = "/api/4/streams/2/username/";
                    if (get && path.startsWith(prefix)) {
                        if (path.substring(prefix.length()).equalsIgnoreCase(streamer))
                            json(ex, 200, obj("id", ggChannelId, "lastseen", "", "online", true,
                                    "streamer", obj("id", ggUserId, "nickname", streamer, "username", streamer, "avatar", "")));
                        else json(ex, 404, error(404, "Not Found", "no stream for user '" + path.substring(prefix.length()) + "'"));
                        return;
                    }
                }
                case TROVO_API -> {
                    if (!path.startsWith("/openplatform/")) break;
                    if (!hasClientId(ex)) return;
                    if (get && path.equals("/openplatform/getuserinfo")) {
                        if (authorized(ex, "trovo", "OAuth"))
                            json(ex, 200, obj("userId", trovoUserId, "userName", streamer.toLowerCase(Locale.ROOT), "nickName", streamer,
                                    "channelId", trovoChannelId));
                        return;
                    }
                    String prefix = "/openplatform/chat/channel-token/";
                    if (get && path.startsWith(prefix)) {
                        if (path.substring(prefix.length()).equals(trovoChannelId)) {
                            String chatToken = token(40);
                            trovoChatTokens.put(chatToken, trovoChannelId);
                            json(ex, 200, obj("token", chatToken));
                        } else json(ex, 404, error(404, "Not Found", "no channel '" + path.substring(prefix.length()) + "'"));
                        return;
                    }
                    if (method.equals("POST") && path.equals("/openplatform/chat/send")) {
                        if (!authorized(ex, "trovo", "OAuth")) return;
                        JsonObject body = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                        String content = body == null ? null : str(body, "content"), channel = body == null ? null : str(body, "channel_id");
                        if (content == null || content.isEmpty()) json(ex, 400, error(400, "Bad Request", "content is required"));
                        else if (!trovoChannelId.equals(channel)) json(ex, 404, error(404, "Not Found", "no channel '" + channel + "'"));
                        else {
                            posted("trovo", content);
                            json(ex, 200, obj());
                        }
                        return;
                    }
                }
                case TWITCH_API -> {
                    // The login and id query parameters are ignored and the answer is always the
                    // streamer, unlike Helix, which returns the users those parameters name and
                    // gives the token's own user only when none is given.
                    if (get && path.equals("/helix/users")) {
                        if (hasClientId(ex) && authorized(ex, "twitch", "Bearer"))
                            json(ex, 200, obj("data", List.of(obj("id", twitchId, "login", twitchLogin, "display_name", streamer,
                                    "profile_image_url", ""))));
                        return;
                    }
                }
                default -> { }
            }
            json(ex, 404, error(404, "Not Found", "no such endpoint: " + method + " " + host + path));
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, error(500, "Internal Server Error", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void signIn(HttpExchange ex, String platform, Map<String, String> q) throws IOException {
        String client = q.get("client_id"), redirect = q.get("redirect_uri");
        // No sign-in page is shown, and client_id and redirect_uri are only checked for being
        // present, unlike the platforms, which ask the user to sign in and approve and refuse a
        // client ID or redirect URI that is not registered.
        if (!"token".equals(q.get("response_type")) || client == null || client.isBlank() || redirect == null || redirect.isBlank()) {
            respond(ex, 400, "text/plain; charset=utf-8", "Bad sign-in request: response_type=token, client_id and redirect_uri are required");
            return;
        }
        String token = token(30);
        // Tokens issued here have no expiry and no scopes: any later request for the same platform
        // accepts one for as long as the tokens file keeps it, unlike the platforms, whose tokens
        // expire and allow only what was granted.
        accessTokens.put(token, platform);
        saveTokens();
        // The fragment carries only the token and its type, unlike Twitch's implicit grant, which
        // also returns the granted scope and echoes the state parameter the client sent.
        String location = redirect + "#access_token=" + token + "&token_type=bearer";
        log("[" + platform + " sign-in] " + streamer + " signed in for client_id=" + client + " scope=" + q.get("scope")
                + "; issued token " + token + "; redirect to " + redirect);
        ex.getResponseHeaders().set("Location", location);
        respond(ex, 302, "text/plain; charset=utf-8", "");
    }

    // the platforms keep a token until it expires, so a restarted server still knows the keys it issued
    private synchronized void saveTokens() throws IOException {
        Properties p = new Properties();
        p.putAll(accessTokens);
        Path tmp = tokensFile.resolveSibling(tokensFile.getFileName() + ".tmp");
        try (Writer out = Files.newBufferedWriter(tmp)) { p.store(out, "access tokens issued by the stand-in platform server -> platform"); }
        Files.move(tmp, tokensFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private boolean authorized(HttpExchange ex, String platform, String scheme) throws IOException {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        // Only the token's platform is checked, not the client_id it was issued to, unlike
        // Twitch's Helix, which refuses a request whose Client-ID does not match the token.
        if (h != null && h.regionMatches(true, 0, scheme + " ", 0, scheme.length() + 1)
                && platform.equals(accessTokens.get(h.substring(scheme.length() + 1).trim()))) return true;
        json(ex, 401, error(401, "Unauthorized", h == null ? "missing Authorization header" : "invalid access token"));
        return false;
    }

    private boolean hasClientId(HttpExchange ex) throws IOException {
        String id = ex.getRequestHeaders().getFirst("Client-ID");
        if (id != null && !id.isBlank()) return true;
        json(ex, 401, error(401, "Unauthorized", "missing Client-ID header"));
        return false;
    }

    private void json(HttpExchange ex, int status, Object body) throws IOException {
        respond(ex, status, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private void respond(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
        log("[https] " + ex.getRequestMethod() + " " + hostOnly(ex.getRequestHeaders().getFirst("Host")) + ex.getRequestURI().getRawPath()
                + " -> " + status);
    }

    private static Map<String, Object> error(int status, String error, String message) {
        return obj("status", status, "error", error, "message", message);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null)
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) m.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return m;
    }

    // ---------------------------------------------------------------- what the streamer's clients posted

    void posted(String platform, String text) {
        log("[" + platform + " chat] " + streamer + ": " + text);
        synchronized (postLock) {
            postedList(platform).add(text);
            postLock.notifyAll();
        }
    }

    /** The live list of texts the streamer's client posted on "trovo", "twitch" or "goodgame" ("gg"). */
    public List<String> postedList(String platform) {
        return switch (platformName(platform)) {
            case "trovo" -> trovoPosted;
            case "twitch" -> twitchPosted;
            default -> goodgamePosted;
        };
    }

    /** Waits for a posted text matching {@code match} that no earlier awaitPosted call returned; AssertionError on time-out. */
    public String awaitPosted(String platform, Predicate<String> match, long timeoutMs) {
        List<String> list = postedList(platform);
        Set<Integer> done = returned.computeIfAbsent(platformName(platform), k -> new HashSet<>());
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (postLock) {
            while (true) {
                for (int i = 0; i < list.size(); i++)
                    if (!done.contains(i) && match.test(list.get(i))) {
                        done.add(i);
                        return list.get(i);
                    }
                long left = end - System.currentTimeMillis();
                if (left <= 0)
                    throw new AssertionError("no matching " + platformName(platform) + " chat post within " + timeoutMs + " ms; posted: " + list);
                try { postLock.wait(left); } catch (InterruptedException e) { Thread.currentThread().interrupt(); throw new AssertionError("interrupted"); }
            }
        }
    }

    /** How many chat sockets are signed in and joined to the streamer's channel on that platform. */
    public int joined(String platform) {
        String p = platformName(platform);
        return chats.stream().mapToInt(c -> c.joined(p, channelOf(p)).size()).sum();
    }

    /** Waits until the streamer's chat client has joined on that platform; AssertionError on time-out. */
    public void awaitJoined(String platform, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (joined(platform) == 0) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("no " + platformName(platform) + " chat client joined within " + timeoutMs + " ms");
            try { Thread.sleep(20); } catch (InterruptedException e) { Thread.currentThread().interrupt(); throw new AssertionError("interrupted"); }
        }
    }

    private String channelOf(String platform) {
        return switch (platform) {
            case "trovo" -> trovoChannelId;
            case "twitch" -> "#" + twitchLogin;
            default -> ggChannelId;
        };
    }

    private static String platformName(String platform) {
        return switch (platform.toLowerCase(Locale.ROOT)) {
            case "trovo" -> "trovo";
            case "twitch" -> "twitch";
            case "goodgame", "gg" -> "goodgame";
            default -> throw new IllegalArgumentException("unknown platform " + platform);
        };
    }

    // ---------------------------------------------------------------- viewer events (each returns how many chat sockets got it)

    public int trovoChat(String viewer, String roles, String text) {
        return trovoSend(trovoItem(0, viewer, text, "roles", "none".equals(roles) ? List.of() : List.of(roles.split(","))));
    }

    public int trovoSpell(String viewer, String gift, int count, int value, String valueType) {
        String type = switch (valueType.toLowerCase(Locale.ROOT)) {
            case "mana" -> "Mana";
            case "elixir" -> "Elixir";
            default -> throw new IllegalArgumentException("value type is mana or elixir");
        };
        return trovoSend(trovoItem(5, viewer, GSON.toJson(obj("gift", gift, "num", count, "gift_value", value, "value_type", type))));
    }

    public int trovoSub(String viewer, int tier) { return trovoSub(viewer, tier, false); }

    public int trovoSub(String viewer, int tier, boolean resub) {
        return trovoSend(trovoItem(5001, viewer, viewer + (resub ? " resubscribed" : " subscribed") + " at tier " + tier,
                "sub_tier", tier, "sub_lv", "L" + tier, "content_data", obj("isReSub", resub ? 1 : 0)));
    }

    public int trovoGiftSub(String viewer, int tier) {
        return trovoSend(trovoItem(5006, viewer, viewer + " gifted a tier " + tier + " subscription", "content_data", obj("tier", tier)));
    }

    public int trovoRaid(String viewer, int size) {
        return trovoSend(trovoItem(5008, viewer, viewer + " raided with " + size + " viewers",
                "content_data", obj("raiderNum", size, "nickname", viewer)));
    }

    private Map<String, Object> trovoItem(int type, String viewer, String content, Object... more) {
        long id = Long.parseLong(viewerId(viewer));
        Map<String, Object> chat = obj("type", type, "content", content, "nick_name", viewer, "user_name", viewer.toLowerCase(Locale.ROOT),
                "avatar", "", "roles", List.of(), "sub_tier", 0, "message_id", UUID.randomUUID().toString(), "sender_id", id, "uid", id,
                "send_time", System.currentTimeMillis() / 1000);
        chat.putAll(obj(more));
        return chat;
    }

    private int trovoSend(Map<String, Object> chat) {
        return deliver("trovo", trovoChannelId, GSON.toJson(obj("type", "CHAT", "channel_info", obj("channel_id", trovoChannelId),
                "data", obj("eid", String.valueOf(seq.getAndIncrement()), "chats", List.of(chat)))));
    }

    public int twitchChat(String viewer, String badges, String text) { return twitchPrivmsg(viewer, badges, null, text); }

    public int twitchBits(String viewer, int bits, String text) { return twitchPrivmsg(viewer, "none", bits, text); }

    public int twitchSub(String viewer, String plan) {
        return twitchNotice(viewer, Set.of("subscriber"), "sub", "msg-param-sub-plan", plan, "msg-param-cumulative-months", "1",
                "system-msg", viewer + " subscribed with plan " + plan + ".");
    }

    public int twitchSubGift(String viewer, String plan, String recipient) {
        return twitchNotice(viewer, Set.of(), "subgift", "msg-param-sub-plan", plan, "msg-param-months", "1",
                "msg-param-recipient-display-name", recipient, "msg-param-recipient-user-name", recipient.toLowerCase(Locale.ROOT),
                "msg-param-recipient-id", viewerId(recipient), "system-msg", viewer + " gifted a plan " + plan + " sub to " + recipient + "!");
    }

    public int twitchRaid(String viewer, int viewerCount) {
        return twitchNotice(viewer, Set.of(), "raid", "msg-param-displayName", viewer, "msg-param-login", viewer.toLowerCase(Locale.ROOT),
                "msg-param-viewerCount", String.valueOf(viewerCount), "system-msg", viewerCount + " raiders from " + viewer + " have joined!");
    }

    public int twitchPing() { return deliver("twitch", "#" + twitchLogin, "PING :tmi.twitch.tv"); }

    public int twitchReconnect() { return deliver("twitch", "#" + twitchLogin, ":tmi.twitch.tv RECONNECT"); }

    /** The server closes every chat socket of that platform, as the platform does; returns how many. */
    public int drop(String platform) {
        String p = platformName(platform);
        int n = chats.stream().mapToInt(c -> c.drop(p)).sum();
        log("[" + p + "] the server closed " + n + (n == 1 ? " chat socket" : " chat sockets"));
        return n;
    }

    private int twitchPrivmsg(String viewer, String badges, Integer bits, String text) {
        Set<String> set = "none".equals(badges) ? Set.of() : Set.of(badges.split(","));
        for (String b : set)
            if (!List.of("broadcaster", "moderator", "vip", "subscriber").contains(b)) throw new IllegalArgumentException("unknown badge " + b);
        Map<String, String> tags = twitchTags(viewer, set);
        if (bits != null) tags.put("bits", String.valueOf(bits));
        String login = viewer.toLowerCase(Locale.ROOT);
        return deliver("twitch", "#" + twitchLogin, tagged(tags) + " :" + login + "!" + login + "@" + login + ".tmi.twitch.tv PRIVMSG #"
                + twitchLogin + " :" + text);
    }

    private int twitchNotice(String viewer, Set<String> badges, String msgId, String... params) {
        Map<String, String> tags = twitchTags(viewer, badges);
        tags.put("msg-id", msgId);
        tags.put("login", viewer.toLowerCase(Locale.ROOT));
        for (int i = 0; i < params.length; i += 2) tags.put(params[i], params[i + 1]);
        return deliver("twitch", "#" + twitchLogin, tagged(tags) + " :tmi.twitch.tv USERNOTICE #" + twitchLogin);
    }

    private Map<String, String> twitchTags(String viewer, Set<String> badges) {
        boolean mod = badges.contains("moderator"), sub = badges.contains("subscriber");
        List<String> list = new ArrayList<>();
        for (String b : List.of("broadcaster", "moderator", "vip", "subscriber"))
            if (badges.contains(b)) list.add(b + (b.equals("subscriber") ? "/0" : "/1"));
        Map<String, String> t = new TreeMap<>(Map.of("badge-info", sub ? "subscriber/1" : "", "badges", String.join(",", list), "color", "",
                "display-name", viewer, "emotes", "", "flags", "", "id", UUID.randomUUID().toString(), "mod", mod ? "1" : "0",
                "room-id", twitchId, "subscriber", sub ? "1" : "0"));   // sorted: badge-info comes first, as the client expects
        t.putAll(Map.of("tmi-sent-ts", String.valueOf(System.currentTimeMillis()), "turbo", "0", "user-id", viewerId(viewer),
                "user-type", mod ? "mod" : ""));
        if (badges.contains("vip")) t.put("vip", "1");
        return t;
    }

    private static String tagged(Map<String, String> tags) {
        StringBuilder sb = new StringBuilder("@");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? ";" : "").append(k).append('=').append(v.replace("\\", "\\\\")
                .replace(";", "\\:").replace(" ", "\\s").replace("\r", "\\r").replace("\n", "\\n")));
        return sb.toString();
    }

    public int ggChat(String viewer, int rights, boolean premium, String text) { return ggMessage(viewer, rights, premium, text, false); }

    public int ggPrivate(String viewer, String text) { return ggMessage(viewer, 0, false, text, true); }

    public int ggPremium(String viewer) {
        return ggSend("premium", obj("channel_id", ggChannelId, "userId", viewerId(viewer), "userName", viewer, "payment", 1, "resub", 0));
    }

    public int ggGift(String payer, int count, String title) {
        List<Object> users = new ArrayList<>();
        for (int i = 1; i <= count; i++) users.add(obj("id", viewerId("recipient" + i), "name", "recipient" + i, "username", "recipient" + i));
        Matcher days = Pattern.compile("\\d+").matcher(title);
        return ggSend("gifted_premiums", obj("channel_id", ggChannelId, "title", title, "payer", payer, "payerId", viewerId(payer),
                "subPeriod", days.find() ? Integer.parseInt(days.group()) : 30, "users", users));
    }

    public int ggRaid(String fromStreamer, int count) {
        return ggSend("teleport_aim", obj("streamerIdSrc", viewerId(fromStreamer), "channelSrc", viewerId("channel:" + fromStreamer),
                "streamerNicknameSrc", fromStreamer, "usersCnt", count));
    }

    private int ggMessage(String viewer, int rights, boolean premium, String text, boolean isPrivate) {
        return ggSend("message", obj("channel_id", ggChannelId, "user_id", viewerId(viewer), "user_name", viewer, "user_rights", rights,
                "premium", premium ? 1 : 0, "private", isPrivate ? 1 : 0, "timestamp", System.currentTimeMillis() / 1000,
                "message_id", seq.getAndIncrement(), "text", text));
    }

    private int ggSend(String type, Map<String, Object> data) {
        return deliver("goodgame", ggChannelId, GSON.toJson(obj("type", type, "data", data)));
    }

    private int deliver(String platform, String channel, String text) {
        List<WebSocket> to = new ArrayList<>();
        chats.forEach(c -> to.addAll(c.joined(platform, channel)));
        to.forEach(c -> c.send(platform.equals("twitch") ? text + "\r\n" : text));
        int n = to.size();
        log("[" + platform + " event -> " + n + (n == 1 ? " socket] " : " sockets] ") + text
                + (n == 0 ? "   (nobody has joined " + channel + ": dropped)" : ""));
        return n;
    }

    private String viewerId(String viewer) { return viewerIds.computeIfAbsent(viewer, v -> digits(9)); }

    // ---------------------------------------------------------------- console

    /** Runs one console line (see HELP); IllegalArgumentException for bad syntax. */
    public void command(String line) {
        String[] w = line.trim().split("\\s+");
        String verb = w.length > 1 ? w[0] + " " + w[1] : w[0];
        switch (verb) {
            case "help" -> System.out.println(HELP);
            case "posted" -> System.out.println("trovo: " + trovoPosted + "\ntwitch: " + twitchPosted + "\ngoodgame: " + goodgamePosted);
            case "trovo chat" -> { String[] a = words(line, 5); trovoChat(a[2], a[3], a[4]); }
            case "trovo spell" -> { String[] a = words(line, 7); trovoSpell(a[2], a[3], num(a[4]), num(a[5]), a[6]); }
            case "trovo sub" -> {
                if (w.length != 4 && !(w.length == 5 && w[4].equals("resub"))) throw new IllegalArgumentException("trovo sub <viewer> <tier> [resub]");
                trovoSub(w[2], num(w[3]), w.length == 5);
            }
            case "trovo giftsub" -> { String[] a = words(line, 4); trovoGiftSub(a[2], num(a[3])); }
            case "trovo raid" -> { String[] a = words(line, 4); trovoRaid(a[2], num(a[3])); }
            case "twitch chat" -> { String[] a = words(line, 5); twitchChat(a[2], a[3], a[4]); }
            case "twitch bits" -> { String[] a = words(line, 5); twitchBits(a[2], num(a[3]), a[4]); }
            case "twitch sub" -> { String[] a = words(line, 4); twitchSub(a[2], plan(a[3])); }
            case "twitch subgift" -> { String[] a = words(line, 5); twitchSubGift(a[2], plan(a[3]), a[4]); }
            case "twitch raid" -> { String[] a = words(line, 4); twitchRaid(a[2], num(a[3])); }
            case "twitch ping" -> twitchPing();
            case "twitch reconnect" -> twitchReconnect();
            case "trovo drop", "twitch drop", "gg drop" -> drop(w[0]);
            case "gg chat" -> {
                String[] a = words(line, 6);
                if (!a[4].equals("true") && !a[4].equals("false")) throw new IllegalArgumentException("premium is true or false");
                ggChat(a[2], num(a[3]), Boolean.parseBoolean(a[4]), a[5]);
            }
            case "gg private" -> { String[] a = words(line, 4); ggPrivate(a[2], a[3]); }
            case "gg premium" -> { String[] a = words(line, 3); ggPremium(a[2]); }
            case "gg gift" -> { String[] a = words(line, 5); ggGift(a[2], num(a[3]), a[4]); }
            case "gg raid" -> { String[] a = words(line, 4); ggRaid(a[2], num(a[3])); }
            default -> throw new IllegalArgumentException("unknown command: " + line);
        }
    }

    private static String[] words(String line, int n) {
        String[] a = line.trim().split("\\s+", n);
        if (a.length < n) throw new IllegalArgumentException("too few words for '" + a[0] + " " + a[1] + "'");
        return a;
    }

    private static int num(String s) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { throw new IllegalArgumentException("not a number: " + s); }
    }

    private static String plan(String s) {
        if (!List.of("1000", "2000", "3000", "Prime").contains(s)) throw new IllegalArgumentException("plan is 1000, 2000, 3000 or Prime");
        return s;
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static JsonObject parse(String text) {
        try { return JsonParser.parseString(text.trim()).getAsJsonObject(); } catch (RuntimeException e) { return null; }
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    static String hostOnly(String host) {
        if (host == null) return "";
        int colon = host.lastIndexOf(':');
        return (colon > 0 ? host.substring(0, colon) : host).toLowerCase(Locale.ROOT);
    }

    static String token(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(RND.nextInt(chars.length())));
        return sb.toString();
    }

    private static String digits(int n) {
        return String.valueOf((long) Math.pow(10, n - 1) + RND.nextInt((int) (9 * Math.pow(10, n - 1))));
    }

    static void log(String line) { System.out.println(line); }
}
