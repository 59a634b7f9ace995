/*
 * Builds the argument-less days command. When the mod is disabled it returns at once with no
 * message. Otherwise it sends StaticData.DaysSurvived as chatcommand.days if either the Trovo or
 * the Twitch client on TrovoGration.HTTPSERVER is present and connected, and commands.notenabled
 * if neither is.
 */
package com.lanterio.trovogration.client_commands;

import com.lanterio.trovogration.Config;
import com.lanterio.trovogration.TrovoGration;
import com.lanterio.trovogration.connection.StaticData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.ArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class CmdGetDaysSurvived {
    public static ArgumentBuilder<CommandSourceStack, ?> register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        return Commands.m_82127_("days")
                .executes((cs) -> {
                    if (!Config.ENABLE_MOD.get()) {
                        return 0;
                    }
                    // Each client is checked for null before isConnected is read, so a platform
                    // that was never set up counts as not connected.
                    if ((TrovoGration.HTTPSERVER.trovo != null && TrovoGration.HTTPSERVER.trovo.isConnected) || (TrovoGration.HTTPSERVER.twitch != null && TrovoGration.HTTPSERVER.twitch.isConnected)) {
                        cs.getSource().m_81354_(Component.m_237110_("chatcommand.days", StaticData.DaysSurvived), true);
                    } else {
                        cs.getSource().m_81354_(Component.m_237115_("commands.notenabled"), true);
                    }
                    return 0;
                });
    }
}
