package net.minecraft;

import org.joml.Matrix3x2f;

/** 替身：SpecialGuiElementRenderState。 */
public interface class_11256 {
    int comp_4122();

    int comp_4123();

    int comp_4124();

    int comp_4125();

    float comp_4133();

    class_8030 comp_4128();

    class_8030 comp_4274();

    default Matrix3x2f method_72127() { return new Matrix3x2f(); }
}
