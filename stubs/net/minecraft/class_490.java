package net.minecraft;

/** 替身：InventoryScreen。原版人物预览只记下位置和大小。 */
public final class class_490 {
    public static void method_2486(class_332 ctx, int x1, int y1, int x2, int y2, int size, float scale,
            float mouseX, float mouseY, class_1309 entity) {
        ctx.drawn.add("[figure] 原版人物 " + x1 + "," + y1 + "-" + x2 + "," + y2 + " size=" + size);
    }
}
