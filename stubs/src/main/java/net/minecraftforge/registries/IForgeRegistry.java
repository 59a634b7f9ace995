// Stand-in for a Forge registry (not Forge's code): names to registered objects.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    public void register(ResourceLocation name, T value) { entries.put(name, value); }

    public T getValue(ResourceLocation name) { return entries.get(name); }

    public boolean containsKey(ResourceLocation name) { return entries.containsKey(name); }
}
