package net.minecraft;

/** 替身：PlayerEntityModel。setAngles 让各部件回到静止。 */
public class class_591 extends class_572<class_10055> {
    public void method_62110(class_10055 state) {
        for (class_630 p : parts) p.method_41923();
    }
}
