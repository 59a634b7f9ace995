// Stand-in for Minecraft's Level (not Mojang's code): the world's dimension and time of day, set by the stand-in client.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Level {
    public long dayTime;
    public String dimension = "minecraft:overworld";

    /** getDayTime(): 24000 per in-game day */
    public long m_46468_() { return dayTime; }

    /** dimension() */
    public ResourceKey<Level> m_46472_() { return new ResourceKey<>(new ResourceLocation(dimension)); }
}
