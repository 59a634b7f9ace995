// Stand-in for the user's web browser (not a real browser): loads a page, follows redirects and runs only the '#'-to-'?' reload script.
package stubs.platform;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class Browser {
    private Browser() {
    }

    /**
     * GETs the url (HTTPS through the JVM's trust store), follows 3xx redirects keeping the URL fragment, and when a page
     * answers with a script that turns the location's '#' into '?' loads that '?' form. Returns the last URL loaded,
     * or null when a page could not be loaded.
     */
    public static String open(String url) {
        String current = url.replace(" ", "%20");
        for (int hop = 0; hop < 20; hop++) {
            int hash = current.indexOf('#');
            String fragment = hash >= 0 ? current.substring(hash) : "";
            String address = hash >= 0 ? current.substring(0, hash) : current;
            int status;
            String body, location;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
                c.setInstanceFollowRedirects(false);
                c.setConnectTimeout(5000);
                c.setReadTimeout(30000);
                c.setRequestProperty("User-Agent", "stand-in browser");
                status = c.getResponseCode();
                location = c.getHeaderField("Location");
                body = read(status >= 400 ? c.getErrorStream() : c.getInputStream());
                c.disconnect();
            } catch (IOException e) {
                System.out.println("[browser] GET " + current + " -> failed: " + e);
                return null;
            }
            System.out.println("[browser] GET " + current + " -> " + status);
            if (status >= 300 && status < 400 && location != null) {
                try {
                    String next = new URL(new URL(address), location.replace(" ", "%20")).toString();
                    current = next.contains("#") ? next : next + fragment;   // a redirect without a fragment keeps ours
                } catch (IOException e) {
                    System.out.println("[browser] bad Location " + location + ": " + e);
                    return null;
                }
                continue;
            }
            // The script is found by its text alone, so any page holding both pieces is reloaded;
            // a browser reloads only if the script actually runs.
            if (hash >= 0 && body.contains("replace(/#/") && body.contains("location")) {
                current = current.replaceFirst("#", "?");   // what the page's script does: location = String(location).replace(/#/, "?")
                continue;
            }
            return current;
        }
        System.out.println("[browser] too many redirects from " + url);
        return null;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
