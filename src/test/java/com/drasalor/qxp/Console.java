/*
 * Boots the client and mod in-process in the working directory, then feeds console lines to
 * Main.exec and returns what each line printed. start deletes the saved config before booting, so
 * every JVM begins from defaults, and writes the given options file first. saved reads the config
 * back as JSON, and layer and world pick the vertices recorded for a render layer.
 */
package com.drasalor.qxp;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_4597;
import net.minecraft.client.main.Main;

/** 测试用：像启动命令那样启动替身客户端和 mod（在干净的游戏目录里），再一行行喂控制台。 */
final class Console {
    private Console() {}

    /** 启动；options 是写进 options.txt 的行。 */
    static void start(String... options) throws Exception {
        Path config = Path.of("config", "qxp_pose.json");
        // Removing the file makes the mod load defaults instead of values left over from an
        // earlier run.
        Files.deleteIfExists(config);
        Files.write(Path.of("options.txt"), List.of(options));
        Main.start();
    }

    static String run(String... lines) {
        StringBuilder sb = new StringBuilder();
        // Outputs are joined in order, so one string covers several lines run back to back.
        for (String line : lines) sb.append(Main.exec(line));
        return sb.toString();
    }

    /** 存盘的 config/qxp_pose.json。 */
    static JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(Path.of("config", "qxp_pose.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** 某个缓冲画出的、名字以 layer 开头的渲染层的顶点。 */
    static List<class_4597.Vertex> layer(class_4597.class_4598 buffers, String layer) {
        return buffers.drawn.entrySet().stream()
                .filter(e -> e.getKey().startsWith(layer)).findFirst().orElseThrow().getValue();
    }

    /** 上一帧世界里某名玩家（0 本地，1 另一名）在某渲染层画的顶点。 */
    static List<class_4597.Vertex> world(int player, String layer) {
        return layer(Main.WORLD.get(player), layer);
    }
}
