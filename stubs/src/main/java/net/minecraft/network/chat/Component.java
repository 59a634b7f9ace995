// Stand-in for Minecraft's Component (not Mojang's code): a chat text, literal or translatable (resolved from the lang file when read).
package net.minecraft.network.chat;

public interface Component {
    /** The plain text (translations resolved, args formatted; § codes left in). */
    String getString();

    Style getStyle();

    /** literal(String) */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** translatable(String key) */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable(String key, Object... args); Component args render as their getString(). */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args == null ? new Object[0] : args.clone());
    }
}
