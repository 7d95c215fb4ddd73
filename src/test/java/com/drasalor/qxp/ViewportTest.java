/*
 * Opens the editor with the 3D viewport on or off and inspects what QxpViewportRenderer recorded
 * for each layer, along with the QxpViewport camera fields. openEditor flips the switch only when
 * needed and then reopens the editor, so every test sees a newly submitted frame. drawn turns a
 * layer's vertex list into text, so two frames can be compared as strings.
 */
package com.drasalor.qxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_4597;
import net.minecraft.client.main.Main;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /qxp viewport 和编辑器里的 3D 视口：模型、关节手柄、转视角、缩放、上下移。 */
class ViewportTest {
    @BeforeAll
    static void start() throws Exception {
        Console.start();
    }

    /** 把视口开或关，再（重新）打开编辑器，返回这一帧的输出。 */
    private static String openEditor(boolean viewport) {
        // The command toggles, so it runs only when the current state differs from the one
        // requested.
        if (QxpPose.viewport3d() != viewport) Console.run("/qxp viewport");
        if (class_310.method_1551().field_1755 != null) Console.run("key ESCAPE");
        return Console.run("key X");
    }

    private static String drawn(String layer) {
        return Console.layer(Main.SPECIAL_DRAWN.get("QxpViewportRenderer"), layer).toString();
    }

    @Test
    void viewportTogglesSavesAndShowsInStatus() throws Exception {
        boolean on = QxpPose.viewport3d();
        assertTrue(Console.run("/qxp viewport").contains(on ? "已关闭 3D 视口" : "已开启 3D 视口"));
        assertEquals(!on, Console.saved().get("viewport3d").getAsBoolean());
        // Whichever state it started in, the viewport ends up on here, which the status check
        // below expects.
        if (on) Console.run("/qxp viewport");
        assertTrue(Console.run("/qxp status").contains("3D视口=开 · 3D 视口：开"));
    }

    @Test
    void editorDrawsTheModelAndTheGizmoAtTheSelectedJoint() {
        QxpPose.zero();
        String out = openEditor(true);
        // With the head selected and the pose zeroed, the gizmo takes 18 line vertices; after E it
        // takes 216.
        assertTrue(out.contains("[render] QxpViewportRenderer entity_translucent minecraft:textures/entity/player/wide/steve.png 6 顶点 · lines 18 顶点"), out);
        assertTrue(Console.run("key E").contains("lines 216 顶点"));
        // 绿环（法线 Y）是圆：0°、90°、180° 三点不共线
        List<class_4597.Vertex> green = Console.layer(Main.SPECIAL_DRAWN.get("QxpViewportRenderer"), "lines")
                .stream().filter(v -> v.color == 0xFF34C759).toList();
        Vector3f a = green.get(17).pos.sub(green.get(0).pos, new Vector3f());
        Vector3f b = green.get(35).pos.sub(green.get(0).pos, new Vector3f());
        // Vertices 0, 17 and 35 lie at 0°, 90° and 180° on the ring. The two chords from the first
        // point meet at 45°, and sin 45° = √0.5.
        assertEquals(Math.sqrt(0.5), a.cross(b, new Vector3f()).length() / a.length() / b.length(), 1e-3);
        String head = drawn("lines");
        Console.run("click 415 55");
        // Selecting the right arm moves the gizmo, so the line vertices change.
        assertNotEquals(head, drawn("lines"));
        String model = drawn("entity");
        QxpPose.setAxis("head", "ty", 8);
        Console.run("");
        // Moving the head by 8 units changes the recorded model vertices.
        assertNotEquals(model, drawn("entity"));
        Console.run("key W");
    }

    @Test
    void orbitZoomAndPanChangeWhatIsDrawn() {
        openEditor(true);
        String before = drawn("entity");
        // The right-button drag ends 60 px right of the press, which gives yaw 40. The 800 px
        // downward movement is held at pitch 89.
        Console.run("click 200 200 1", "drag 210 200 1", "drag 260 1000 1", "release 260 1000 1");
        assertEquals(40f, QxpViewport.yaw, 1e-4);
        assertEquals(89f, QxpViewport.pitch);
        String orbited = drawn("entity");
        assertNotEquals(before, orbited);

        Console.run("scroll 200 200 1");
        // One scroll step multiplies zoom by 1.15.
        assertEquals(1.15f, QxpViewport.zoom, 1e-4);
        assertNotEquals(orbited, drawn("entity"));
        for (int i = 0; i < 40; i++) Console.run("scroll 200 200 1");
        assertEquals(20f, QxpViewport.zoom);
        for (int i = 0; i < 60; i++) Console.run("scroll 200 200 -1");
        // Zoom stops at 20 on the way up and at 0.4 on the way down.
        assertEquals(0.4f, QxpViewport.zoom);

        String zoomed = drawn("entity");
        Console.run("hold LEFT_SHIFT", "scroll 200 200 1", "let LEFT_SHIFT");
        // A Shift+scroll step of 1 moves panY by 0.06.
        assertEquals(0.06f, QxpViewport.panY, 1e-6);
        assertNotEquals(zoomed, drawn("entity"));
    }

    @Test
    void offDrawsTheVanillaFigureAndSaysSo() {
        String out = openEditor(false);
        // The fallback figure fills 8,8-396,352; its size of 144 is 344 × 0.42, the same
        // proportion submit uses.
        assertTrue(out.contains("[figure] 原版人物 8,8-396,352 size=144"));
        assertTrue(out.contains("3D 视口：关（原版预览） · 拖拽=平移"));
        assertFalse(out.contains("[render]"));
    }
}
