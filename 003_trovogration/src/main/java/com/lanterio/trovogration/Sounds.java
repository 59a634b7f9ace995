/*
 * Declares four custom sound events in a deferred register under the trovogration namespace, and
 * plays a named sound for the local client. The events are registered only once SOUNDS is attached
 * to an event bus. PlaySoundOnClient builds its resource location from the name it is given,
 * without going through the RegistryObject fields.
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
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "trovogration");

    public static final RegistryObject<SoundEvent> SOUND_ACTION_NEGATIVE = SOUNDS.register("negative_action", () ->
            new SoundEvent(new ResourceLocation("trovogration", "negative_action")));
    public static final RegistryObject<SoundEvent> SOUND_ACTION_POSITIVE = SOUNDS.register("positive_action", () ->
            new SoundEvent(new ResourceLocation("trovogration", "positive_action")));
    public static final RegistryObject<SoundEvent> SOUND_COOLDOWN_START = SOUNDS.register("cooldown_start", () ->
            new SoundEvent(new ResourceLocation("trovogration", "cooldown_start")));
    public static final RegistryObject<SoundEvent> SOUND_COOLDOWN_END = SOUNDS.register("cooldown_end", () ->
            new SoundEvent(new ResourceLocation("trovogration", "cooldown_end")));

    /**
     * Plays at volume 0.7 and pitch 1 in the RECORDS category, not looping and with linear
     * attenuation, at coordinates read from StaticData.player, so that player must already be set.
     * The random source is recreated with the fixed seed 123 on each call, so a sound with several
     * variants resolves the same way every time.
     */
    public static void PlaySoundOnClient(String name) {
        final RandomSource random = new LegacyRandomSource(123L);
        SoundInstance snd = new SimpleSoundInstance(new ResourceLocation("trovogration", name),
                SoundSource.RECORDS, 0.7f, 1f, random, false, 0, SoundInstance.Attenuation.LINEAR, StaticData.player.m_20185_(), StaticData.player.m_20186_(), StaticData.player.m_20189_(), false);
        Minecraft.m_91087_().m_91106_().m_120367_(snd);
    }
}
