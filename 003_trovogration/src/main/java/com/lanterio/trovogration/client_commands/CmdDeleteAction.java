/*
 * Builds the remove_action command, which takes an action name completed from the stored actions,
 * followed by a required boolean confirmation. The name is passed to
 * Config.ACTIONS_COLLECTION.removeActionCommand only when that flag is true, and the boolean
 * result selects the not-found or the removed text.
 */
package com.lanterio.trovogration.client_commands;

import com.lanterio.trovogration.Config;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class CmdDeleteAction {
    public static ArgumentBuilder<CommandSourceStack, ?> register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        return Commands.m_82127_("remove_action").then(Commands.m_82129_("command", ActionArgumentType.action())
                    .then(Commands.m_82129_("really", BoolArgumentType.bool())
                .executes((cs) -> {
                    boolean really = BoolArgumentType.getBool(cs, "really");
                    // With really set to false the command does nothing and sends no message, so a
                    // mistyped confirmation leaves the action in place.
                    if(!really) return 0;

                    String command = ActionArgumentType.getAction(cs, "command");

                    if(!Config.ACTIONS_COLLECTION.removeActionCommand(command))
                        cs.getSource().m_81352_(Component.m_237110_("chatcommand.not_found", command));
                    else
                        cs.getSource().m_81354_(Component.m_237110_("chatcommand.removeok", command), true);

                    return 0;
                })));
    }
}
