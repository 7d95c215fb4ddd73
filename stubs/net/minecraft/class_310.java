package net.minecraft;

import java.util.List;

/** 替身：MinecraftClient。一个客户端：选项、窗口、本地玩家和世界里的另一名玩家、HUD、游戏渲染器、实体渲染分发器。 */
public class class_310 {
    private static class_310 instance;

    public final class_315 field_1690 = new class_315();
    public class_746 field_1724 = new class_746();
    public class_329 field_1705 = new class_329();
    public final class_757 field_1773 = new class_757();
    /** 当前打开的界面。 */
    public class_437 field_1755;
    /** 世界里的玩家：本地玩家和另一名玩家。 */
    public final List<class_742> players = List.of(field_1724, new class_745());
    private final class_1041 window = new class_1041();
    private final class_898 renderManager = new class_898();

    public static class_310 method_1551() {
        if (instance == null) instance = new class_310();
        return instance;
    }

    /**
     * Unlike the game, the old screen gets no removed call, and null never falls back to a title
     * screen.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    public class_1041 method_22683() { return window; }

    public class_898 method_1561() { return renderManager; }
}
