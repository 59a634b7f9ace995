// Stand-in for Mojang's Brigadier (not its code): how far a command line parsed, for execution and completion.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class ParseResults<S> {
    private final CommandContext<S> context;
    private final StringReader reader;
    private final CommandSyntaxException error;
    // the deepest node matched (the root if none), the node above it, the context before it, and its text range
    final CommandNode<S> lastNode;
    final CommandNode<S> lastParent;
    final CommandContext<S> parentContext;
    final int lastStart;
    final int lastEnd;

    ParseResults(CommandContext<S> context, StringReader reader, CommandSyntaxException error, CommandNode<S> lastNode,
                 CommandNode<S> lastParent, CommandContext<S> parentContext, int lastStart, int lastEnd) {
        this.context = context;
        this.reader = reader;
        this.error = error;
        this.lastNode = lastNode;
        this.lastParent = lastParent;
        this.parentContext = parentContext;
        this.lastStart = lastStart;
        this.lastEnd = lastEnd;
    }

    /** Arguments parsed so far and the command of the last matched node (null if it has none). */
    public CommandContext<S> getContext() { return context; }

    /** The input, with the cursor where parsing stopped (canRead() is false when all of it was matched). */
    public StringReader getReader() { return reader; }

    /** Why the next part of the input could not be parsed, or null. */
    public CommandSyntaxException getError() { return error; }
}
