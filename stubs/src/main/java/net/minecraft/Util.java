// Stand-in for Minecraft's Util (not Mojang's code): opening a page "in the browser" shows it and hands it to the
// stand-in browser (stubs.platform.Browser), which loads it as a browser would.
package net.minecraft;

import stubs.client.Seen;
import stubs.platform.Browser;

public class Util {
    public enum OS {
        LINUX;

        /** openUri(String) */
        public void m_137646_(String uri) {
            Seen.add("browser", uri);
            new Thread(() -> Browser.open(uri), "browser").start();
        }
    }

    /** getPlatform() */
    public static OS m_137581_() { return OS.LINUX; }
}
