// Stand-in for Minecraft's GameRenderer (not Mojang's code): only the shader getter handed to RenderSystem.setShader.
package net.minecraft.client.renderer;

public class GameRenderer {
    /** getPositionTexShader(): a name standing for the shader */
    public static Object m_172817_() { return "position_tex"; }
}
