/*
 * Sets up the client side of the pose mod in onInitializeClient: it loads QxpPose state, registers
 * the X key binding and the /qxp command tree, registers the QxpViewportRenderer GUI element, then
 * starts EditorServer. Both the key and a bare /qxp go through openGui, which warns about the
 * DrasalorPose pack, may change the camera perspective and opens PoseEditorScreen. The /qxp
 * subcommands read and toggle flags held in QxpPose and report back through msg. The only state
 * kept here is the static key binding; everything else lives in QxpPose and EditorServer.
 */
package com.drasalor.qxp;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.SpecialGuiElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_5498;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 入口：注册按键 + /qxp 命令，按 X / 命令打开编辑界面（原版 GUI 为主，可选 3D 视口预览）。 */
public class QxpMod implements ClientModInitializer {

    /** Mod ID——也用于版本查询。 */
    public static final String MOD_ID = "qxp_pose";
    /** 已弃用：实际版本号见 version()。 */
    @Deprecated
    public static final String VERSION = "see version()";

    /** 运行时从 mod 元数据读实际版本号，读不到时返回 "?"。 */
    public static String version() {
        return FabricLoader.getInstance()
                .getModContainer(MOD_ID)
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("?");
    }

    public static final Logger LOG = LoggerFactory.getLogger("qxp-pose");
    /**
     * Assigned once in onInitializeClient before the tick listener is registered, so the listener
     * never sees it null.
     */
    private static class_304 editorKey;

