/*
 * Registers this mod's client-side pieces on the mod event bus, and only on the client: the
 * actions-list HUD overlay, layered above the hotbar, and six key mappings. Forge calls each
 * static handler during its matching registration event.
 */
package com.lanterio.trovogration.events;

import com.lanterio.trovogration.ActionsListOverlay;
import com.lanterio.trovogration.KeyBindings;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "trovogration", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEventModHandler {

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event)
    {
        // The overlay is registered under the id "trovorgation" and is drawn directly above the
        // vanilla hotbar layer.
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "trovorgation", ActionsListOverlay.HUD_ACTIONS_LIST);
    }

    @SubscribeEvent
    public static void onRegisterKeyMappingsEvent(RegisterKeyMappingsEvent event) {
        // There are three connect/disconnect pairs, and a mapping left out of this list is never
        // registered with the game.
        event.register(KeyBindings.connectKeyMapping);
        event.register(KeyBindings.disconnectKeyMapping);
        event.register(KeyBindings.connectTwitchKeyMapping);
        event.register(KeyBindings.disconnectTwitchKeyMapping);
        event.register(KeyBindings.connectGGKeyMapping);
        event.register(KeyBindings.disconnectGGKeyMapping);
    }
}
