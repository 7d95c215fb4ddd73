package net.minecraft;

/** 替身：CapeFeatureRenderer，在原点画一个顶点。 */
public class class_972 {
    /**
     * Submits even without a cape, unlike the game.
     */
    public void method_4177(class_4587 matrices, class_11659 queue, int light, class_10055 state, float limbAngle, float limbDistance) {
        queue.submit(matrices, "cape");
    }
}
