// Stand-in for Minecraft's LegacyRandomSource (not Mojang's code): a seeded java.util.Random.
package net.minecraft.world.level.levelgen;

import java.util.Random;

import net.minecraft.util.RandomSource;

public class LegacyRandomSource implements RandomSource {
    private final Random random;

    public LegacyRandomSource(long seed) { random = new Random(seed); }

    @Override
    public int nextInt(int bound) { return random.nextInt(bound); }
}
