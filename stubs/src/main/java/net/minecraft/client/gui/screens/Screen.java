// Stand-in for Minecraft's Screen (not Mojang's code): a size, its widgets (drawn in the order added, clicked
// front to back in the same order), the focused widget that gets typed keys, and Escape closing it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable, GuiEventListener {
    protected Minecraft minecraft;
    /** width, height */
    public int f_96543_, f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) { }

    /** Opens at the given size: the widgets are made again by init(). */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        f_96543_ = width;
        f_96544_ = height;
        children.clear();
        renderables.clear();
        focused = null;
        m_7856_();
    }

    /** init(): adds the widgets */
    protected void m_7856_() {}

    /** addRenderableWidget(widget): drawn and taking input */
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        return m_7787_(widget);
    }

    /** addWidget(widget): taking input only (the screen draws it itself) */
    protected <T extends GuiEventListener> T m_7787_(T widget) {
        children.add(widget);
        return widget;
    }

    public List<GuiEventListener> children() { return children; }

    public GuiEventListener getFocused() { return focused; }

    public void setFocused(GuiEventListener listener) {
        if (focused != null && focused != listener) focused.setFocused(false);
        focused = listener;
        if (listener != null) listener.setFocused(true);
    }

    /** render(): the renderable widgets, in the order added (each skips itself when hidden) */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : renderables) r.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** mouseClicked(): the first widget that takes the click gets the focus; a click on nothing clears it */
    @Override
    public boolean m_6375_(double x, double y, int button) {
        for (GuiEventListener child : children)
            if (child.m_6375_(x, y, button)) {
                setFocused(child);
                return true;
            }
        setFocused(null);
        return false;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double delta) {
        for (GuiEventListener child : children)
            if (child.isMouseOver(x, y) && child.mouseScrolled(x, y, delta)) return true;
        return false;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (key == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char c, int modifiers) { return focused != null && focused.charTyped(c, modifiers); }

    public boolean shouldCloseOnEsc() { return true; }

    /** Closes this screen. */
    public void onClose() { (minecraft != null ? minecraft : Minecraft.m_91087_()).m_91152_(null); }
}
