// Stand-in for Minecraft's SoundInstance (not Mojang's code): a sound to play.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    enum Attenuation { LINEAR }

    ResourceLocation getLocation();
}
