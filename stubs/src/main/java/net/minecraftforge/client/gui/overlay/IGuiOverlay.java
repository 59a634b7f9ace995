// Stand-in for Forge's IGuiOverlay (not Forge's code): draws part of the HUD. One stand-in serves 1.19 and 1.20
// code: the drawing target is a GuiGraphics, which is also a PoseStack for 1.19's Font.draw calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface IGuiOverlay {
    void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight);
}
