/*
 * Registers four sound events under the trovogration namespace through a Forge DeferredRegister,
 * and plays a sound at the local player's position. PlaySoundOnClient builds its resource location
 * straight from the given name, using the name as the path under trovogration. It does not go
 * through the RegistryObject fields.
 */
package com.lanterio.trovogration;

import com.lanterio.trovogration.connection.StaticData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class Sounds {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "trovogration");

    public static final RegistryObject<SoundEvent> SOUND_ACTION_NEGATIVE = SOUNDS.register("negative_action", () -> SoundEvent.m_262856_(new ResourceLocation("trovogration", "negative_action"), 1.0f));
    public static final RegistryObject<SoundEvent> SOUND_ACTION_POSITIVE = SOUNDS.register("positive_action", () -> SoundEvent.m_262856_(new ResourceLocation("trovogration", "positive_action"), 1.0f));
    public static final RegistryObject<SoundEvent> SOUND_COOLDOWN_START = SOUNDS.register("cooldown_start", () -> SoundEvent.m_262856_(new ResourceLocation("trovogration", "cooldown_start"), 1.0f));
    public static final RegistryObject<SoundEvent> SOUND_COOLDOWN_END = SOUNDS.register("cooldown_end", () -> SoundEvent.m_262856_(new ResourceLocation("trovogration", "cooldown_end"), 1.0f));

    public static void PlaySoundOnClient(String name) {
        // With a fixed seed of 123, each call starts from the same random state.
        RandomSource random = new LegacyRandomSource(123L);

        // Volume 0.7, pitch 1.0, no looping, delay 0, linear attenuation, not relative. The x, y
        // and z are read from StaticData.player, so that field must be set before this method is
        // called.
        SoundInstance snd = new SimpleSoundInstance(new ResourceLocation("trovogration", name),
                SoundSource.RECORDS, 0.7F, 1.0F, random, false,0,
                SoundInstance.Attenuation.LINEAR, StaticData.player.m_20185_(), StaticData.player.m_20186_(), StaticData.player.m_20189_(),false);

        Minecraft.m_91087_().m_91106_().m_120367_(snd);
    }
}
