/*
 * Defines set_heat. It takes a non-negative integer and assigns it to
 * Config.ACTIONS_COLLECTION.accumulatedHeat, replacing whatever value had built up, then confirms
 * with the heatset message.
 */
package com.lanterio.trovogration.client_commands;

import com.lanterio.trovogration.Config;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class CmdHeat {

    public static ArgumentBuilder<CommandSourceStack, ?> register(CommandDispatcher<CommandSourceStack> dispatcher) {
        return Commands.m_82127_("set_heat")
                .then(Commands.m_82129_("heat", IntegerArgumentType.integer(0))
                        .executes((cs) -> {
                            int heat = IntegerArgumentType.getInteger(cs, "heat");
                            // Setting 0 resets the accumulated heat. Negative numbers never get
                            // here, because integer(0) rejects them during parsing.
                            Config.ACTIONS_COLLECTION.accumulatedHeat = heat;

                            cs.getSource().m_288197_(() -> Component.m_237115_("chatcommand.heatset"), true);
                            return 0;
                        }));
    }
}
