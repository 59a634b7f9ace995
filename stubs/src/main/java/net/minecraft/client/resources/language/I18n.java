// Stand-in for Minecraft's I18n (not Mojang's code): translations from every assets/trovogration/lang/en_us.json on the class path, formatted with String.format.
package net.minecraft.client.resources.language;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class I18n {
    public static final String LANG_RESOURCE = "assets/trovogration/lang/en_us.json";
    private static volatile Map<String, String> lang;

    private I18n() {}

    /** get(key, args): the translation (or the key) through String.format; "Format error: pattern" if the args don't fit. */
    public static String m_118938_(String key, Object... args) {
        String pattern = getPattern(key);
        try {
            return String.format(Locale.ROOT, pattern, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }

    /** The raw translation for key, or the key itself if there is none. */
    public static String getPattern(String key) {
        return translations().getOrDefault(key, key);
    }

    private static Map<String, String> translations() {
        Map<String, String> m = lang;
        if (m == null) {
            synchronized (I18n.class) {
                if (lang == null) lang = load();
                m = lang;
            }
        }
        return m;
    }

    /** Merges all copies of the lang file; when a key repeats, the first copy on the class path wins. */
    private static Map<String, String> load() {
        Map<String, String> m = new HashMap<>();
        Set<String> seen = new LinkedHashSet<>();
        List<URL> urls = new ArrayList<>();
        for (ClassLoader cl : new ClassLoader[]{Thread.currentThread().getContextClassLoader(), I18n.class.getClassLoader()}) {
            if (cl == null) continue;
            try {
                for (URL u : Collections.list(cl.getResources(LANG_RESOURCE))) if (seen.add(u.toString())) urls.add(u);
            } catch (Exception e) {
                System.err.println("[I18n] cannot list " + LANG_RESOURCE + ": " + e);
            }
        }
        for (URL u : urls) {
            try (InputStream in = u.openStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject obj = JsonParser.parseReader(r).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : obj.entrySet())
                    if (e.getValue().isJsonPrimitive()) m.putIfAbsent(e.getKey(), e.getValue().getAsString());
            } catch (Exception e) {
                System.err.println("[I18n] skipping " + u + ": " + e);
            }
        }
        return Collections.unmodifiableMap(m);
    }
}
