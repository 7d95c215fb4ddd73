/*
 * Turns the viewport on and opens the editor, then calls QxpViewportRenderer.method_70913 directly
 * with a state that has no model so that it fails, and checks that later frames fall back to the
 * plain figure.
 */
package com.drasalor.qxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

/** QxpViewportRenderer 出错之后：退回原版人物，状态说不可用，打开编辑器时说明原因。 */
class ViewportBrokenTest {
    @Test
    void afterARenderFailureTheEditorFallsBack() throws Exception {
        Console.start();
        assertTrue(Console.run("/qxp viewport", "key X").contains("[render] QxpViewportRenderer"));
        // 模型视图矩阵已压栈、倾斜之后才出错（没有模型）：出错后栈也要弹回
        new QxpViewportRenderer(new class_4597.class_4598()).method_70913(new QxpViewportState(
                null, null, null, 30, 0, 0, 1, 0, 0, 10, 10, null, null, null, false, null), null, 3);
        // Compares a copy of the model-view stack with a new identity Matrix4f.
        assertEquals(new Matrix4f(), new Matrix4f(RenderSystem.getModelViewStack()));

        // Once the renderer is broken, QxpViewport.submit returns false, so this frame draws the
        // figure and logs no render line.
        String out = Console.run("");
        assertTrue(out.contains("[figure] 原版人物"));
        assertTrue(out.contains("3D 视口：不可用"));
        assertFalse(out.contains("[render]"));
        // Reopening the editor reports the generic renderer reason that failReason gives when only
        // the renderer failed.
        assertTrue(Console.run("key ESCAPE", "key X").contains("[chat] [Qxii] 3D 视口不可用：渲染器出错"));
    }
}
