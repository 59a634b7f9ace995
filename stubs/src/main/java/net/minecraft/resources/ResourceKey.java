// Stand-in for Minecraft's ResourceKey (not Mojang's code): names a registry entry such as a dimension.
package net.minecraft.resources;

public class ResourceKey<T> {
    private final ResourceLocation location;

    /**
     * This key has no equals and is not interned, so two keys for one location compare unequal,
     * unlike the game's.
     */
    public ResourceKey(ResourceLocation location) { this.location = location; }

    /** location() */
    public ResourceLocation m_135782_() { return location; }
}
