// Stand-in for Minecraft's MutableComponent (not Mojang's code): literal or translatable text plus a Style; translation happens in getString().
package net.minecraft.network.chat;

import net.minecraft.client.resources.language.I18n;

import java.util.Arrays;

/**
 * Holds either a literal text or a translation key with its args, plus a style, and looks the key
 * up only when getString is called; unlike Minecraft's MutableComponent it keeps no sibling
 * components, so nothing can be appended.
 */
public class MutableComponent implements Component {
    private final String literal;   // null for translatable
    private final String key;       // null for literal
    private final Object[] args;
    private Style style = Style.f_131099_;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** setStyle(Style) */
    public MutableComponent m_6270_(Style style) {
        this.style = style == null ? Style.f_131099_ : style;
        return this;
    }

    @Override public Style getStyle() { return style; }

    @Override
    public String getString() {
        if (key == null) return literal;
        String pattern = I18n.getPattern(key);
        String out = format(pattern, args);
        return out == null ? pattern : out;  // a bad pattern shows as it is
    }

    /** Fills %s, %N$s (1-based) and %%; returns null if the pattern has another %-code or refers to a missing arg. */
    static String format(String pattern, Object[] args) {
        StringBuilder sb = new StringBuilder();
        int next = 0, n = pattern.length();
        for (int i = 0; i < n; i++) {
            char c = pattern.charAt(i);
            if (c != '%') { sb.append(c); continue; }
            int j = i + 1;
            while (j < n && Character.isDigit(pattern.charAt(j))) j++;
            Integer index = null;
            if (j > i + 1 && j < n && pattern.charAt(j) == '$') { index = Integer.parseInt(pattern.substring(i + 1, j)) - 1; j++; }
            else j = i + 1;
            if (j < n && !Character.isLetter(pattern.charAt(j)) && pattern.charAt(j) != '%') { sb.append(c); continue; } // lone '%'
            char conv = j < n ? pattern.charAt(j) : 0;
            if (conv == '%') sb.append('%');
            else if (conv == 's') {
                int a = index != null ? index : next++;
                if (a < 0 || a >= args.length) return null;
                Object arg = args[a];
                sb.append(arg instanceof Component ? ((Component) arg).getString() : String.valueOf(arg));
            } else return null;
            i = j;
        }
        return sb.toString();
    }

    @Override public String toString() { return getString(); }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MutableComponent)) return false;
        MutableComponent m = (MutableComponent) o;
        return java.util.Objects.equals(literal, m.literal) && java.util.Objects.equals(key, m.key)
                && Arrays.equals(args, m.args) && style.equals(m.style);
    }

    @Override public int hashCode() { return java.util.Objects.hash(literal, key, Arrays.hashCode(args), style); }
}
