// Stand-in for Minecraft's ClientPacketListener (not Mojang's code): sends the player's commands to the (stand-in) server.
package net.minecraft.client.multiplayer;

import stubs.client.Seen;

public class ClientPacketListener {
    /** sendCommand(String): a command without its leading slash, run as the player (1.20) */
    public void m_246623_(String command) { Seen.add("command", "/" + command); }
}
