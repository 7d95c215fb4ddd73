package com.github.ysbbbbbb.kaleidoscopecookery.client.render.item;

import net.minecraft.class_10034;
import net.minecraft.class_11659;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_572;

/** 替身：另一个 mod（Kaleidoscope Cookery）的草帽渲染层，在原点画一个顶点。 */
public class StrawHatArmorRenderer {
    public void render(class_4587 matrices, class_11659 queue, class_1799 stack, class_10034 state, class_1304 slot, int light, class_572<?> model) {
        queue.submit(matrices, "strawhat");
    }
}
