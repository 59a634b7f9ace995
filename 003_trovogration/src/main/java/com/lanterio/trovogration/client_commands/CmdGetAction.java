/*
 * Builds the get_action command, which looks up one action by name in Config.ACTIONS_COLLECTION.
 * It sends the action's stored fields to the source as chatcommand.actiondata arguments, or the
 * not-found text when the lookup returns null.
 */
package com.lanterio.trovogration.client_commands;

import com.lanterio.trovogration.Config;
import com.lanterio.trovogration.datastorage.TrovoAction;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.ArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class CmdGetAction {
    public static ArgumentBuilder<CommandSourceStack, ?> register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        return Commands.m_82127_("get_action").then(Commands.m_82129_("command", ActionArgumentType.action())
                .executes((cs) -> {
                    String command = ActionArgumentType.getAction(cs, "command");

                    TrovoAction action = Config.ACTIONS_COLLECTION.getCommandByName(command);
                    // min_day is shown plus one to undo the zero-based storage. A value stored as
                    // 0 is reported as day 1, which matches what add_action accepts.
                    if (action == null)
                        cs.getSource().m_81352_(Component.m_237110_("chatcommand.not_found", command));
                    else
                        cs.getSource().m_81354_(Component.m_237110_("chatcommand.actiondata", command,
                                action.isNegative, action.min_day + 1, action.allowed_dimensions, action.cost,
                                action.spOnly, action.cooldown, action.cooldown_passed, action.commands_list), true);

                    return 0;
                }));
    }
}
