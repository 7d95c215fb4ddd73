package net.minecraft;

import org.joml.Quaternionf;

/** 替身：ModelPart。rotate 移到枢轴（模型单位 / 16）再按 ZYX 旋转；render 在部件原点放一个法线朝 +y 的顶点。 */
public final class class_630 {
    public float field_3657, field_3656, field_3655;
    public float field_3654, field_3675, field_3674;
    private final float restX, restY, restZ;

    public class_630(float pivotX, float pivotY, float pivotZ) {
        restX = pivotX;
        restY = pivotY;
        restZ = pivotZ;
        method_41923();
    }

    /** 回到静止：默认枢轴，不旋转。 */
    public void method_41923() {
        field_3657 = restX;
        field_3656 = restY;
        field_3655 = restZ;
        field_3654 = field_3675 = field_3674 = 0;
    }

    public void method_22703(class_4587 matrices) {
        matrices.method_46416(field_3657 / 16f, field_3656 / 16f, field_3655 / 16f);
        if (field_3654 != 0 || field_3675 != 0 || field_3674 != 0) {
            matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        }
    }

    /**
     * Unlike the game's part, there is no visibility flag, scaling or child parts.
     */
    public void method_22698(class_4587 matrices, class_4588 vertices, int light, int overlay) {
        matrices.method_22903();
        method_22703(matrices);
        vertices.method_56824(matrices.method_23760(), 0, 0, 0).method_39415(-1).method_60831(matrices.method_23760(), 0, 1, 0);
        matrices.method_22909();
    }
}
