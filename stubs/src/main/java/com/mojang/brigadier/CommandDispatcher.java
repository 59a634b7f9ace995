// Stand-in for Mojang's Brigadier (not its code): holds the command tree; parses, runs and completes command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    /** Adds the command to the tree (merging with an existing one of the same name) and returns its node. */
    @SuppressWarnings("unchecked")
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node that is now in the tree, which is the existing node when a command of
        // the same name was merged. Brigadier instead returns the newly built node.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parse(input, source);
        StringReader reader = parse.getReader();
        Command<S> command = parse.getContext().getCommand();
        if (reader.canRead()) {
            if (parse.getError() != null) throw parse.getError();
            boolean blank = reader.getRemaining().isBlank();
            if (!blank || command != null) {
                String why = parse.lastNode == root ? "Unknown command" : blank ? "Unexpected trailing whitespace" : "Unexpected extra argument";
                throw new CommandSyntaxException(why, reader.getString(), reader.getCursor());
            }
        }
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", reader.getString(), reader.getCursor());
        }
        return command.run(parse.getContext());
    }

    /** Matches as much of the input as possible; nodes are separated by one space. */
    public ParseResults<S> parse(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source, input);
        return parseNodes(root, null, context, 0, new StringReader(input), context);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, CommandNode<S> parent, CommandContext<S> parentContext,
                                       int start, StringReader reader, CommandContext<S> context) {
        int end = reader.getCursor();
        boolean isRoot = node == root;
        CommandSyntaxException error = null;
        if (isRoot ? reader.canRead() : reader.canRead(2)) {
            int childStart = isRoot ? end : end + 1;
            ParseResults<S> best = null;
            boolean errorFromLiteral = false;
            // Every literal child is tried, then every argument child, even after a literal has
            // matched the next word. Brigadier tries only that matching literal in such a case,
            // and only the arguments otherwise. No child's requirement is checked here, unlike
            // Brigadier, which skips nodes the source may not use.
            for (CommandNode<S> child : literalsFirst(node)) {
                boolean literal = child instanceof LiteralCommandNode;
                StringReader r = new StringReader(reader);
                r.setCursor(childStart);
                CommandContext<S> c = context.copy();
                try {
                    child.parse(r, c);
                    if (r.canRead() && r.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                                r.getString(), r.getCursor());
                    }
                } catch (CommandSyntaxException e) {
                    if (error == null || (errorFromLiteral && !literal)) {
                        error = e;
                        errorFromLiteral = literal;
                    }
                    continue;
                }
                c.setCommand(child.getCommand());
                ParseResults<S> result = parseNodes(child, node, context, childStart, r, c);
                if (result.getError() == null && !result.getReader().canRead()) return result;
                if (best == null || result.getReader().getCursor() > best.getReader().getCursor()) best = result;
            }
            if (best != null) return best;
        }
        return new ParseResults<>(context, reader, error, node, parent, parentContext, start, end);
    }

    private static <S> List<CommandNode<S>> literalsFirst(CommandNode<S> node) {
        List<CommandNode<S>> list = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) if (child instanceof LiteralCommandNode) list.add(child);
        for (CommandNode<S> child : node.getChildren()) if (!(child instanceof LiteralCommandNode)) list.add(child);
        return list;
    }

    /**
     * Suggestions for the end of the parsed input: for the word being typed (the text after the last space),
     * asks every child of the node before it: literals by prefix, arguments through their type's listSuggestions.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        CommandNode<S> parent;
        CommandContext<S> context;
        int start;
        if (parse.lastNode != root && parse.lastEnd == input.length()) {
            parent = parse.lastParent;  // the last word is fully typed: offer it and its alternatives
            context = parse.parentContext;
            start = parse.lastStart;
        } else {
            parent = parse.lastNode;
            context = parse.getContext();
            start = parent == root ? 0 : parse.lastEnd + 1;
        }
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            futures.add(child.listSuggestions(context, new SuggestionsBuilder(input, start)));
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(done -> {
            List<Suggestion> list = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (CompletableFuture<Suggestions> f : futures) {
                // Merged completions keep the children's order and drop repeated texts, without
                // the case-insensitive sort that Brigadier applies when merging.
                for (Suggestion s : f.join().getList()) if (seen.add(s.getText())) list.add(s);
            }
            return new Suggestions(list);
        });
    }
}
