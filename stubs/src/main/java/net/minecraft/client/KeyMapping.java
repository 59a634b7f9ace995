// Stand-in for Minecraft's KeyMapping with Forge's modifier (not their code): a named key; the stand-in client
// counts a press when the typed key and modifier match, and consumeClick takes one press.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

public class KeyMapping {
    private final String name;
    public final KeyModifier modifier;
    public final int keyCode;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, KeyModifier modifier, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.modifier = modifier;
        this.keyCode = keyCode;
    }

    public String getName() { return name; }

    public synchronized void press() { clickCount++; }

    /** consumeClick() */
    public synchronized boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
