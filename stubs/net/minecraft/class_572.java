package net.minecraft;

/** 替身：BipedEntityModel，六个部件在各自关节。 */
public class class_572<T extends class_10034> extends class_583<T> {
    public final class_630 field_3398 = part(0, 0, 0);
    public final class_630 field_3391 = part(0, 0, 0);
    public final class_630 field_3401 = part(-5, 2, 0);
    public final class_630 field_27433 = part(5, 2, 0);
    public final class_630 field_3392 = part(-1.9f, 12, 0);
    public final class_630 field_3397 = part(1.9f, 12, 0);

    private class_630 part(float x, float y, float z) {
        class_630 p = new class_630(x, y, z);
        parts.add(p);
        return p;
    }
}
