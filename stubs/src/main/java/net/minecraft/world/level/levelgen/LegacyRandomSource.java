// Stand-in for Minecraft's LegacyRandomSource (not Mojang's code): a seeded source, which nothing draws from.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class LegacyRandomSource implements RandomSource {
    public LegacyRandomSource(long seed) { }
}
