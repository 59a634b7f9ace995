// Stand-in Minecraft client (not Mojang's or Forge's code): loads the mod found on the class path as Forge does
// (the @Mod class, the @Mod.EventBusSubscriber classes, the registration events), puts a player in a world, ticks,
// and takes typed lines as the player's input. What the player would see is shown through Seen.
package stubs.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public class StandInClient {
    public final Minecraft minecraft;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public Map<String, IGuiOverlay> overlays = Map.of();
    public CommandDispatcher<CommandSourceStack> dispatcher;

    private StandInClient(File gameDirectory) {
        gameDirectory.mkdirs();
        minecraft = new Minecraft(gameDirectory);
    }

    /** Starts the client with the mod found on the class path, and puts the player in a world. */
    public static StandInClient start(File gameDirectory) throws Exception {
        StandInClient client = new StandInClient(gameDirectory);
        client.loadMod();
        client.joinWorld();
        return client;
    }

    private void loadMod() throws Exception {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Class<?> modClass = null;
        for (Class<?> type : modClasses()) {
            if (type.isAnnotationPresent(Mod.class)) modClass = type;
            // Only the bus is read from the annotation: its dist and mod id are not checked, so
            // every annotated class is registered, whereas Forge skips a class whose dist list
            // leaves out the running side.
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null)
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
        if (modClass == null) throw new IllegalStateException("no @Mod class on the class path");
        Seen.add("forge", "constructing mod " + modClass.getAnnotation(Mod.class).value() + " (" + modClass.getName() + ")");
        modClass.getDeclaredConstructor().newInstance();
        // A single RegisterEvent is posted here, whereas Forge posts one for each registry, each
        // carrying that registry's key.
        modBus.post(new RegisterEvent());
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        keyMappings.addAll(keys.mappings);
        RegisterGuiOverlaysEvent huds = new RegisterGuiOverlaysEvent();
        modBus.post(huds);
        overlays = huds.overlays;
        Seen.add("forge", "registered " + keyMappings.size() + " key mappings, overlays " + overlays.keySet());
    }

    /** The classes of each class path entry that holds a META-INF/mods.toml, as Forge scans a mod file. */
    private static List<Class<?>> modClasses() throws Exception {
        ClassLoader loader = StandInClient.class.getClassLoader();
        List<String> names = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            if (url.getProtocol().equals("jar")) {
                try (JarFile jar = new JarFile(((JarURLConnection) url.openConnection()).getJarFileURL().getFile())) {
                    jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
                }
            } else {
                Path root = Paths.get(url.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.map(p -> root.relativize(p).toString()).filter(n -> n.endsWith(".class")).forEach(names::add);
                }
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names)
            if (!name.contains("module-info") && !name.startsWith("trovogration/"))
                classes.add(Class.forName(name.replace('/', '.').replace(".class", ""), false, loader));
        return classes;
    }

    public synchronized void joinWorld() {
        ClientLevel level = new ClientLevel();
        minecraft.f_91074_ = new LocalPlayer(level);
        dispatcher = new CommandDispatcher<>();
        ClientCommandHandler.dispatcher = dispatcher;
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(minecraft.f_91074_));
        Seen.add("world", "joined " + level.dimension + " at day time " + level.dayTime);
    }

    public synchronized void leaveWorld() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(minecraft.f_91074_));
        minecraft.f_91074_ = null;
        Seen.add("world", "left");
    }

    public synchronized void tick(int count) {
        for (int i = 0; i < count; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    /** The HUD as text: each overlay drawn at the window's size. */
    public synchronized List<String> hud() {
        GuiGraphics graphics = new GuiGraphics();
        for (IGuiOverlay overlay : overlays.values())
            overlay.render(new ForgeGui(), graphics, 0, minecraft.guiWidth, minecraft.guiHeight);
        List<String> lines = graphics.lines();
        lines.forEach(line -> Seen.add("hud", line));
        return lines;
    }

    /** Presses a key such as "Alt+T": the key mappings bound to it count a click. */
    public synchronized void press(String keys) {
        String[] parts = keys.split("\\+");
        KeyModifier modifier = parts.length > 1 ? KeyModifier.valueOf(parts[0].toUpperCase().replace("CTRL", "CONTROL")) : KeyModifier.NONE;
        int keyCode = Character.toUpperCase(parts[parts.length - 1].charAt(0));
        Seen.add("key", keys);
        for (KeyMapping mapping : keyMappings)
            if (mapping.modifier == modifier && mapping.keyCode == keyCode) mapping.press();
    }

    /** A line typed in chat: a client command runs here, any other command goes to the server as the player's. */
    public synchronized void chat(String line) {
        if (!line.startsWith("/")) {
            Seen.add("chat", "<player> " + line);
            return;
        }
        String command = line.substring(1);
        if (dispatcher.getRoot().getChild(command.split(" ")[0]) == null) {
            minecraft.f_91074_.f_108617_.m_246623_(command);
            return;
        }
        ClientCommandHandler.runCommand(command);
    }

    /** Tab on a partly typed command: the suggestions. */
    public synchronized List<String> suggest(String partial) {
        List<String> texts = new ArrayList<>();
        for (Suggestion suggestion : dispatcher.getCompletionSuggestions(dispatcher.parse(partial.substring(1), new CommandSourceStack())).join().getList())
            texts.add(suggestion.getText());
        Seen.add("suggestions", String.join(" | ", texts));
        return texts;
    }

    /** One typed line of the player's input; false when it asks to quit. */
    public synchronized boolean input(String line) throws Exception {
        LocalPlayer player = minecraft.f_91074_;
        String[] words = line.trim().split("\\s+");
        if (minecraft.screen != null && ScreenInput.handle(line)) return true;
        if (line.endsWith("\t")) suggest(line.substring(0, line.length() - 1));
        else if (line.startsWith("tab ")) suggest(line.substring(4));
        else if (line.startsWith("/") || line.startsWith("say ")) chat(line.startsWith("say ") ? line.substring(4) : line);
        else if (words[0].matches("(?i)(alt|ctrl|shift)\\+.")) press(words[0]);
        else if (words[0].equals("key")) press(words[1]);
        else if (words[0].equals("pos")) {
            player.x = Double.parseDouble(words[1]);
            player.y = Double.parseDouble(words[2]);
            player.z = Double.parseDouble(words[3]);
            Seen.add("world", "player at " + words[1] + " " + words[2] + " " + words[3]);
        } else if (words[0].equals("dim")) {
            player.f_19853_.dimension = words[1];
            Seen.add("world", "player in " + words[1]);
        } else if (words[0].equals("time")) {
            player.f_19853_.dayTime = Long.parseLong(words[1]);
            Seen.add("world", "day time " + words[1] + " (day " + (player.f_19853_.dayTime / 24000 + 1) + ")");
        } else if (words[0].equals("gamemode")) {
            player.creative = words[1].equals("creative");
            Seen.add("world", "game mode " + words[1]);
        } else if (words[0].equals("die")) {
            player.dead = true;
            Seen.add("world", "player died");
        } else if (words[0].equals("respawn")) {
            minecraft.f_91074_ = new LocalPlayer(player.f_19853_); // as Minecraft does, a new player object in the world
            Seen.add("world", "player respawned");
        } else if (words[0].equals("wait")) tick((int) (Double.parseDouble(words[1]) * 20));
        else if (words[0].equals("hud")) hud();
        else if (words[0].equals("leave")) leaveWorld();
        else if (words[0].equals("join")) joinWorld();
        else if (words[0].equals("quit")) return false;
        else Seen.add("help", "/command, /partial<TAB> or tab /partial, Alt+T, pos X Y Z, dim ID, time T, gamemode creative|survival, die, respawn, wait SECONDS, hud, leave, join, quit; with a screen open: click X Y, type TEXT, key escape, screen");
        return true;
    }
}
