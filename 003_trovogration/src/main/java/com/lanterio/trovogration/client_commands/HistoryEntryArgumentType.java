/*
 * Brigadier argument type for picking a history entry. Parsing reads one plain or quoted string.
 * Suggestions list every entry of TrovoGration.history newest first, each as a quoted number:text
 * string whose zero-padded number counts from 1 for the newest. The rollback command strips that
 * prefix again before it looks the entry up.
 */
package com.lanterio.trovogration.client_commands;

import com.lanterio.trovogration.TrovoGration;
import com.lanterio.trovogration.datastorage.History;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class HistoryEntryArgumentType implements ArgumentType<String> {
    private static Collection<String> EXAMPLES = Arrays.asList(
            "zombie",
            "skeleton"
    );

    public static HistoryEntryArgumentType entry() {
        return new HistoryEntryArgumentType();
    }

    public static String getEntry(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        return reader.readString();
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(final CommandContext<S> context, final SuggestionsBuilder builder) {
        int count = TrovoGration.history.history.size();
        // zero-padded numbering as wide as the entry count
        String pattern = "";
        // The pattern holds as many zeros as the count has digits, so 12 entries give 00 and the
        // numbers print as 01 to 12.
        for(int i = 0; i < String.valueOf(count).length(); i++) pattern+="0";

        // newest entries first
        for(int i = count - 1; i >= 0; i--) {
            History.HistoryEntry entry = TrovoGration.history.history.get(i);
            String remLC = builder.getRemainingLowerCase();
            DecimalFormat historyNum = new DecimalFormat(pattern);
            // Index i maps to number count - i, so with 12 entries the last element gets 01 and
            // the first gets 12. The surrounding quotes let readString take entry text that
            // contains spaces.
            String suggestion = "\""+historyNum.format((count - i)) + ":" + entry.toString()+"\"";
            if (suggestion.toLowerCase(Locale.ROOT).startsWith(remLC))
                builder.suggest(suggestion);
        }
        return builder.buildFuture();
    }

    @Override
    public Collection<String> getExamples() {
        return EXAMPLES;
    }
}
