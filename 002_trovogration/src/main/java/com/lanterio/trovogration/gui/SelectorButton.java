/*
 * A button that cycles through a fixed list of labels, shows the current one as its message, and
 * calls a callback after each advance. A Builder copies the labels once and collects position,
 * size, tooltip and narration before constructing the button. The selection is a plain index that
 * callers can also set directly.
 */
package com.lanterio.trovogration.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public class SelectorButton extends Button {
    /**
     * Index into values; m_6035_ reads the label at this index, so it must stay between 0 and size
     * - 1.
     */
    private int currentSelection = 0;
    private final List<Component> values;
    protected final OnPress onPress;

    public static SelectorButton.Builder builder(Supplier<List<Component>> values, SelectorButton.OnPress pOnPress) {
        return new SelectorButton.Builder(values, pOnPress);
    }

    protected SelectorButton(int pX, int pY, int pWidth, int pHeight, List<Component> values, SelectorButton.OnPress pOnPress, Button.CreateNarration pCreateNarration) {
        // The first label becomes the initial message, so values must not be empty. The parent
        // gets no press handler because m_5691_ is overridden.
        super(pX, pY, pWidth, pHeight, values.get(0), null, pCreateNarration);
        this.values = values;
        this.onPress = pOnPress;
    }

    protected SelectorButton(SelectorButton.Builder builder) {
        this(builder.x, builder.y, builder.width, builder.height, builder.values, builder.onPress, builder.createNarration);
        this.m_257544_(builder.tooltip);
    }

    public int getCurrentSelection()
    {
        return this.currentSelection;
    }

    public void setCurrentSelection(int selection)
    {
        // There is no range check here and the callback is not run; an out-of-range value fails
        // only when the label is next read.
        this.currentSelection = selection;
    }

    @Override
    public Component m_6035_() {
        return this.values.get(this.currentSelection);
    }

    @Override
    public void m_5691_() {
        // The index advances and wraps around: with three labels, 2 becomes 3, which resets to 0.
        // The callback then sees the new selection.
        currentSelection++;
        if(currentSelection >= values.size()) currentSelection = 0;
        onPress.onPress(this);
    }

    public interface OnPress {
        void onPress(SelectorButton selector);
    }

    public static class Builder {
        private final List<Component> values;
        private final SelectorButton.OnPress onPress;
        @Nullable
        private Tooltip tooltip;
        private int x;
        private int y;
        /**
         * These defaults apply when neither size nor bounds is called.
         */
        private int width = 150;
        private int height = 20;
        private Button.CreateNarration createNarration = SelectorButton.f_252438_;

        public Builder(Supplier<List<Component>> values, SelectorButton.OnPress pOnPress) {
            // The supplier is called once and its list is copied, so later changes to the source
            // list do not reach the button.
            this.values = new ArrayList<>(values.get());
            this.onPress = pOnPress;
        }

        public SelectorButton.Builder pos(int pX, int pY) {
            this.x = pX;
            this.y = pY;
            return this;
        }

        public SelectorButton.Builder width(int pWidth) {
            this.width = pWidth;
            return this;
        }

        public SelectorButton.Builder size(int pWidth, int pHeight) {
            this.width = pWidth;
            this.height = pHeight;
            return this;
        }

        public SelectorButton.Builder bounds(int pX, int pY, int pWidth, int pHeight) {
            return this.pos(pX, pY).size(pWidth, pHeight);
        }

        public SelectorButton.Builder tooltip(@Nullable Tooltip pTooltip) {
            this.tooltip = pTooltip;
            return this;
        }

        public SelectorButton.Builder createNarration(Button.CreateNarration pCreateNarration) {
            this.createNarration = pCreateNarration;
            return this;
        }

        public SelectorButton build() {
            // Uses the Builder-taking constructor, which also applies the collected tooltip.
            return this.build(SelectorButton::new);
        }

        public SelectorButton build(Function<SelectorButton.Builder, SelectorButton> builder) {
            return builder.apply(this);
        }
    }
}
