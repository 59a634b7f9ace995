// Stand-in for Forge's FMLPaths (not Forge's code): the config folder inside the game directory.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        Path dir = Minecraft.m_91087_().f_91069_.toPath().resolve("config");
        dir.toFile().mkdirs();
        return dir;
    }
}
