// Stand-in for Minecraft's GameNarrator (not Mojang's code): only the empty title screens use.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public class GameNarrator {
    /** NO_TITLE */
    public static final Component f_93310_ = Component.m_237113_("");
}
