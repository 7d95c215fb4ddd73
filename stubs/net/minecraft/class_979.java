package net.minecraft;

/** 替身：ElytraFeatureRenderer，在原点画一个顶点。 */
public class class_979<S extends class_10034, M extends class_583<S>> {
    /**
     * Submits even when nothing is worn on the chest, unlike the game.
     */
    public void method_17161(class_4587 matrices, class_11659 queue, int light, S state, float limbAngle, float limbDistance) {
        queue.submit(matrices, "elytra");
    }
}
