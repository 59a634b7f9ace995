// Stand-in for Minecraft's client object (not Mojang's code): the game directory, the player, the
// font, the sound manager and the open screen, as the stand-in client (stubs.client.StandInClient) sets them.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import stubs.client.Seen;

public class Minecraft {
    private static Minecraft instance;
    /** gameDirectory */
    public File f_91069_;
    /** player */
    public LocalPlayer f_91074_;
    /** font */
    public final Font f_91062_ = new Font();
    public Screen screen;
    public int guiWidth = 427, guiHeight = 240;
    private final SoundManager soundManager = new SoundManager();

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        instance = this;
    }

    /** getInstance() */
    public static Minecraft m_91087_() { return instance; }

    /** getSoundManager() */
    public SoundManager m_91106_() { return soundManager; }

    /** setScreen(Screen): opens a screen at the window's size, or closes the open one with null */
    public void m_91152_(Screen newScreen) {
        screen = newScreen;
        Seen.add("screen", newScreen == null ? "closed" : "opened " + newScreen.getClass().getSimpleName());
        if (newScreen != null) newScreen.init(this, guiWidth, guiHeight);
    }
}
