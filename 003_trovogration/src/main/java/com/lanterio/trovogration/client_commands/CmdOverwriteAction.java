/*
 * Builds the overwrite_action command, which edits an existing action. The current name is
 * completed from the stored actions, and then a new name and the same seven settings as add_action
 * follow; all are required because only the last node executes. The executor shifts min_day down
 * by one and calls Config.ACTIONS_COLLECTION.editActionCommand with the old and new names. A false
 * result is reported as not found; otherwise chatcommand.editok is sent.
 */
package com.lanterio.trovogration.client_commands;

import com.lanterio.trovogration.Config;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class CmdOverwriteAction {
    public static ArgumentBuilder<CommandSourceStack, ?> register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        return Commands.m_82127_("overwrite_action").then(Commands.m_82129_("command", ActionArgumentType.action())
                .then(Commands.m_82129_("new_command", StringArgumentType.word())
                .then(Commands.m_82129_("negative", BoolArgumentType.bool())
                .then(Commands.m_82129_("min_day", IntegerArgumentType.integer(1))
                .then(Commands.m_82129_("dimensions", StringArgumentType.string())
                .then(Commands.m_82129_("price", IntegerArgumentType.integer(0))
                .then(Commands.m_82129_("spOnly", BoolArgumentType.bool())
                .then(Commands.m_82129_("cooldown", IntegerArgumentType.integer(0))
                .then(Commands.m_82129_("commands", StringArgumentType.string())
                .executes((cs) -> {
                    String command = ActionArgumentType.getAction(cs, "command");
                    // new_command is read as a single unquoted word, whereas the old name comes
                    // through readString and may be given in quotes.
                    String newCommand = StringArgumentType.getString(cs, "new_command");
                    boolean isNegative = BoolArgumentType.getBool(cs, "negative");
                    // stored zero-based, entered one-based
                    int min_day = IntegerArgumentType.getInteger(cs, "min_day") - 1;
                    String dimension_list = StringArgumentType.getString(cs, "dimensions");
                    int price = IntegerArgumentType.getInteger(cs, "price");
                    boolean spOnly = BoolArgumentType.getBool(cs, "spOnly");
                    int cooldown = IntegerArgumentType.getInteger(cs, "cooldown");
                    String commands = StringArgumentType.getString(cs, "commands");

                    // An entered min_day of 5 reaches editActionCommand as 4. The confirmation
                    // names the old command, not newCommand.
                    if(!Config.ACTIONS_COLLECTION.editActionCommand(command, newCommand, isNegative, min_day, dimension_list, price, spOnly, cooldown, commands))
                        cs.getSource().m_81352_(Component.m_237110_("chatcommand.not_found", command));
                    else
                        cs.getSource().m_81354_(Component.m_237110_("chatcommand.editok", command), true);
                    return 0;
                }))))))))));
    }
}
