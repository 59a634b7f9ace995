// Stand-in for Minecraft's GuiEventListener (not Mojang's code): what a screen passes its mouse and key input to.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** mouseClicked(x, y, button): true when this listener took the click */
    default boolean m_6375_(double x, double y, int button) { return false; }

    default boolean mouseScrolled(double x, double y, double delta) { return false; }

    /** A key (GLFW key code) pressed while this listener has the focus. */
    default boolean keyPressed(int key, int scanCode, int modifiers) { return false; }

    /** A character typed while this listener has the focus. */
    default boolean charTyped(char c, int modifiers) { return false; }

    default boolean isMouseOver(double x, double y) { return false; }

    default void setFocused(boolean focused) {}

    default boolean isFocused() { return false; }
}
