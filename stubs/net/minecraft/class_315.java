package net.minecraft;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** 替身：GameOptions。视角和资源包列表；资源包像游戏一样从游戏目录的 options.txt 的 resourcePacks:[…] 行读。 */
public class class_315 {
    public List<String> field_1887 = new ArrayList<>();
    private class_5498 perspective = class_5498.field_26664;

    public class_315() {
        Path f = Path.of("options.txt");
        if (!Files.exists(f)) return;
        try {
            for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
                // Only resourcePacks is read here; the game reads every option from this file.
                if (line.startsWith("resourcePacks:")) {
                    JsonParser.parseString(line.substring(14)).getAsJsonArray().forEach(e -> field_1887.add(e.getAsString()));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public class_5498 method_31044() { return perspective; }

    public void method_31043(class_5498 p) { perspective = p; }
}
