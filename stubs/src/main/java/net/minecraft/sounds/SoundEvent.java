// Stand-in for Minecraft's SoundEvent (not Mojang's code): a registered sound's name.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    /** 1.19 */
    public SoundEvent(ResourceLocation location) { this.location = location; }

    /** createFixedRangeEvent(ResourceLocation, float) (1.20) */
    public static SoundEvent m_262856_(ResourceLocation location, float range) { return new SoundEvent(location); }

    public ResourceLocation getLocation() { return location; }
}
