// Stand-in for Minecraft's SoundEvent (not Mojang's code): a registered sound (its name is not kept: nothing reads it).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    /** 1.19 */
    public SoundEvent(ResourceLocation location) { }

    /** createFixedRangeEvent(ResourceLocation, float) (1.20) */
    public static SoundEvent m_262856_(ResourceLocation location, float range) { return new SoundEvent(location); }
}
