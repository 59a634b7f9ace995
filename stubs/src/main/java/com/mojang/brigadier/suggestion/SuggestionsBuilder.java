// Stand-in for Mojang's Brigadier (not its code): collects completions for the input typed from a start index on.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final String remaining;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
        this.remaining = input.substring(start);
    }

    public String getRemainingLowerCase() { return remaining.toLowerCase(Locale.ROOT); }

    /** Adds a text that replaces everything from the start index to the end of the input. */
    public SuggestionsBuilder suggest(String text) {
        result.add(new Suggestion(start, input.length(), text));
        return this;
    }

    public Suggestions build() { return new Suggestions(new ArrayList<>(result)); }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
