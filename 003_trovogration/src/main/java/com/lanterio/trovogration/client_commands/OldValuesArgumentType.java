/*
 * Brigadier argument type that parses one plain or quoted string and offers a single fixed
 * suggestion. That suggestion is the default value given through oldvalue() or the constructor.
 */
package com.lanterio.trovogration.client_commands;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;

public class OldValuesArgumentType implements ArgumentType<String> {
    private static Collection<String> EXAMPLES = Arrays.asList(
            "minecraft:the_nether",
            "/summon"
    );

    /**
     * The default value is set once per argument instance, and listSuggestions reads it on every
     * completion request.
     */
    private String default_value;

    public OldValuesArgumentType(String default_value) {
        this.default_value = default_value;
    }

    public static OldValuesArgumentType oldvalue(String default_value) {
        return new OldValuesArgumentType(default_value);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        return reader.readString();
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(final CommandContext<S> context, final SuggestionsBuilder builder) {
            String remLC = builder.getRemainingLowerCase();
            // Only the typed text is lowercased, so a default containing capitals, such as
            // /Summon, is offered only while nothing has been typed.
            if (default_value.startsWith(remLC))
                builder.suggest(default_value);
        return builder.buildFuture();
    }

    @Override
    public Collection<String> getExamples() {
        return EXAMPLES;
    }
}
