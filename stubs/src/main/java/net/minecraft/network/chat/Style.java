// Stand-in for Minecraft's Style (not Mojang's code): an immutable text style holding only a colour.
package net.minecraft.network.chat;

import java.util.Objects;

public final class Style {
    /** Style.EMPTY */
    public static final Style f_131099_ = new Style(null);

    private final TextColor color;

    private Style(TextColor color) { this.color = color; }

    /** withColor(TextColor) */
    public Style m_131148_(TextColor color) { return new Style(color); }

    /** The colour, or null if none. */
    public TextColor getColor() { return color; }

    @Override public boolean equals(Object o) { return o instanceof Style && Objects.equals(color, ((Style) o).color); }

    @Override public int hashCode() { return Objects.hashCode(color); }

    @Override public String toString() { return color == null ? "Style{}" : "Style{color=" + color + "}"; }
}
