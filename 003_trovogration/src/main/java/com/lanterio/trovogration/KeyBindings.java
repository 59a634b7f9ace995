/*
 * Creates four Alt-modified key mappings named for connecting and disconnecting Trovo and Twitch:
 * Alt+T and Alt+D for Trovo, Alt+W and Alt+C for Twitch. Each is active only in game, and all are
 * grouped under one controls category.
 */
package com.lanterio.trovogration;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;
import org.lwjgl.glfw.GLFW;

public class KeyBindings {
    /**
     * The category and the label of each mapping are translation keys, looked up by these names.
     */
    public static final String KEY_CATEGORIES_TG = "key.categories.tg";
    public static final String KEY_CONNECT = "key.connect_trovo";
    public static final String KEY_DISCONNECT = "key.disconnect_trovo";
    public static final String KEY_TWITCH_CONNECT = "key.connect_twitch";
    public static final String KEY_TWITCH_DISCONNECT = "key.disconnect_twitch";

    public static KeyMapping connectKeyMapping;
    public static KeyMapping disconnectKeyMapping;
    public static KeyMapping connectTwitchKeyMapping;
    public static KeyMapping disconnectTwitchKeyMapping;

    /**
     * The four fields stay null until this runs, so it must be called before any mapping is
     * registered or polled. Calling it again replaces them with new instances.
     */
    public static void init() {
        connectKeyMapping = new KeyMapping(KEY_CONNECT, KeyConflictContext.IN_GAME, KeyModifier.ALT, InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_T, KEY_CATEGORIES_TG);
        disconnectKeyMapping = new KeyMapping(KEY_DISCONNECT, KeyConflictContext.IN_GAME, KeyModifier.ALT, InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_D, KEY_CATEGORIES_TG);
        connectTwitchKeyMapping = new KeyMapping(KEY_TWITCH_CONNECT, KeyConflictContext.IN_GAME, KeyModifier.ALT, InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_W, KEY_CATEGORIES_TG);
        disconnectTwitchKeyMapping = new KeyMapping(KEY_TWITCH_DISCONNECT, KeyConflictContext.IN_GAME, KeyModifier.ALT, InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_C, KEY_CATEGORIES_TG);
    }
}
