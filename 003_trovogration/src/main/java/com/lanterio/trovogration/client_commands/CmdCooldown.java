/*
 * Builds the set_cooldown command, which takes a non-negative integer, stores it in the
 * commonCooldown field of Config.ACTIONS_COLLECTION and confirms with chatcommand.cooldownset.
 */
package com.lanterio.trovogration.client_commands;

import com.lanterio.trovogration.Config;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class CmdCooldown {
    public static ArgumentBuilder<CommandSourceStack, ?> register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        return Commands.m_82127_("set_cooldown").then(Commands.m_82129_("cooldown", IntegerArgumentType.integer(0))
                .executes((cs) -> {
                    int cooldown = IntegerArgumentType.getInteger(cs, "cooldown");

                    // The safe command reads this same field and refuses while it is above zero,
                    // so set_cooldown 0 lets safe run at once.
                    Config.ACTIONS_COLLECTION.commonCooldown = cooldown;
                    cs.getSource().m_81354_(Component.m_237115_("chatcommand.cooldownset"), true);

                    return 0;
                }));
    }
}
