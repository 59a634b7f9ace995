// Stand-in for Mojang's Brigadier (not its code): an int argument with optional lower and upper bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * getExamples is not overridden, so it gives an empty list, unlike Brigadier, which lists sample
 * numbers.
 */
public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) { this.minimum = minimum; this.maximum = maximum; }

    public static IntegerArgumentType integer(int min) { return integer(min, Integer.MAX_VALUE); }
    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int value = reader.readInt();
        String problem = value < minimum ? "Integer must not be less than " + minimum
                : value > maximum ? "Integer must not be more than " + maximum : null;
        if (problem != null) {
            reader.setCursor(start);
            throw new CommandSyntaxException(problem + ", found " + value, reader.getString(), start);
        }
        return value;
    }
}
