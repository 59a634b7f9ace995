/*
 * Client-side entry of the trovogration mod for three chat platforms: Trovo, Twitch and GoodGame.
 * The constructor loads the client config and registers sounds and key bindings. ClientForgeEvents
 * builds the /tg command tree, records the player and LoginDay on login, and on logout disconnects
 * each live platform, stops HTTPSERVER and saves persistent data. Each END-phase tick refreshes
 * StaticData.player, handles one connect key and one disconnect key per platform through the
 * connect helper, and watches m_21224_(); every 20th such tick counts days and advances cooldowns,
 * the safe point and the overlay. HTTPSERVER, viewersDB, history and linkRequests are static state
 * shared with the rest of the mod.
 */
package com.lanterio.trovogration;

import com.lanterio.trovogration.client_commands.CmdAddAction;
import com.lanterio.trovogration.client_commands.CmdBank;
import com.lanterio.trovogration.client_commands.CmdCooldown;
import com.lanterio.trovogration.client_commands.CmdDeleteAction;
import com.lanterio.trovogration.client_commands.CmdGetAction;
import com.lanterio.trovogration.client_commands.CmdGetDaysSurvived;
import com.lanterio.trovogration.client_commands.CmdGui;
import com.lanterio.trovogration.client_commands.CmdHeat;
import com.lanterio.trovogration.client_commands.CmdInstaSafe;
import com.lanterio.trovogration.client_commands.CmdOverwriteAction;
import com.lanterio.trovogration.client_commands.CmdRollbackAction;
import com.lanterio.trovogration.client_commands.CmdSafe;
import com.lanterio.trovogration.connection.InternalServer;
import com.lanterio.trovogration.connection.StaticData;
import com.lanterio.trovogration.datastorage.History;
import com.lanterio.trovogration.datastorage.LinkRequests;
import com.lanterio.trovogration.datastorage.ViewersDB;
import com.mojang.brigadier.CommandDispatcher;

