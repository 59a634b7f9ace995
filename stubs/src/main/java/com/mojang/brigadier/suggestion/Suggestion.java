// Stand-in for Mojang's Brigadier (not its code): one completion text (the part of the input it replaces is not kept).
package com.mojang.brigadier.suggestion;

public class Suggestion {
    private final String text;

    public Suggestion(int start, int end, String text) { this.text = text; }

    public String getText() { return text; }

    @Override
    public String toString() { return text; }
}
