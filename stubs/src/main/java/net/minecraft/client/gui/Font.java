// Stand-in for Minecraft's Font (not Mojang's code): every character 6 wide (§ codes take no room), lines 9 high;
// drawing records the text into the PoseStack/GuiGraphics given.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;

public class Font {
    public static final int CHAR_WIDTH = 6;
    /** lineHeight */
    public final int f_92710_ = 9;

    /** width(String) */
    public int m_92895_(String text) {
        int n = 0;
        for (int i = 0; text != null && i < text.length(); i++) {
            if (text.charAt(i) == '§') i++;
            else n++;
        }
        return n * CHAR_WIDTH;
    }

    /** width(FormattedText) */
    public int m_92852_(Component text) { return m_92895_(text.getString()); }

    /** The longest start of text that fits in maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && m_92895_(text.substring(0, end + 1)) <= maxWidth) end++;
        return text.substring(0, end);
    }

    /** draw(PoseStack, String, x, y, colour) (1.19): the x after the text */
    public int m_92750_(PoseStack pose, String text, float x, float y, int colour) {
        pose.recordText(text, Math.round(x), Math.round(y), colour);
        return Math.round(x) + m_92895_(text);
    }

    /** draw(PoseStack, Component, x, y, colour) (1.19): the component's own colour, if it has one, wins */
    public int m_92763_(PoseStack pose, Component text, float x, float y, int colour) {
        TextColor own = text.getStyle() == null ? null : text.getStyle().getColor();
        return m_92750_(pose, text.getString(), x, y, own == null ? colour : own.getValue());
    }
}
