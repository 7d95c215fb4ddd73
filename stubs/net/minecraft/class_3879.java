package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** 替身：Model。render 依次画各部件。 */
public abstract class class_3879 {
    protected final List<class_630> parts = new ArrayList<>();

    /**
     * Always the entity_translucent layer, never the model's own choice of layer.
     */
    public final class_1921 method_23500(class_2960 texture) { return new class_1921("entity_translucent " + texture); }

    public final void method_60879(class_4587 matrices, class_4588 vertices, int light, int overlay) {
        for (class_630 p : parts) p.method_22698(matrices, vertices, light, overlay);
    }
}
