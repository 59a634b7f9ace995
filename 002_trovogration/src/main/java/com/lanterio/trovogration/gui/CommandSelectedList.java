/*
 * Shows every action in Config.ACTIONS_COLLECTION.list as a row of its command text, red for
 * negative actions and green otherwise, and reports selections back to the owning CommandScreen.
 * Each entry keeps the position it was built from, so reloadData must rebuild the rows after the
 * collection changes.
 */
package com.lanterio.trovogration.gui;

import com.lanterio.trovogration.Config;
import com.lanterio.trovogration.datastorage.TrovoAction;

import net.minecraft.client.GameNarrator;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class CommandSelectedList extends ObjectSelectionList<CommandSelectedList.Entry>
{
    private final Minecraft minecraft;
    private final int width;
    private final int height;
    private final CommandScreen screen;

    public CommandSelectedList(Minecraft minecraft, CommandScreen screen, int width, int height, int left, int top, int itemHeight) {
        // The bottom edge is top + height, so top 50 with height 133 ends at 183; left is applied
        // separately.
        super(minecraft, width, height, top, top+height, itemHeight);
        this.minecraft = minecraft;
        this.m_93507_(left);
        this.width = width;
        this.height = height;
        this.screen = screen;

        for(int i = 0; i < Config.ACTIONS_COLLECTION.list.size(); i++)
        {
            TrovoAction action = Config.ACTIONS_COLLECTION.list.get(i);
            this.m_7085_(new Entry(Component.m_237113_(action.command), i, action.isNegative));
        }
    }

    public void reloadData()
    {
        // All rows are cleared before the rebuild, so no stale index survives a removal.
        this.m_93516_();
        for(int i = 0; i < Config.ACTIONS_COLLECTION.list.size(); i++)
        {
            TrovoAction action = Config.ACTIONS_COLLECTION.list.get(i);
            this.m_7085_(new Entry(Component.m_237113_(action.command), i, action.isNegative));
        }
    }

    @Override
    public void m_6987_(@Nullable CommandSelectedList.Entry pSelected) {
        super.m_6987_(pSelected);
        // Every selection, whether by click or by setSelected, passes through here and fills the
        // screen's details pane. pSelected must not be null, because its index is read.
        screen.commandSelected(pSelected.index);
    }

    public void setSelected(int index)
    {
        // index is a row position, and it equals the collection position because rows are rebuilt
        // in order.
        this.m_6987_(this.m_6702_().get(index));
    }

    @Override
    public void m_88315_(GuiGraphics pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        super.m_88315_(pGuiGraphics, pMouseX, pMouseY, pPartialTick);
    }

    protected int m_5756_() {
        // Half the screen width, minus 118, plus the list width; for example, 427 / 2 - 118 + 62 =
        // 157.
        return this.screen.f_96543_/2 -118 + width;
    }

    public int m_5759_() {
        return width;
    }

    public class Entry extends ObjectSelectionList.Entry<CommandSelectedList.Entry>
    {
        private final Component command;
        private final int index;
        private final boolean isNegative;

        public Entry(Component command, int index, boolean isNegative)
        {
            this.command = command;
            this.index = index;
            this.isNegative = isNegative;
        }

        public Component m_142172_() {
            return GameNarrator.f_93310_;
        }

        /**
         * The colours are opaque ARGB values: 0xFFAA0000 for negative actions and 0xFF00AA00
         * otherwise.
         */
        public void m_6311_(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int color = 0;
            if(isNegative)
                color = 0xFFAA0000;
            else
                color = 0xFF00AA00;
            guiGraphics.m_280430_(minecraft.f_91062_, this.command, left, top, color);
        }

        /**
         * Only the left button (0) selects the row and consumes the click.
         */
        public boolean m_6375_(double pMouseX, double pMouseY, int pButton) {
            if (pButton == 0) {
                this.select();
                return true;
            } else {
                return false;
            }
        }

        void select() {
            CommandSelectedList.this.m_6987_(this);
        }


    }
}
