/*
 * Client-side entry of the trovogration mod. The constructor loads the client config and registers
 * sounds and key bindings, ClientModEvents registers the HUD overlay and key mappings on the mod
 * bus, and ClientForgeEvents handles commands, login, logout and client ticks. Each END-phase tick
 * refreshes StaticData.player, acts on the connect and disconnect keys and watches m_21224_(), and
 * every 20th such tick counts days and advances cooldowns, the safe point and the overlay.
 * HTTPSERVER, viewersDB and history are static state shared with the rest of the mod.
 */
package com.lanterio.trovogration;

import com.lanterio.trovogration.client_commands.CmdRollbackAction;
import com.lanterio.trovogration.connection.InternalServer;
import com.lanterio.trovogration.connection.StaticData;
import com.lanterio.trovogration.datastorage.History;
import com.lanterio.trovogration.datastorage.ViewersDB;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("trovogration")
public class TrovoGration {
    public static final Logger LOGGER = LoggerFactory.getLogger("trovogration");
    /**
     * One instance for the whole client: its trovo field is the live connection that the key and
     * logout handlers check, and its listen and done calls serve the sign-in callback.
     */
    public static InternalServer HTTPSERVER = new InternalServer();
    public static ViewersDB viewersDB = new ViewersDB();
    public static History history = new History();
    /**
     * The sign-in page is told to send the browser back here, a localhost address, so the redirect
     * comes to this machine.
     */
    private static final String REDIRECT = "http://localhost:56207/";

    public TrovoGration() {
        Config.loadConfig(Config.CLIENT_CONFIG, FMLPaths.CONFIGDIR.get().resolve("trovogration-client.toml"));
        Sounds.SOUNDS.register(FMLJavaModLoadingContext.get().getModEventBus());
        KeyBindings.init();
    }

    @Mod.EventBusSubscriber(modid = "trovogration", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
            event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "trovogration", ActionsListOverlay.HUD_ACTIONS_LIST);
        }

        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(KeyBindings.connectKeyMapping);
            event.register(KeyBindings.disconnectKeyMapping);
        }
    }

    @Mod.EventBusSubscriber(modid = "trovogration", value = Dist.CLIENT)
    public static class ClientForgeEvents {
        /**
         * Counts END-phase ticks that had a player, and is reset to 0 each time it reaches 20.
         */
        private static int ticks = 0;
        /**
         * Holds last tick's m_21224_() value, so the branch below runs once per change from false
         * to true rather than on every tick.
         */
        private static boolean wasDead = false;

        @SubscribeEvent
        public static void onRegisterCommands(RegisterClientCommandsEvent event) {
            CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
            // Puts CmdRollbackAction's node under the root literal "tg", so it is typed as /tg
            // followed by that node.
            dispatcher.register(Commands.m_82127_("tg")
                    .then(CmdRollbackAction.register(dispatcher)));
        }

        @SubscribeEvent
        public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
            StaticData.player = event.getPlayer();
            // Whole multiples of 24000, e.g. 50000 gives 2; the tick handler compares later values
            // against this one.
            StaticData.LoginDay = event.getPlayer().m_9236_().m_46468_() / 24000L;
        }

        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // a client that never connected has loaded no viewers: its disconnect would save an empty list over them
            if (HTTPSERVER.trovo != null && HTTPSERVER.trovo.isConnected) HTTPSERVER.trovo.disconnect();
            HTTPSERVER.done();
            StaticData.savePersistentData();
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // the player in the world now: Minecraft makes a new one on respawn, and there is none once the player has left
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            // Only the END phase counts, so the work runs once per tick, and nothing happens while
            // there is no player.
            if (event.phase != TickEvent.Phase.END || player == null) return;
            StaticData.player = player;

            if (KeyBindings.connectKeyMapping.m_90859_() && (HTTPSERVER.trovo == null || !HTTPSERVER.trovo.isConnected)) {
                // A saved key skips the browser: it becomes TrovoOAuthKey and connectToWss runs on
                // a new thread, so the tick returns without waiting for the socket.
                if (!StaticData.getTrovoKey().isEmpty()) {
                    StaticData.TrovoOAuthKey = StaticData.getTrovoKey();
                    new Thread(HTTPSERVER::connectToWss).start();
                } else {
                    // Without a key, HTTPSERVER is flagged as waiting and starts listening before
                    // the browser opens the sign-in page.
                    HTTPSERVER.waitingForConnectionData = true;
                    HTTPSERVER.listen(player);
                    Util.m_137581_().m_137646_("https://open.trovo.live/page/login.html?client_id=" + StaticData.CLIENT_ID
                            + "&response_type=token&scope=chat_send_self+chat_connect+user_details_self&redirect_uri=" + REDIRECT);
                }
            }
            if (KeyBindings.disconnectKeyMapping.m_90859_() && HTTPSERVER.trovo != null && HTTPSERVER.trovo.isConnected) HTTPSERVER.trovo.disconnect();

            // the player's death: days survived start again, and the integration rests
            if (player.m_21224_() && !wasDead) {
                StaticData.DaysSurvived = 0;
                // The common cooldown starts at COOLDOWN_ON_DEATH, so actions wait it out.
                Config.ACTIONS_COLLECTION.commonCooldown = Config.COOLDOWN_ON_DEATH.get();
            }
            wasDead = player.m_21224_();

            // The rest runs once per 20 counted ticks.
            if (++ticks < 20) return;
            ticks = 0;
            long day = player.m_9236_().m_46468_() / 24000L;
            if (day != StaticData.LoginDay) {
                // Only forward moves made while m_21224_() is false add days: LoginDay 2 and day 5
                // add 3, while a smaller day only moves LoginDay.
                if (day > StaticData.LoginDay && !player.m_21224_()) StaticData.DaysSurvived += day - StaticData.LoginDay;
                StaticData.LoginDay = day;
            }
            // Cooldowns advance before updateAvailableList rebuilds the list, so the list uses the
            // new values.
            Config.ACTIONS_COLLECTION.tickCooldowns();
            Config.SAFE_POINT.TickMe(player);
            Config.ACTIONS_COLLECTION.updateAvailableList();
            ActionsListOverlay.TickCooldown();
        }
    }
}
