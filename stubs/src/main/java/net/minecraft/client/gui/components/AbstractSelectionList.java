// Stand-in for Minecraft's AbstractSelectionList (not Mojang's code): a scrollable column of entries, each itemHeight
// high from the list's top, one of them selected; a left click on a row goes to that entry and selects it.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> implements Renderable, GuiEventListener {
    public static final ResourceLocation BACKGROUND = new ResourceLocation("minecraft", "textures/gui/options_background.png");
    protected final int itemHeight;
    protected int width, x0, x1, y0, y1;
    private final List<E> entries = new ArrayList<>();
    private E selected;
    private double scrollAmount;
    private boolean renderBackground = true, focused;

    protected AbstractSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.width = width;
        this.x0 = 0;
        this.x1 = width;
        this.y0 = y0;
        this.y1 = y1;
        this.itemHeight = itemHeight;
    }

    /** setLeftPos(x) */
    public void m_93507_(int left) {
        x0 = left;
        x1 = left + width;
    }

    public int getLeft() { return x0; }

    public int getTop() { return y0; }

    public int getWidth() { return width; }

    public int getHeight() { return y1 - y0; }

    /** addEntry(entry): its index */
    protected int m_7085_(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    /** clearEntries() */
    protected void m_93516_() {
        entries.clear();
        selected = null;
        scrollAmount = 0;
    }

    /** children() */
    public List<E> m_6702_() { return entries; }

    /** setSelected(entry) */
    public void m_6987_(E entry) { selected = entry; }

    public E getSelected() { return selected; }

    /** setRenderBackground(on) */
    public void m_93488_(boolean on) { renderBackground = on; }

    /** setRenderTopAndBottom(on) */
    public void m_93496_(boolean on) { }

    /** getRowWidth() */
    public int m_5759_() { return 220; }

    public int getRowLeft() { return x0 + width / 2 - m_5759_() / 2; }

    public int getRowTop(int index) { return y0 + index * itemHeight - (int) scrollAmount; }

    public void setScrollAmount(double amount) {
        scrollAmount = Math.max(0, Math.min(amount, Math.max(0, entries.size() * itemHeight - (y1 - y0))));
    }

    /** The entry whose row is at the point, or null. */
    public E getEntryAtPosition(double x, double y) {
        if (!isMouseOver(x, y) || x < getRowLeft() || x >= getRowLeft() + m_5759_()) return null;
        int index = (int) Math.floor((y - y0 + scrollAmount) / itemHeight);
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    @Override
    public boolean isMouseOver(double x, double y) { return x >= x0 && x < x1 && y >= y0 && y < y1; }

    /** mouseClicked(): the entry under the point gets the click; a left click also selects it */
    @Override
    public boolean m_6375_(double x, double y, int button) {
        E entry = getEntryAtPosition(x, y);
        if (entry == null) return false;
        boolean taken = entry.m_6375_(x, y, button);
        if ((taken || button == 0) && selected != entry) m_6987_(entry);
        return taken || button == 0;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double delta) {
        setScrollAmount(scrollAmount - delta * itemHeight / 2.0);
        return true;
    }

    @Override
    public void setFocused(boolean focused) { this.focused = focused; }

    @Override
    public boolean isFocused() { return focused; }

    /** render(): the background if on, then each row that is (partly) inside the list */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (renderBackground) graphics.m_280218_(BACKGROUND, x0, y0, 0, 0, width, y1 - y0);
        E hovered = getEntryAtPosition(mouseX, mouseY);
        for (int i = 0; i < entries.size(); i++) {
            int top = getRowTop(i);
            if (top + itemHeight <= y0 || top >= y1) continue;
            E e = entries.get(i);
            e.m_6311_(graphics, i, top, getRowLeft(), m_5759_(), itemHeight, mouseX, mouseY, e == hovered, partialTick);
        }
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        /** render(graphics, index, top, left, width, height, mouseX, mouseY, hovered, partialTick) */
        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                int mouseX, int mouseY, boolean hovered, float partialTick);
    }
}
