// Stand-in for Mojang's InputConstants (not Mojang's code): the kind of input a key mapping listens to.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM }
}
