// Stand-in for Minecraft's TextColor (not Mojang's code): a 24-bit RGB text colour.
package net.minecraft.network.chat;

public final class TextColor {
    private final int value;

    private TextColor(int value) { this.value = value & 0xFFFFFF; }

    /** fromRgb(int) */
    public static TextColor m_131266_(int rgb) { return new TextColor(rgb); }

    public int getValue() { return value; }

    @Override public boolean equals(Object o) { return o instanceof TextColor && ((TextColor) o).value == value; }

    @Override public int hashCode() { return value; }

    @Override public String toString() { return String.format("#%06X", value); }
}