    @Override
    public void onInitializeClient() {
        // Runs before the key, command and server registration, so the pose state is already
        // loaded by the time anything registered here can read it.
        QxpPose.load();

        // X 键打开编辑器（独立的按键分类）
        editorKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.qxp_pose.editor", class_3675.class_307.field_1668, GLFW.GLFW_KEY_X,
                new class_304.class_11900(class_2960.method_60655(MOD_ID, "keys"))));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Loops rather than checking once: openGui is called each time method_1436 returns
            // true, until it returns false.
            while (editorKey.method_1436()) {
                openGui(client);
            }
        });

        // Every branch returns 1, even when the compat key is unknown; failures are reported only
        // through chat text.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, access) -> dispatcher.register(
                ClientCommandManager.literal("qxp")
                        .executes(ctx -> {
                            // The client is fetched inside each executes lambda, when the command
                            // runs, rather than captured at registration.
                            openGui(class_310.method_1551());
                            return 1;
                        })
                        .then(ClientCommandManager.literal("web")
                                .executes(ctx -> {
                                    openWebEditor(class_310.method_1551());
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("off")
                                .executes(ctx -> {
                                    QxpPose.setEnabled(false);
                                    msg(class_310.method_1551(),
                                            "已关闭模型（数值保留）—— 输入 /qxp on 或按 X 点「启用模型」就恢复；要清零用 /qxp zero");
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("on")
                                .executes(ctx -> {
                                    QxpPose.setEnabled(true);
                                    msg(class_310.method_1551(), "已启用模型（恢复关闭前的那份姿势）");
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("zero")
                                .executes(ctx -> {
                                    // Unlike off and on, which only call setEnabled, zero also
                                    // calls save right after clearing the values. The enabled flag
                                    // is left untouched.
                                    QxpPose.zero();
                                    QxpPose.save();
                                    msg(class_310.method_1551(), "已把所有数值归零（模型开关保持当前状态）");
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("all")
                                .executes(ctx -> {
                                    // The flag is flipped first and then read again for the
                                    // message. For example, false becomes true, so the message
                                    // says every player now gets the pose.
                                    QxpPose.setAllPlayers(!QxpPose.allPlayers());
                                    msg(class_310.method_1551(), QxpPose.allPlayers()
                                            ? "现在所有玩家都会套用这个姿势（再输一次 /qxp all 可改回只影响自己）"
                                            : "现在只有你自己会套用这个姿势");
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("status")
                                .executes(ctx -> {
                                    class_310 c = class_310.method_1551();
                                    msg(c, "版本：Qxii-PoseMod v" + version() +
                                            " · 3D视口=" + (QxpPose.viewport3d() ? "开" : "关")
                                            + (QxpPose.viewport3d() ? " · " + QxpViewport.status() : ""));
                                    msg(c, "姿势：" + (QxpPose.isEmpty() ? "全部为 0（原版动作）" : "已应用（按 X 打开游戏内编辑器）")
                                            + " · 模型=" + (QxpPose.enabled() ? "启用" : "已关闭（数值保留）")
                                            + " · 临时缓存=" + QxpPose.slotCount() + " 个");
                                    msg(c, "作用范围：" + (QxpPose.allPlayers() ? "所有玩家" : "仅自己"));
                                    msg(c, "兼容补丁：" + QxpPose.compatSummary());
                                    msg(c, "补丁触发次数：" + QxpPose.compatCountsSummary());
                                    // When applyCount is 0, a hint is added telling the user to
                                    // drag a slider in the editor.
                                    msg(c, "渲染挂钩：已生效 " + QxpPose.applyCount() + " 次"
                                            + (QxpPose.applyCount() > 0 ? "" : "（还没生效：打开编辑器随便拖一下滑块）"));
                                    // The same pack check as openGui, shown here only as a warning
                                    // line; status still prints everything else.
                                    if (packInstalledAndEnabled(c)) {
                                        msg(c, "⚠ 检测到还开着 DrasalorPose 资源包 —— 会和 mod 叠加，请在「选项 → 资源包」里关掉它");
                                    }
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("viewport")
                                .executes(ctx -> {
                                    boolean on = QxpPose.toggleViewport3d();
                                    msg(class_310.method_1551(), on
                                            ? "已开启 3D 视口（实验性：可转视角/手柄；若出现异常用 /qxp viewport 关回）"
                                            : "已关闭 3D 视口，回到原版静态预览");
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("compat")
                                .executes(ctx -> {
                                    class_310 c = class_310.method_1551();
                                    msg(c, "兼容补丁：" + QxpPose.compatSummary());
                                    msg(c, "用法：/qxp compat <backpack|strawhat|elytra|cape> 切换开关");
                                    return 1;
                                })
                                .then(ClientCommandManager.argument("key", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            builder.suggest("backpack");
                                            builder.suggest("strawhat");
                                            builder.suggest("elytra");
                                            builder.suggest("cape");
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> {
                                            String k = StringArgumentType.getString(ctx, "key");
                                            class_310 c = class_310.method_1551();
                                            // A false return is treated as an unknown key, and the
                                            // message lists the four valid names. On true, the
                                            // updated summary is printed.
                                            if (QxpPose.toggleCompat(k)) {
                                                msg(c, "已切换：" + QxpPose.compatSummary());
                                            } else {
                                                msg(c, "未知开关：" + k + "（可用：backpack / strawhat / elytra / cape）");
                                            }
                                            return 1;
                                        }))))
        );

        // 注册 3D 视口预览的 GUI 元素渲染器
        SpecialGuiElementRegistry.register(ctx -> new QxpViewportRenderer(ctx.vertexConsumers()));

        // 启动网页版编辑器服务
        EditorServer.start();

        // Logged after EditorServer.start() returns, whether or not the server got a port.
        LOG.info("Qxii-PoseMod 已就绪：按 X 打开游戏内编辑器（/qxp 命令，/qxp compat 切换兼容补丁）");
    }

    private static void openGui(class_310 client) {
        // When field_1724 is null, nothing happens: no warning, no perspective change and no
        // screen.
        if (client.field_1724 == null) return;
        // A detected pack only produces a warning; the editor still opens.
        if (packInstalledAndEnabled(client)) {
            msg(client, "⚠ 还开着 DrasalorPose 资源包 —— 会和 mod 叠加，建议在「选项 → 资源包」里关掉它");
        }
        // 第一人称时自动切到第三人称（背后）视角
        if (client.field_1690.method_31044() == class_5498.field_26664) {
            client.field_1690.method_31043(class_5498.field_26665);
        }
        client.method_1507(new PoseEditorScreen());
    }

    /** /qxp web —— 把本机编辑器网页在浏览器打开；服务没起来时现场补一句原因。 */
    static void openWebEditor(class_310 client) {
        // A null url is the case where the server is not running; the message names ports
        // 8731-8745 as the reason.
        String url = EditorServer.url();
        if (url == null) {
            msg(client, "网页版服务没起来（端口 8731-8745 被占用），游戏内编辑器仍可正常使用");
            return;
        }
        // The browser is opened before the confirmation message, and the message repeats the url
        // so it can be copied.
        class_156.method_668().method_670(url);
        msg(client, "已在浏览器打开网页版编辑器：" + url);
    }

    /** 是否启用了 DrasalorPose 资源包（文件夹或 zip）。 */
    private static boolean packInstalledAndEnabled(class_310 client) {
        // Matches two exact entries in field_1887, "file/DrasalorPose" and
        // "file/DrasalorPose.zip". A pack stored under any other name is not detected.
        String folder = "file/DrasalorPose";
        return client.field_1690.field_1887.contains(folder)
                || client.field_1690.field_1887.contains(folder + ".zip");
    }

    /**
     * Shared by all commands and openGui, so every message gets the "[Qxii] " prefix.
     */
    private static void msg(class_310 client, String text) {
        // When field_1724 is set, the prefix and the text are joined as two separate text
        // components.
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470("[Qxii] ").method_10852(class_2561.method_43470(text)), false);
        } else if (client.field_1705 != null) {
            client.field_1705.method_1758(class_2561.method_43470("[Qxii] " + text), false);
        }
    }
}
