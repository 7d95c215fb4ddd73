/*
 * Unlike the game's entry point, which parses launch options and opens a window, main here ignores
 * its arguments and opens no window.
 */
package net.minecraft.client.main;

import com.github.ysbbbbbb.kaleidoscopecookery.client.render.item.StrawHatArmorRenderer;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.tiviacz.travelersbackpack.client.renderer.BackpackLayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.SpecialGuiElementRegistry;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_1041;
import net.minecraft.class_11239;
import net.minecraft.class_11246;
import net.minecraft.class_11256;
import net.minecraft.class_11659;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_765;
import net.minecraft.class_972;
import net.minecraft.class_979;

import org.lwjgl.glfw.GLFW;

/**
 * 替身：游戏的启动和主循环（控制台）。启动 Fabric（入口点、客户端命令），然后从标准输入每行读一个动作，
 * 每个动作之后一个客户端 tick 和一帧；打印聊天、动作栏、打开的网址，以及打开的界面这一帧画了什么。
 */
public final class Main {
    private static final StringBuilder OUT = new StringBuilder();
    private static final FabricClientCommandSource SOURCE = new FabricClientCommandSource() {};
    private static final int LIGHT = class_765.field_32767;
    private static final class_972 CAPE = new class_972();
    private static final class_979<class_10055, class_591> ELYTRA = new class_979<>();
    private static final StrawHatArmorRenderer STRAW_HAT = new StrawHatArmorRenderer();
    private static final BackpackLayer BACKPACK = new BackpackLayer();
    private static final Map<Class<?>, class_11239<?>> SPECIAL_RENDERERS = new HashMap<>();
    /** 每个特殊渲染器的顶点缓冲，按渲染器类名；每帧重记。 */
    public static final Map<String, class_4597.class_4598> SPECIAL_DRAWN = new HashMap<>();
    /** 上一帧世界里每名玩家画出的顶点（0 = 本地玩家，1 = 另一名玩家）。 */
    public static final List<class_4597.class_4598> WORLD = new ArrayList<>();
    private static double mouseX, mouseY;

    private Main() {}

