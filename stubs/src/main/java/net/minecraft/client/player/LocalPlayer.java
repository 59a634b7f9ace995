// Stand-in for Minecraft's LocalPlayer (not Mojang's code): position, level, game mode and death as the
// stand-in client sets them; its chat lines and commands are shown and recorded.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import stubs.client.Seen;

public class LocalPlayer {
    public double x, y = 64, z;
    public boolean creative;
    public boolean dead;
    /** Entity.level (1.19) */
    public ClientLevel f_19853_;
    /** connection (1.20) */
    public final ClientPacketListener f_108617_ = new ClientPacketListener();

    public LocalPlayer(ClientLevel level) { this.f_19853_ = level; }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    /** level() (1.20) */
    public ClientLevel m_9236_() { return f_19853_; }

    /** isCreative() */
    public boolean m_7500_() { return creative; }

    /** isDeadOrDying() */
    public boolean m_21224_() { return dead; }

    /** sendSystemMessage(Component): a line in the player's chat */
    public void m_213846_(Component message) { Seen.add("chat", message.getString()); }

    /** commandUnsigned(String): runs a game command as the player (1.19) */
    public boolean m_242614_(String command) {
        Seen.add("command", "/" + command);
        return true;
    }
}
