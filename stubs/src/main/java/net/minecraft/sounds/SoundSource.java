// Stand-in for Minecraft's SoundSource (not Mojang's code): the volume category of a sound.
package net.minecraft.sounds;

public enum SoundSource { RECORDS }
