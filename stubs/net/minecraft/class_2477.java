package net.minecraft;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.impl.FabricLoaderImpl;

/** 替身：Language。读每个 mod 的 assets/ID/lang/en_us.json；没有的键原样返回。 */
public final class class_2477 {
    private static Map<String, String> map;

    public static synchronized String get(String key) {
        // Filled once on the first call and never reloaded, while the game reloads it with
        // resources.
        if (map == null) {
            map = new HashMap<>();
            for (String id : FabricLoaderImpl.INSTANCE.modIds()) {
                try (InputStream in = class_2477.class.getResourceAsStream("/assets/" + id + "/lang/en_us.json")) {
                    if (in == null) continue;
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return map.getOrDefault(key, key);
    }
}
