// Stand-in for Forge's KeyModifier (not Forge's code): the modifier key held with a key mapping's key.
package net.minecraftforge.client.settings;

public enum KeyModifier { CONTROL, SHIFT, ALT, NONE }
