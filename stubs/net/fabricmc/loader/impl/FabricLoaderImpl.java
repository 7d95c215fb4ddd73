package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_7157;

/**
 * 替身：Fabric Loader 本体。读 class path 上每个 fabric.mod.json；启动时建好每个 client 入口点并调用，
 * 再像进入世界时一样，用客户端的命令分发器触发一次客户端命令注册。配置目录是游戏目录下的 config/。
 */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    private final Map<String, JsonObject> mods = new LinkedHashMap<>();

    private FabricLoaderImpl() {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (InputStream in = url.openStream()) {
                    JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    mods.put(mod.get("id").getAsString(), mod);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public Set<String> modIds() { return mods.keySet(); }

    /**
     * Resolved against the working directory, while Fabric resolves it against the game directory.
     */
    @Override
    public Path getConfigDir() { return Path.of("config").toAbsolutePath(); }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        JsonObject mod = mods.get(id);
        return Optional.ofNullable(mod).map(m -> () -> () -> () -> m.get("version").getAsString());
    }

    /** 启动客户端：入口点，然后命令注册。 */
    public void startClient() throws ReflectiveOperationException {
        for (JsonObject mod : mods.values()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("client")) continue;
            // Entries are read only as class-name strings; Fabric also accepts objects naming an
            // adapter and a value, and member references.
            for (JsonElement e : entrypoints.getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
        ClientCommandManager.setActiveDispatcher(new CommandDispatcher<>());
        ClientCommandRegistrationCallback.EVENT.invoker().register(ClientCommandManager.getActiveDispatcher(), new class_7157() {});
    }
}
