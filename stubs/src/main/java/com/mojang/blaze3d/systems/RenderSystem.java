// Stand-in for Minecraft's RenderSystem (not Mojang's code): nothing is rendered; the shader, texture, colour and
// blend settings are taken and dropped.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private RenderSystem() {}

    public static void setShader(Supplier<?> shaderSupplier) { }

    public static void setShaderTexture(int unit, ResourceLocation texture) { }

    public static void setShaderColor(float r, float g, float b, float a) { }

    public static void enableBlend() { }

    public static void disableBlend() { }
}
