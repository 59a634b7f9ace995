/*
 * Brigadier argument type for an action name: parsing reads one plain or quoted string, and tab
 * completion offers the names from Config.ACTIONS_COLLECTION.getAllActionCommands() that start
 * with what has been typed. Commands that target an existing action declare the argument with
 * action() and read it back with getAction().
 */
package com.lanterio.trovogration.client_commands;

import com.lanterio.trovogration.Config;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;

public class ActionArgumentType implements ArgumentType<String> {
    private static Collection<String> EXAMPLES = Arrays.asList(
            "zombie",
            "skeleton"
    );

    public static ActionArgumentType action() {
        return new ActionArgumentType();
    }

    public static String getAction(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        return reader.readString();
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(final CommandContext<S> context, final SuggestionsBuilder builder) {
        // Each stored name is compared with the lowercased remaining input, but the name itself is
        // not lowercased. With nothing typed every name is offered, while after typing z a name
        // such as Zombie is not.
        for (String action : Config.ACTIONS_COLLECTION.getAllActionCommands()) {
            String remLC = builder.getRemainingLowerCase();
            if (action.startsWith(remLC))
                builder.suggest(action);
        }
        return builder.buildFuture();
    }

    @Override
    public Collection<String> getExamples() {
        return EXAMPLES;
    }
}
