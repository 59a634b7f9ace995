// Stand-in for Minecraft's client entry point (not Mojang's code): starts stubs.client.StandInClient with the mod
// on the class path, ticks it 20 times a second, and reads the player's input from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import stubs.client.StandInClient;

public class Main {
    public static void main(String[] args) throws Exception {
        File gameDirectory = new File(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "run");
        StandInClient client = StandInClient.start(gameDirectory);
        Thread ticker = new Thread(() -> {
            while (true) {
                client.tick(1);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "client ticks");
        ticker.setDaemon(true);
        ticker.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) continue;
            try {
                if (line.startsWith("wait ")) Thread.sleep((long) (Double.parseDouble(line.substring(5).trim()) * 1000));
                else if (!client.input(line)) break;
            } catch (Exception e) {
                System.out.println("[error] " + e);
            }
        }
        if (client.minecraft.f_91074_ != null) client.leaveWorld();
        // the game's window stays open after leaving a world: let the mod's threads (saving files) finish, up to 3 s
        long end = System.currentTimeMillis() + 3000;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t != Thread.currentThread() && !t.isDaemon()) t.join(Math.max(1, end - System.currentTimeMillis()));
        System.exit(0);
    }
}
