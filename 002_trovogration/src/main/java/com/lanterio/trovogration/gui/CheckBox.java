/*
 * A two-state button whose boolean flips on each click and can also be set or read directly. The
 * constructor hands the texture coordinates, offsets and texture to the parent for drawing.
 */
package com.lanterio.trovogration.gui;

import net.minecraft.client.gui.components.StateSwitchingButton;
import net.minecraft.resources.ResourceLocation;

public class CheckBox extends StateSwitchingButton {
    public CheckBox(int pX, int pY, int pWidth, int pHeight, int xTex, int yTex, int xDiff, int yDiff, ResourceLocation resloc, boolean pInitialState) {
        super(pX, pY, pWidth, pHeight, pInitialState);
        m_94624_(xTex, yTex, xDiff, yDiff, resloc);
    }

    @Override
    public void m_5716_(double pMouseX, double pMouseY) {
        f_94609_ = !f_94609_;
    }

    public void setState(boolean state)
    {
        this.f_94609_ = state;
    }

    public boolean getState()
    {
        return this.f_94609_;
    }

}
