/*
 * Registers a client "rollback" command that takes a history entry argument. It drops everything
 * up to the first colon and looks the rest up in the history. On a match it refunds that entry,
 * then reports the viewer's current SP and RP points both to Trovo chat and to the command source.
 */
package com.lanterio.trovogration.client_commands;

import com.lanterio.trovogration.TrovoGration;
import com.lanterio.trovogration.connection.TrovoClient;
import com.lanterio.trovogration.datastorage.History;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.ArgumentBuilder;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class CmdRollbackAction {

    public static ArgumentBuilder<CommandSourceStack, ?> register(CommandDispatcher<CommandSourceStack> dispatcher) {
        return Commands.m_82127_("rollback")
                .then(Commands.m_82129_("entry", HistoryEntryArgumentType.entry())
                        .executes(cs -> {
                            String entry = HistoryEntryArgumentType.getEntry(cs, "entry");
                            // If there is no colon, indexOf returns -1, so the +1 gives 0 and the
                            // whole string is kept. For example, "3:abc" becomes "abc".
                            entry = entry.substring(entry.indexOf(':') + 1);
                            int idx = TrovoGration.history.findEntry(entry);
                            if(idx != -1) {
                                History.HistoryEntry hEntry = TrovoGration.history.history.get(idx);
                                TrovoGration.history.refundEntry(idx);
                                // The points are read after refundEntry, so the message shows the
                                // balances after the refund.
                                long rp = TrovoGration.viewersDB.getRPPoints(hEntry.nickname);
                                long sp = TrovoGration.viewersDB.getSPPoints(hEntry.nickname);
                                TrovoClient.sendMessageToChat(I18n.m_118938_("commands.rollback", hEntry.nickname, sp, rp));
                                cs.getSource().m_288197_(() -> Component.m_237110_("commands.rollback", hEntry.nickname, sp, rp), true);
                            }
                            // Always returns 0. An entry that is not found produces no message.
                            return 0;
                        })
                );
    }
}
