// Stand-in for Forge's ForgeGui (not Forge's code): the HUD handed to overlays.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.Gui;

public class ForgeGui extends Gui {
}
