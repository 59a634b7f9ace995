/*
 * Registers the safe command, which calls SetSafeZone on Config.SAFE_POINT with the local player.
 * Three checks run first, in order, and any one of them stops the command: the mod is disabled, no
 * platform is connected, or a common cooldown is active.
 */
package com.lanterio.trovogration.client_commands;

import com.lanterio.trovogration.Config;
import com.lanterio.trovogration.TrovoGration;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.ArgumentBuilder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class CmdSafe {
    public static ArgumentBuilder<CommandSourceStack, ?> register(CommandDispatcher<CommandSourceStack> dispatcher) {
        return Commands.m_82127_("safe")
                .executes(cs -> {
                    // When the mod is disabled, the command returns without any message.
                    if(!Config.ENABLE_MOD.get()) return 0;
                    // This condition holds only when all three platforms are either absent or not
                    // connected. A single connected client is enough to continue.
                    if ((TrovoGration.HTTPSERVER.trovo == null || !TrovoGration.HTTPSERVER.trovo.isConnected)
                            && (TrovoGration.HTTPSERVER.twitch == null || !TrovoGration.HTTPSERVER.twitch.isConnected)
                            && (TrovoGration.HTTPSERVER.goodgame == null || !TrovoGration.HTTPSERVER.goodgame.isConnected)) {
                        cs.getSource().m_288197_(() -> Component.m_237115_("commands.notenabled"), true);
                        return 0;
                    }
                    // Any positive commonCooldown blocks the command and reports the cooldown
                    // status instead.
                    if (Config.ACTIONS_COLLECTION.commonCooldown > 0) {
                        cs.getSource().m_288197_(() -> Component.m_237115_("status.safe_cooldown"), true);
                        return 0;
                    }
                    // The player is taken from the client instance, not from the command source.
                    LocalPlayer player = Minecraft.m_91087_().f_91074_;
                    Config.SAFE_POINT.SetSafeZone(player);
                    cs.getSource().m_288197_(() -> Component.m_237115_("status.safe_start"), true);
                    return 0;
                });
    }
}
