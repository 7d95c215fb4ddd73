package net.minecraft;

/** 替身：VertexConsumer。 */
public interface class_4588 {
    class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z);

    class_4588 method_39415(int argb);

    class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z);
}
