// Stand-in for Minecraft's CommandSourceStack (not Mojang's code): a client command's source; its feedback goes to chat.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import stubs.client.Seen;

public class CommandSourceStack {
    /** sendSuccess(Supplier<Component>, boolean) (1.20) */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) { Seen.add("chat", message.get().getString()); }

    /** sendSuccess(Component, boolean) (1.19) */
    public void m_81354_(Component message, boolean allowLogging) { Seen.add("chat", message.getString()); }

    /** sendFailure(Component): shown in red */
    public void m_81352_(Component message) { Seen.add("chat", "(red) " + message.getString()); }
}
