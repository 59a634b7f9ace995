// Stand-in for Minecraft's Tooltip (not Mojang's code): the type of a widget's hover text (none is made).
package net.minecraft.client.gui.components;

public class Tooltip {
}
