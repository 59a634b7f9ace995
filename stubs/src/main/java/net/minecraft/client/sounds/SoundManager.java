// Stand-in for Minecraft's SoundManager (not Mojang's code): "plays" a sound by looking it up in its mod's
// sounds.json and checking its .ogg file is there, then shows it; nothing is heard.
package net.minecraft.client.sounds;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import stubs.client.Seen;

public class SoundManager {
    /** play(SoundInstance) */
    public void m_120367_(SoundInstance sound) {
        ResourceLocation location = sound.getLocation();
        String file = null;
        try (InputStream in = resource(location.getNamespace(), "sounds.json")) {
            JsonObject sounds = in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (sounds != null && sounds.has(location.getPath())) {
                // Only the first entry is checked, and only as a plain string. An entry written as
                // an object throws and is reported missing, though Minecraft accepts such entries.
                String name = sounds.getAsJsonObject(location.getPath()).getAsJsonArray("sounds").get(0).getAsString();
                ResourceLocation ogg = new ResourceLocation(name);
                try (InputStream data = resource(ogg.getNamespace(), "sounds/" + ogg.getPath() + ".ogg")) {
                    if (data != null) file = "sounds/" + ogg.getPath() + ".ogg";
                }
            }
        } catch (Exception e) {
            file = null;
        }
        Seen.add("sound", location + (file == null ? " (missing: no such sound)" : " (" + file + ")"));
    }

    private static InputStream resource(String namespace, String path) {
        return SoundManager.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/" + path);
    }
}
