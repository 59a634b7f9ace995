// Stand-in for Minecraft's in-game HUD (not Mojang's code): gives overlays the client's font.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class Gui {
    /** getFont() */
    public Font m_93082_() { return Minecraft.m_91087_().f_91062_; }
}
