// Stand-in for Forge's RegistryObject (not Forge's code): the handle a DeferredRegister hands back (nothing reads it).
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> {
    RegistryObject(ResourceLocation name, IForgeRegistry<? super T> registry) { }
}
