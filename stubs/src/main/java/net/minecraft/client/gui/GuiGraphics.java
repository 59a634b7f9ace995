// Stand-in for Minecraft's GuiGraphics (not Mojang's code): draws nothing, records texts and blits (see PoseStack's record);
// it is a PoseStack so that 1.19 code handed the same overlay parameter can draw through Font.draw(PoseStack, …).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics extends PoseStack {
    /** drawString(Font, String, x, y, colour): the x after the text */
    public int m_280488_(Font font, String text, int x, int y, int colour) { return font.m_92750_(this, text, x, y, colour); }

    /** drawString(Font, Component, x, y, colour): the x after the text */
    public int m_280430_(Font font, Component text, int x, int y, int colour) { return font.m_92763_(this, text, x, y, colour); }

    /** blit(texture, x, y, u, v, width, height) */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        recordTexture(texture, x, y, u, v, width, height);
    }
}
