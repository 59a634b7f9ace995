// Stand-in for Forge's Dist (not Forge's code): which side code runs on.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
