// Stand-in for Minecraft's Button (not Mojang's code): a widget that runs its OnPress when clicked (or on Enter/Space
// while focused) and draws its message centred.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Button extends AbstractWidget {
    /** DEFAULT_NARRATION: the default text as it is */
    public static final CreateNarration f_252438_ = Supplier::get;
    protected final OnPress pressAction;

    /**
     * createNarration is ignored in this stub, while Minecraft keeps it to build the button's
     * narration.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
        super(x, y, width, height, message);
        this.pressAction = onPress;
    }

    /** builder(message, onPress) */
    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    /** onPress() */
    public void m_5691_() {
        if (pressAction != null) pressAction.onPress(this);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) { m_5691_(); }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // No click sound is played here before onPress, unlike Minecraft.
        if (!active || !f_93624_ || (key != GLFW.GLFW_KEY_ENTER && key != GLFW.GLFW_KEY_SPACE && key != GLFW.GLFW_KEY_KP_ENTER)) return false;
        m_5691_();
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        var font = font();
        int w = font.m_92852_(m_6035_());
        // Only the centred text is drawn in this stub, while Minecraft also draws the button's
        // background texture.
        graphics.m_280430_(font, m_6035_(), x + (width - w) / 2, y + (height - 8) / 2, active ? 0xFFFFFF : 0xA0A0A0);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public interface CreateNarration {
        MutableComponent createNarrationMessage(Supplier<MutableComponent> defaultNarration);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** pos(x, y) */
        public Builder m_252794_(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        /** size(width, height) */
        public Builder m_253046_(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** build() */
        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress, f_252438_);
        }
    }
}
