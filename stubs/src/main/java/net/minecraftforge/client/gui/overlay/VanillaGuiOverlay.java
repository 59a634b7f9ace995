// Stand-in for Forge's VanillaGuiOverlay (not Forge's code): the vanilla HUD parts, by id.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    HOTBAR;

    public ResourceLocation id() { return new ResourceLocation("minecraft", name().toLowerCase()); }
}
