// Stand-in for Mojang's Brigadier (not its code): a tree node holding a named argument parsed by its ArgumentType.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command) {
        super(command);
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() { return name; }

    @Override
    public String getUsageText() { return "<" + name + ">"; }

    @Override
    public void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        // Only the parsed value is stored, with no text range or node record, unlike Brigadier,
        // which keeps a ParsedArgument with its range.
        context.putArgument(name, type.parse(reader));
    }

    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return type.listSuggestions(context, builder);
    }
}
