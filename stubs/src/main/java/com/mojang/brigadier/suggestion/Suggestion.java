// Stand-in for Mojang's Brigadier (not its code): one completion text and the part of the input it replaces.
package com.mojang.brigadier.suggestion;

public class Suggestion {
    private final int start;
    private final int end;
    private final String text;

    public Suggestion(int start, int end, String text) { this.start = start; this.end = end; this.text = text; }

    public String getText() { return text; }

    /** First input index replaced by the text. */
    public int getStart() { return start; }

    /** Input index just after the replaced part (the end of the input). */
    public int getEnd() { return end; }

    /** The input with this suggestion filled in. */
    public String apply(String input) { return input.substring(0, start) + text + input.substring(end); }

    @Override
    public String toString() { return text; }
}
