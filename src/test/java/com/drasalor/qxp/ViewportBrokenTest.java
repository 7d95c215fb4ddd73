package com.drasalor.qxp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_310;
import net.minecraft.class_757;

import org.junit.jupiter.api.Test;

/** QxpViewportRenderer 出错之后：退回原版人物，状态说不可用，打开编辑器时说明原因。 */
class ViewportBrokenTest {
    @Test
    void afterARenderFailureTheEditorFallsBack() throws Exception {
        Console.start();
        assertTrue(Console.run("/qxp viewport", "key X").contains("[render] QxpViewportRenderer"));
        class_310 client = class_310.method_1551();
        client.field_1773 = null;
        Console.run("");
        client.field_1773 = new class_757();

        String out = Console.run("");
        assertTrue(out.contains("[figure] 原版人物"));
        assertTrue(out.contains("3D 视口：不可用"));
        assertFalse(out.contains("[render]"));
        assertTrue(Console.run("key ESCAPE", "key X").contains("[chat] [Qxii] 3D 视口不可用：渲染器出错"));
    }
}
