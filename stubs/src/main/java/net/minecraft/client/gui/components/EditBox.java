// Stand-in for Minecraft's EditBox (not Mojang's code): a one-line text field with a cursor and a maximum length;
// a click inside focuses it with the cursor at the end, typed characters go in at the cursor; it draws the part that fits.
package net.minecraft.client.gui.components;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int displayPos;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setValue(text), cut to the maximum length; the cursor goes to the end */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
    }

    /** getValue() */
    public String m_94155_() { return value; }

    /** setVisible(visible) */
    public void m_94194_(boolean visible) { f_93624_ = visible; }

    /** setMaxLength(length), cutting a longer value */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) m_94144_(value);
    }

    /** moveCursorToStart() */
    public void m_94198_() { cursor = 0; }

    /** Puts text in at the cursor, as much as the maximum length leaves room for. */
    public void insertText(String text) {
        String in = text.substring(0, Math.min(text.length(), maxLength - value.length()));
        value = value.substring(0, cursor) + in + value.substring(cursor);
        cursor += in.length();
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!f_93624_ || !isFocused() || c < ' ' || c == 127 || c == '§') return false;
        insertText(String.valueOf(c));
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (!f_93624_ || !isFocused()) return false;
        switch (key) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                }
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursor < value.length()) value = value.substring(0, cursor) + value.substring(cursor + 1);
            }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    /** A left click inside takes the click (the screen then focuses it) and puts the cursor at the end, so typing appends. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        cursor = value.length();
        return true;
    }

    /** The value from the first character shown, as much as fits (nothing when empty). */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        String shown = font.plainSubstrByWidth(value.substring(fitDisplay()), width - 8);
        if (!shown.isEmpty()) graphics.m_280488_(font, shown, x + 4, y + (height - 8) / 2, 0xE0E0E0);
    }

    /** The first character shown: moved so that the cursor is in view. */
    private int fitDisplay() {
        displayPos = Math.min(displayPos, cursor);
        while (font.m_92895_(value.substring(displayPos, cursor)) > width - 8) displayPos++;
        return displayPos;
    }
}
