// Stand-in client's record of what the player would see (chat lines, commands run, sounds, pages opened, the HUD):
// each line is printed as "[kind] text" and kept so that a test can wait for it.
package stubs.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class Seen {
    private static final List<String> lines = new ArrayList<>();

    private Seen() {}

    public static synchronized void add(String kind, String text) {
        String line = "[" + kind + "] " + text;
        lines.add(line);
        System.out.println(line);
        Seen.class.notifyAll();
    }

    public static synchronized List<String> all() { return new ArrayList<>(lines); }

    public static synchronized void clear() { lines.clear(); }

    /** Waits for a line (as printed, "[kind] text") that matches, among those added since the last clear(). */
    public static synchronized String await(Predicate<String> match, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        int from = 0;
        while (true) {
            for (; from < lines.size(); from++)
                if (match.test(lines.get(from))) return lines.get(from);
            long left = end - System.currentTimeMillis();
            if (left <= 0) throw new AssertionError("not seen in " + timeoutMs + " ms; seen: " + lines);
            try {
                Seen.class.wait(left);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String await(String contains, long timeoutMs) { return await(l -> l.contains(contains), timeoutMs); }
}
