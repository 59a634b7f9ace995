// Stand-in for Minecraft's StateSwitchingButton (not Mojang's code): a widget with an on/off state drawn from a texture,
// the "on" picture xDiff to the right of the "off" one and the hovered picture yDiff below; clicking does nothing here
// (subclasses override onClick).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class StateSwitchingButton extends AbstractWidget {
    /** isStateTriggered */
    protected boolean f_94609_;
    private ResourceLocation texture;
    private int xTexStart, yTexStart, xDiffTex, yDiffTex;

    public StateSwitchingButton(int x, int y, int width, int height, boolean initialState) {
        super(x, y, width, height, Component.m_237113_(""));
        this.f_94609_ = initialState;
    }

    /** initTextureValues(xTex, yTex, xDiff, yDiff, texture) */
    public void m_94624_(int xTex, int yTex, int xDiff, int yDiff, ResourceLocation texture) {
        this.xTexStart = xTex;
        this.yTexStart = yTex;
        this.xDiffTex = xDiff;
        this.yDiffTex = yDiff;
        this.texture = texture;
    }

    public boolean isStateTriggered() { return f_94609_; }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (texture == null) return;
        int u = xTexStart + (f_94609_ ? xDiffTex : 0);
        int v = yTexStart + (isMouseOver(mouseX, mouseY) ? yDiffTex : 0);
        graphics.m_280218_(texture, x, y, u, v, width, height);
    }
}
