/*
 * Defines the gui command. Each time it runs, it passes a new CommandScreen to
 * Minecraft.m_91087_().m_91152_. It takes no arguments and makes no check on mod or connection
 * state.
 */
package com.lanterio.trovogration.client_commands;

import com.lanterio.trovogration.gui.CommandScreen;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.ArgumentBuilder;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

public class CmdGui {

    public static ArgumentBuilder<CommandSourceStack, ?> register(CommandDispatcher<CommandSourceStack> dispatcher) {
        return Commands.m_82127_("gui")
                    .executes((cs) -> {
                        Minecraft.m_91087_().m_91152_(new CommandScreen());

                        return 0;
                    });
    }
}