import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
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
     * One instance serves all three platforms: trovo, twitch and goodgame hold the live
     * connections, and listen and done serve the single sign-in callback.
     */
    public static InternalServer HTTPSERVER = new InternalServer();
    public static ViewersDB viewersDB = new ViewersDB();
    public static History history = new History();
    /**
     * Pending link requests between platform accounts, looked up by name and platform.
     */
    public static LinkRequests linkRequests = new LinkRequests();
    /**
     * Each sign-in page gets this localhost address followed by trovo, twitch or goodgame, so each
     * platform's redirect path is different.
     */
    private static final String REDIRECT = "http://localhost:56207/";

    public TrovoGration() {
        Config.loadConfig(Config.CLIENT_CONFIG, FMLPaths.CONFIGDIR.get().resolve("trovogration-client.toml"));
        Sounds.SOUNDS.register(FMLJavaModLoadingContext.get().getModEventBus());
        KeyBindings.init();
    }

    @Mod.EventBusSubscriber(modid = "trovogration", value = Dist.CLIENT)
    public static class ClientForgeEvents {
        private static int ticks = 0;
        /**
         * Holds last tick's m_21224_() value, so the branch below runs once per change from false
         * to true.
         */
        private static boolean wasDead = false;

        @SubscribeEvent
        public static void onRegisterCommands(RegisterClientCommandsEvent event) {
            CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
            // Twelve subcommands hang under the root literal "tg", and each is reached as /tg
            // followed by the node its register method returns.
            dispatcher.register(Commands.m_82127_("tg")
                    .then(CmdAddAction.register(dispatcher))
                    .then(CmdBank.register(dispatcher))
                    .then(CmdCooldown.register(dispatcher))
                    .then(CmdDeleteAction.register(dispatcher))
                    .then(CmdGetAction.register(dispatcher))
                    .then(CmdGetDaysSurvived.register(dispatcher))
                    .then(CmdGui.register(dispatcher))
                    .then(CmdHeat.register(dispatcher))
                    .then(CmdInstaSafe.register(dispatcher))
                    .then(CmdOverwriteAction.register(dispatcher))
                    .then(CmdRollbackAction.register(dispatcher))
                    .then(CmdSafe.register(dispatcher)));
        }

        @SubscribeEvent
        public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
            StaticData.player = event.getPlayer();
            // Stored as whole multiples of 24000, e.g. 50000 gives 2; later ticks compare against
            // it.
            StaticData.LoginDay = event.getPlayer().m_9236_().m_46468_() / 24000L;
        }

        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // a client that never connected has loaded no viewers: its disconnect would save an empty list over them
            if (HTTPSERVER.trovo != null && HTTPSERVER.trovo.isConnected) HTTPSERVER.trovo.disconnect();
            // Each platform is checked on its own, so any mix of live connections is closed before
            // HTTPSERVER.done and the save.
            if (HTTPSERVER.twitch != null && HTTPSERVER.twitch.isConnected) HTTPSERVER.twitch.disconnect();
            if (HTTPSERVER.goodgame != null && HTTPSERVER.goodgame.isConnected) HTTPSERVER.goodgame.disconnect();
            HTTPSERVER.done();
            StaticData.savePersistentData();
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // the player in the world now: Minecraft makes a new one on respawn, and there is none once the player has left
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            // END phase only, so the body runs once per tick, and not at all while there is no
            // player.
            if (event.phase != TickEvent.Phase.END || player == null) return;
            StaticData.player = player;

            // Pressing a connect key while that platform is connected does nothing. The Trovo,
            // Twitch and GoodGame key pairs are independent, so several platforms can connect in
            // the same tick.
            if (KeyBindings.connectKeyMapping.m_90859_() && (HTTPSERVER.trovo == null || !HTTPSERVER.trovo.isConnected)) {
                // When a key is saved, the lambda stores it in that platform's field before
                // connectToTrovoWss runs; the URL is used only when no key is saved.
                connect(player, StaticData.getTrovoKey(), key -> StaticData.TrovoOAuthKey = key, HTTPSERVER::connectToTrovoWss,
                        "https://open.trovo.live/page/login.html?client_id=" + StaticData.CLIENT_ID_TROVO
                                + "&response_type=token&scope=chat_send_self+chat_connect+user_details_self&redirect_uri=" + REDIRECT + "trovo");
            }
            if (KeyBindings.disconnectKeyMapping.m_90859_() && HTTPSERVER.trovo != null && HTTPSERVER.trovo.isConnected) HTTPSERVER.trovo.disconnect();
            if (KeyBindings.connectTwitchKeyMapping.m_90859_() && (HTTPSERVER.twitch == null || !HTTPSERVER.twitch.isConnected)) {
                connect(player, StaticData.getTwitchKey(), key -> StaticData.TwitchOAuthKey = key, HTTPSERVER::connectToTwitchWss,
                        "https://id.twitch.tv/oauth2/authorize?response_type=token&client_id=" + StaticData.CLIENT_ID_TWITCH
                                + "&redirect_uri=" + REDIRECT + "twitch&scope=chat:read+chat:edit");
            }
            if (KeyBindings.disconnectTwitchKeyMapping.m_90859_() && HTTPSERVER.twitch != null && HTTPSERVER.twitch.isConnected) HTTPSERVER.twitch.disconnect();
            if (KeyBindings.connectGGKeyMapping.m_90859_() && (HTTPSERVER.goodgame == null || !HTTPSERVER.goodgame.isConnected)) {
                connect(player, StaticData.getGGKey(), key -> StaticData.GoodgameOAuthKey = key, HTTPSERVER::connectToGoodgameWss,
                        "https://goodgame.ru/oauth/authorize?response_type=token&client_id=" + StaticData.CLIENT_ID_GOODGAME
                                + "&redirect_uri=" + REDIRECT + "goodgame&scope=chat.token");
            }
            if (KeyBindings.disconnectGGKeyMapping.m_90859_() && HTTPSERVER.goodgame != null && HTTPSERVER.goodgame.isConnected) HTTPSERVER.goodgame.disconnect();

            // the player's death: days survived start again, and the integration rests
            if (player.m_21224_() && !wasDead) {
                StaticData.DaysSurvived = 0;
                Config.ACTIONS_COLLECTION.commonCooldown = Config.COOLDOWN_ON_DEATH.get();
            }
            wasDead = player.m_21224_();

            // Everything below runs once per 20 counted ticks, and ticks only grows on END ticks
            // that have a player.
            if (++ticks < 20) return;
            ticks = 0;
            long day = player.m_9236_().m_46468_() / 24000L;
            if (day != StaticData.LoginDay) {
                // Only forward moves made while m_21224_() is false add days: LoginDay 2 and day 5
                // add 3, while a smaller day only moves LoginDay.
                if (day > StaticData.LoginDay && !player.m_21224_()) StaticData.DaysSurvived += day - StaticData.LoginDay;
                StaticData.LoginDay = day;
            }
            // Cooldowns tick before updateAvailableList, so the list is built from the updated
            // values.
            Config.ACTIONS_COLLECTION.tickCooldowns();
            Config.SAFE_POINT.TickMe(player);
            Config.ACTIONS_COLLECTION.updateAvailableList();
            ActionsListOverlay.TickCooldown();
        }

        /** Connects with the saved key, or opens the platform's sign-in page, which sends the key to HTTPSERVER. */
        private static void connect(LocalPlayer player, String savedKey, Consumer<String> useKey, Runnable connectToWss, String signInPage) {
            // An empty saved key is the only case that opens the browser; getTrovoKey,
            // getTwitchKey or getGGKey supplies it.
            if (!savedKey.isEmpty()) {
                useKey.accept(savedKey);
                // The connect method runs on its own thread, so the tick returns without waiting
                // for the socket.
                new Thread(connectToWss).start();
            } else {
                // The waiting flag and the listener are set up before the browser is asked to open
                // the page.
                HTTPSERVER.waitingForConnectionData = true;
                HTTPSERVER.listen(player);
                Util.m_137581_().m_137646_(signInPage);
            }
        }
    }
}
