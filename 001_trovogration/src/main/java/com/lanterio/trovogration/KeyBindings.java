/*
 * Builds two in-game key mappings in one category: Alt+T to connect to Trovo and Alt+D to
 * disconnect. init must run before either static field is read, because both are null until it
 * does.
 */
package com.lanterio.trovogration;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;
import org.lwjgl.glfw.GLFW;

public class KeyBindings {
    public static final String KEY_CATEGORIES_TG = "key.categories.tg";
    public static final String KEY_CONNECT = "key.connect_trovo";
    public static final String KEY_DISCONNECT = "key.disconnect_trovo";

    public static KeyMapping connectKeyMapping;
    public static KeyMapping disconnectKeyMapping;

    public static void init() {
        connectKeyMapping = new KeyMapping(KEY_CONNECT, KeyConflictContext.IN_GAME, KeyModifier.ALT,
                InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_T, KEY_CATEGORIES_TG);
        disconnectKeyMapping = new KeyMapping(KEY_DISCONNECT, KeyConflictContext.IN_GAME, KeyModifier.ALT,
                InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_D, KEY_CATEGORIES_TG);
    }
}