    public static void main(String[] args) throws Exception {
        start();
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            out.print(exec(line));
        }
        System.exit(0);
    }

    /** 启动客户端和 mod，并建好已注册的特殊 GUI 元素渲染器。 */
    public static void start() throws ReflectiveOperationException {
        class_310.method_1551();
        FabricLoaderImpl.INSTANCE.startClient();
        for (SpecialGuiElementRegistry.Factory f : SpecialGuiElementRegistry.FACTORIES) {
            class_4597.class_4598 buffers = new class_4597.class_4598();
            class_11239<?> r = f.createSpecialRenderer(() -> buffers);
            SPECIAL_RENDERERS.put(r.method_70903(), r);
            SPECIAL_DRAWN.put(r.getClass().getSimpleName(), buffers);
        }
    }

    public static synchronized void print(String line) { OUT.append(line).append('\n'); }

    /** 一行输入：动作，然后一个 tick 和一帧；返回这期间打印的内容。 */
    public static synchronized String exec(String line) {
        try {
            act(line);
        } catch (Exception e) {
            print("[error] " + e);
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(class_310.method_1551());
        frame();
        String s = OUT.toString();
        OUT.setLength(0);
        return s;
    }

    private static void act(String line) throws Exception {
        class_310 client = class_310.method_1551();
        class_437 screen = client.field_1755;
        class_1041 window = client.method_22683();
        String[] a = line.trim().split(" +");
        switch (a[0]) {
            case "" -> { }
            case "tab" -> {
                String typed = line.substring(line.indexOf('/') + 1);
                print("[tab] " + String.join(" ", ClientCommandManager.getActiveDispatcher()
                        .getCompletionSuggestions(typed, SOURCE).get().getList()));
            }
            case "key" -> {
                int code = code("GLFW_KEY_" + a[1]);
                if (screen != null) screen.method_25404(new class_11908(code, 0, modifiers(window)));
                else class_304.press(code);
            }
            case "hold", "let" -> {
                boolean mouse = a[1].startsWith("MOUSE_");
                int code = code(mouse ? "GLFW_MOUSE_BUTTON_" + a[1].substring(6) : "GLFW_KEY_" + a[1]);
                Set<Integer> held = mouse ? window.heldButtons : window.heldKeys;
                if (a[0].equals("hold")) held.add(code);
                else held.remove(code);
            }
            case "click", "drag", "release", "move", "scroll" -> {
                if (screen == null) return;
                double x = Double.parseDouble(a[1]), y = Double.parseDouble(a[2]);
                int button = a.length > 3 && !a[0].equals("scroll") ? Integer.parseInt(a[3]) : 0;
                class_11909 click = new class_11909(x, y, new class_11910(button, modifiers(window)));
                double dx = x - mouseX, dy = y - mouseY;
                mouseX = x;
                mouseY = y;
                switch (a[0]) {
                    case "scroll" -> screen.method_25401(x, y, 0, Double.parseDouble(a[3]));
                    case "release" -> {
                        window.heldButtons.remove(button);
                        screen.method_25406(click);
                    }
                    default -> {
                        screen.method_16014(x, y);
                        if (a[0].equals("click")) {
                            window.heldButtons.add(button);
                            screen.method_25402(click, false);
                        } else if (a[0].equals("drag")) {
                            screen.method_25403(click, dx, dy);
                        }
                    }
                }
            }
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("未知输入：" + line);
                try {
                    ClientCommandManager.getActiveDispatcher().execute(line.substring(1).trim(), SOURCE);
                } catch (CommandSyntaxException e) {
                    for (String l : e.getMessage().split("\n")) print("[chat] " + l);
                }
            }
        }
    }

    private static int code(String glfwName) throws ReflectiveOperationException {
        return GLFW.class.getField(glfwName).getInt(null);
    }

    private static int modifiers(class_1041 w) {
        return (w.heldKeys.contains(GLFW.GLFW_KEY_LEFT_SHIFT) ? GLFW.GLFW_MOD_SHIFT : 0)
                | (w.heldKeys.contains(GLFW.GLFW_KEY_LEFT_CONTROL) ? GLFW.GLFW_MOD_CONTROL : 0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void frame() {
        class_310 client = class_310.method_1551();
        // 世界：每名玩家的模型和四个渲染层
        WORLD.clear();
        for (class_742 player : client.players) {
            class_4597.class_4598 buffers = new class_4597.class_4598();
            class_11659 queue = (m, layer) -> buffers.method_73477(new class_1921(layer)).method_56824(m.method_23760(), 0, 0, 0)
                    .method_39415(-1).method_60831(m.method_23760(), 0, 1, 0);
            class_1007<class_742> renderer = (class_1007<class_742>) client.method_1561().method_3953(player);
            class_10055 state = renderer.method_62425(player, 1f);
            class_591 model = renderer.method_4038();
            model.method_62110(state);
            class_4587 m = new class_4587();
            model.method_60879(m, buffers.method_73477(model.method_23500(renderer.method_3885(state))), LIGHT, class_4608.field_21444);
            List<Runnable> layers = List.of(
                    () -> CAPE.method_4177(m, queue, LIGHT, state, 0, 0),
                    () -> ELYTRA.method_17161(m, queue, LIGHT, state, 0, 0),
                    () -> STRAW_HAT.render(m, queue, new class_1799(), state, class_1304.field_6169, LIGHT, model),
                    () -> BACKPACK.submit(m, queue, LIGHT, state, 0, 0));
            for (Runnable layer : layers) {
                m.method_22903();
                layer.run();
                m.method_22909();
            }
            buffers.method_22993();
            WORLD.add(buffers);
        }
        // 打开的界面
        class_437 screen = client.field_1755;
        if (screen == null) return;
        class_11246 gui = new class_11246();
        class_332 ctx = new class_332(client, gui, (int) mouseX, (int) mouseY);
        screen.method_25420(ctx, (int) mouseX, (int) mouseY, 1f);
        screen.method_25394(ctx, (int) mouseX, (int) mouseY, 1f);
        print("[screen] " + screen.getClass().getSimpleName() + " " + screen.field_22789 + "x" + screen.field_22790);
        ctx.drawn.forEach(Main::print);
        for (class_11256 element : gui.specials) {
            class_11239 r = SPECIAL_RENDERERS.get(element.getClass());
            if (r == null) continue;
            class_4597.class_4598 buffers = SPECIAL_DRAWN.get(r.getClass().getSimpleName());
            buffers.drawn.clear();
            r.method_70913(element, gui, client.method_22683().method_4495());
            StringJoiner counts = new StringJoiner(" · ");
            buffers.drawn.forEach((layer, v) -> counts.add(layer + " " + v.size() + " 顶点"));
            print("[render] " + r.getClass().getSimpleName() + " " + counts);
        }
    }
}
