// Stand-in for Mojang's Brigadier (not its code): the list of completions for a partly typed command line.
package com.mojang.brigadier.suggestion;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final List<Suggestion> suggestions;

    public Suggestions(List<Suggestion> suggestions) { this.suggestions = Collections.unmodifiableList(suggestions); }

    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(new Suggestions(Collections.emptyList())); }

    public List<Suggestion> getList() { return suggestions; }

    @Override
    public String toString() { return suggestions.toString(); }
}
