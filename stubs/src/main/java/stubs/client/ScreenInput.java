// Stand-in client's input to the open screen: typed lines become clicks, typed characters and keys; "screen" prints
// what the screen draws and the state of each of its widgets.
package stubs.client;

import java.util.Map;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StateSwitchingButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenInput {
    private static final Map<String, Integer> KEYS = Map.of("escape", GLFW.GLFW_KEY_ESCAPE, "backspace", GLFW.GLFW_KEY_BACKSPACE,
            "delete", GLFW.GLFW_KEY_DELETE, "enter", GLFW.GLFW_KEY_ENTER, "left", GLFW.GLFW_KEY_LEFT,
            "right", GLFW.GLFW_KEY_RIGHT, "home", GLFW.GLFW_KEY_HOME, "end", GLFW.GLFW_KEY_END);

    private ScreenInput() {}

    /**
     * One typed line while a screen is open; false when it is not a screen command (or no screen is open):
     * "click X Y [BUTTON]", "scroll X Y AMOUNT", "type TEXT", "key NAME" (escape, backspace, delete, enter, left, right,
     * home, end), "escape", "screen".
     */
    public static boolean handle(String line) {
        Minecraft mc = Minecraft.m_91087_();
        Screen screen = mc == null ? null : mc.screen;
        String[] w = line.trim().split("\\s+");
        if (screen == null) return false;
        double[] n = numbers(w);
        switch (w[0]) {
            case "click" -> {
                if (n == null || n.length < 2 || n.length > 3) return usage("click X Y [BUTTON]");
                boolean taken = screen.m_6375_(n[0], n[1], n.length > 2 ? (int) n[2] : 0);
                Seen.add("screen", "click " + w[1] + " " + w[2] + ": " + (taken ? describe(screen.getFocused()) : "nothing there"));
            }
            case "scroll" -> {
                if (n == null || n.length != 3) return usage("scroll X Y AMOUNT");
                boolean taken = screen.mouseScrolled(n[0], n[1], n[2]);
                Seen.add("screen", "scroll " + w[1] + " " + w[2] + " " + w[3] + ": " + (taken ? "scrolled" : "nothing there"));
            }
            case "type" -> {
                String text = line.replaceFirst("^\\s*type ?", "");
                boolean typed = false;
                for (char c : text.toCharArray()) typed |= screen.charTyped(c, 0);
                Seen.add("screen", typed ? "typed into " + describe(screen.getFocused()) : "typed into nothing: " + text);
            }
            case "escape", "key" -> {
                Integer key = KEYS.get(w[0].equals("escape") ? "escape" : w.length > 1 ? w[1].toLowerCase() : "");
                if (key == null) return false;  // another key: not the screen's
                boolean taken = screen.keyPressed(key, 0, 0);
                if (mc.screen == screen && taken && screen.getFocused() != null)
                    Seen.add("screen", "key " + w[w.length - 1] + ": " + describe(screen.getFocused()));
            }
            case "screen" -> show(screen);
            default -> { return false; }
        }
        return true;
    }

    /** The words after the first as numbers, or null if one is not a number. */
    private static double[] numbers(String[] words) {
        double[] n = new double[words.length - 1];
        for (int i = 1; i < words.length; i++) {
            if (!words[i].matches("-?\\d+(\\.\\d+)?")) return null;
            n[i - 1] = Double.parseDouble(words[i]);
        }
        return n;
    }

    private static boolean usage(String form) {
        Seen.add("screen", "usage: " + form);
        return true;
    }

    /** Prints what the screen draws (sorted by y, then x), then each of its widgets. */
    public static void show(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, -1, -1, 0);
        Seen.add("screen", screen.getClass().getSimpleName() + " " + screen.f_96543_ + "x" + screen.f_96544_);
        graphics.lines().forEach(l -> Seen.add("screen", l));
        for (GuiEventListener child : screen.children()) Seen.add("screen", "widget " + describe(child));
    }

    /** A widget's class, rectangle, visibility and state: message, value, checkbox state or selection. */
    public static String describe(GuiEventListener child) {
        if (child == null) return "nothing";
        String s = child.getClass().getSimpleName();
        if (child instanceof AbstractSelectionList<?> l) {
            Object sel = l.getSelected();
            return s + " x=" + l.getLeft() + " y=" + l.getTop() + " w=" + l.getWidth() + " h=" + l.getHeight()
                    + " entries=" + l.m_6702_().size() + " selected=" + (sel == null ? "none" : l.m_6702_().indexOf(sel));
        }
        if (!(child instanceof AbstractWidget a)) return s;
        s += " x=" + a.getX() + " y=" + a.getY() + " w=" + a.getWidth() + " h=" + a.getHeight() + (a.f_93624_ ? " visible" : " hidden")
                + (a.active ? "" : " inactive") + (a.isFocused() ? " focused" : "");
        if (child instanceof EditBox e) return s + " '" + a.m_6035_().getString() + "' value='" + e.m_94155_() + "'";
        if (child instanceof StateSwitchingButton b) return s + " checked=" + b.isStateTriggered();
        return s + " message='" + a.m_6035_().getString() + "'";
    }
}
