// Stand-in for a Forge registry (not Forge's code): takes registered objects and keeps none (nothing looks one up).
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<T> {
    public void register(ResourceLocation name, T value) { }
}
