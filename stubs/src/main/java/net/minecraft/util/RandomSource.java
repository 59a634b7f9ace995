// Stand-in for Minecraft's RandomSource (not Mojang's code).
package net.minecraft.util;

public interface RandomSource {
}
