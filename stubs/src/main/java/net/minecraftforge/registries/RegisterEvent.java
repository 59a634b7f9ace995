// Stand-in for Forge's RegisterEvent (not Forge's code): posted on each mod's bus while registries are filled.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
