/*
 * Builds the set_reward command, which takes a non-negative integer, writes it into the bank field
 * of Config.ACTIONS_COLLECTION and then sends the chatcommand.rewardset text to the source.
 */
package com.lanterio.trovogration.client_commands;

import com.lanterio.trovogration.Config;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class CmdBank {
    public static ArgumentBuilder<CommandSourceStack, ?> register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        return Commands.m_82127_("set_reward").then(Commands.m_82129_("reward", IntegerArgumentType.integer(0))
                .executes((cs) -> {
                    int reward = IntegerArgumentType.getInteger(cs, "reward");

                    // The value replaces the field rather than adding to it, so set_reward 0
                    // leaves the bank at zero.
                    Config.ACTIONS_COLLECTION.bank = reward;
                    cs.getSource().m_81354_(Component.m_237115_("chatcommand.rewardset"), true);

                    return 0;
                }));
    }
}
