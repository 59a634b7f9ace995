// Stand-in for Minecraft's PoseStack (not Mojang's code): no matrices; it keeps the record of what is drawn into it
// (texts and textures, in order), so 1.19 code drawing through Font.draw(PoseStack, …) lands in the same record as GuiGraphics.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class PoseStack {
    /** One thing drawn: a text (texture null) or a texture region (text null). */
    public record Drawn(int x, int y, int colour, String text, ResourceLocation texture, int u, int v, int w, int h) {
        /** "y=120 x=10 #FFFFFF text" or "y=31 x=87 texture ns:path 252x177 uv=0,0" */
        @Override
        public String toString() {
            return "y=" + y + " x=" + x + (texture == null ? String.format(" #%06X ", colour & 0xFFFFFF) + text
                    : " texture " + texture + " " + w + "x" + h + " uv=" + u + "," + v);
        }
    }

    private final List<Drawn> drawn = new ArrayList<>();

    public void recordText(String text, int x, int y, int colour) { drawn.add(new Drawn(x, y, colour, text, null, 0, 0, 0, 0)); }

    public void recordTexture(ResourceLocation texture, int x, int y, int u, int v, int w, int h) {
        drawn.add(new Drawn(x, y, 0, null, texture, u, v, w, h));
    }

    /** Everything drawn as text lines, sorted by y then x (drawing order among equals). */
    public List<String> lines() {
        List<String> out = new ArrayList<>();
        drawn.stream().sorted(Comparator.comparingInt(Drawn::y).thenComparingInt(Drawn::x)).forEach(d -> out.add(d.toString()));
        return out;
    }
}
