// Stand-in for Mojang's Brigadier (not its code): the source and parsed argument values handed to a command.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

import java.lang.invoke.MethodType;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;
    private Command<S> command;

    public CommandContext(S source, String input) { this(source, new LinkedHashMap<>(), null); }

    private CommandContext(S source, Map<String, Object> arguments, Command<S> command) {
        this.source = source;
        this.arguments = arguments;
        this.command = command;
    }

    public CommandContext<S> copy() { return new CommandContext<>(source, new LinkedHashMap<>(arguments), command); }

    public S getSource() { return source; }

    public Command<S> getCommand() { return command; }

    public void setCommand(Command<S> command) { this.command = command; }

    public void putArgument(String name, Object value) { arguments.put(name, value); }

    /** The parsed value of the named argument; IllegalArgumentException if there is none or it is not a clazz. */
    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Object value = arguments.get(name);
        Class<?> boxed = MethodType.methodType(clazz).wrap().returnType();
        if (!boxed.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is a " + value.getClass().getSimpleName() + ", not a " + clazz.getSimpleName());
        }
        @SuppressWarnings("unchecked") V result = (V) value;
        return result;
    }
}
