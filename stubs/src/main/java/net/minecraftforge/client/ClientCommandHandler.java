// Stand-in for Forge's ClientCommandHandler (not Forge's code): runs a command line (no leading slash) through
// the client command dispatcher that the stand-in client filled through RegisterClientCommandsEvent; the
// stand-in client runs typed client commands through it too.
package net.minecraftforge.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import stubs.client.Seen;

public class ClientCommandHandler {
    public static CommandDispatcher<CommandSourceStack> dispatcher;

    public static boolean runCommand(String command) {
        try {
            dispatcher.execute(command, new CommandSourceStack());
            return true;
        } catch (CommandSyntaxException e) {
            Seen.add("chat", "(red) " + e.getMessage());
            return false;
        } catch (RuntimeException e) {
            // as the game does for a command that throws
            Seen.add("chat", "(red) An unexpected error occurred trying to execute that command: " + e);
            return false;
        }
    }
}
