/*
 * Drives the /qxp client commands and the editor key through Console one line at a time, and
 * checks the printed output, the saved config file and the QxpPose state. All tests share one
 * client that is started once with a resource pack list that includes DrasalorPose, which is why
 * the status and editor output carry the pack warning. JUnit does not fix test order, so tests
 * that flip a switch either flip it back or assert against the value read beforehand.
 */
package com.drasalor.qxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.rendering.v1.SpecialGuiElementRegistry;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_5498;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /qxp 命令和 X 键，从启动命令的控制台试。 */
class CommandsTest {
    @BeforeAll
    static void start() throws Exception {
        // The second pack entry is what triggers the warnings checked in the status test and the
        // editor test.
        Console.start("resourcePacks:[\"vanilla\",\"file/DrasalorPose\"]");
    }

    @Test
    void startRegistersKeyCommandsRendererAndWebServer() {
        assertEquals("key.qxp_pose.editor", class_304.KEYS.get(0).id());
        assertNotNull(ClientCommandManager.getActiveDispatcher());
        // Exactly one special GUI element factory is expected to be registered after start.
        assertEquals(1, SpecialGuiElementRegistry.FACTORIES.size());
        assertEquals("http://127.0.0.1:8731/editor/index.html", EditorServer.url());
    }

    @Test
    void offOnAndZero() throws Exception {
        QxpPose.setAxis("head", "rx", 30);
        assertTrue(Console.run("/qxp off").contains("[chat] [Qxii] 已关闭模型（数值保留）"));
        // The off command writes enabled=false to disk at once, not only when the game exits.
        assertFalse(Console.saved().get("enabled").getAsBoolean());
        assertTrue(Console.run("/qxp zero").contains("已把所有数值归零"));
        assertTrue(QxpPose.isEmpty());
        assertFalse(QxpPose.enabled());
        // The saved head rx must exist and be 0, so zero writes explicit zero values rather than
        // dropping the bone.
        assertEquals(0, Console.saved().getAsJsonObject("pose").getAsJsonObject("head").get("rx").getAsFloat());
        assertTrue(Console.run("/qxp on").contains("已启用模型"));
        assertTrue(Console.saved().get("enabled").getAsBoolean());
    }

    @Test
    void allTogglesScope() throws Exception {
        // The command toggles the scope, so the test checks against whatever the scope was before;
        // a second call at the end restores it.
        boolean before = QxpPose.allPlayers();
        String out = Console.run("/qxp all");
        assertEquals(!before, QxpPose.allPlayers());
        assertEquals(!before, Console.saved().get("allPlayers").getAsBoolean());
        // The message describes the new scope: if it was false before, the reply announces that
        // all players are affected.
        assertTrue(out.contains(before ? "只有你自己" : "所有玩家都会套用"));
        Console.run("/qxp all");
        assertEquals(before, QxpPose.allPlayers());
    }

    @Test
    void statusReportsEverythingAndThePackWarning() {
        String out = Console.run("/qxp status");
        // On a fresh config the status shows the viewport off and no slots, alongside the compat,
        // hook-count and pack-warning lines.
        for (String s : new String[] {"v1.0.0 · 3D视口=关", "临时缓存=0 个", "作用范围：", "兼容补丁：背包=", "补丁触发次数：", "渲染挂钩：已生效", "⚠ 检测到还开着 DrasalorPose"}) {
            assertTrue(out.contains(s), s);
        }
    }

    @Test
    void compatListsTogglesAndSuggests() throws Exception {
        assertTrue(Console.run("/qxp compat").contains("用法：/qxp compat <backpack|strawhat|elytra|cape>"));
        boolean cape = QxpPose.compat("cape");
        // The reply names the value after the flip, so an enabled cape patch reports off.
        assertTrue(Console.run("/qxp compat cape").contains("披风补丁=" + (cape ? "关" : "开")));
        assertEquals(!cape, Console.saved().getAsJsonObject("compat").get("cape").getAsBoolean());
        // An unknown switch name is answered in chat rather than failing as a command error.
        assertTrue(Console.run("/qxp compat hat").contains("未知开关：hat"));
        // A "tab" line asks for completions; the four switch names come back in this order, space
        // separated, with a trailing newline.
        assertEquals("[tab] backpack strawhat elytra cape\n", Console.run("tab /qxp compat "));
    }

    @Test
    void webOpensTheEditorUrl() {
        assertTrue(Console.run("/qxp web").contains("[open] http://127.0.0.1:8731/editor/index.html"));
    }

    @Test
    void xKeyAndQxpOpenTheEditorInThirdPerson() {
        class_310 client = class_310.method_1551();
        // The perspective starts at field_26664, so the next assertion proves that the key itself
        // changes it to field_26665.
        client.field_1690.method_31043(class_5498.field_26664);
        String out = Console.run("key X");
        assertInstanceOf(PoseEditorScreen.class, client.field_1755);
        assertEquals(class_5498.field_26665, client.field_1690.method_31044());
        assertTrue(out.contains("[text] 521,20 居中 Qxii 姿势编辑器"));
        assertTrue(out.contains("[text] 10,346 左键拖=移动所选部位"));
        assertTrue(out.contains("⚠ 还开着 DrasalorPose 资源包"));
        Console.run("key ESCAPE");
        assertNull(client.field_1755);
        // Plain /qxp opens the same editor, with the head button marked as selected.
        assertTrue(Console.run("/qxp").contains("[widget] 410,32 71x16 ▶ 头"));
        // Closes the editor so that later tests start with no screen open.
        Console.run("key ESCAPE");
    }

    @Test
    void unknownSubcommandIsAnError() {
        assertTrue(Console.run("/qxp nope").contains("[chat] Unknown or incomplete command"));
    }
}
