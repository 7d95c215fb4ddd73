package com.tiviacz.travelersbackpack.client.renderer;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_4587;

/** 替身：另一个 mod（Traveler's Backpack）的背包渲染层，在原点画一个顶点。 */
public class BackpackLayer {
    public void submit(class_4587 matrices, class_11659 queue, int light, class_10055 state, float yRot, float xRot) {
        queue.submit(matrices, "backpack");
    }
}
