package net.minecraft;

/** 替身：LivingEntityRenderer，持有实体自己的模型。 */
public abstract class class_922<T extends class_1309, S extends class_10042, M extends class_583<? super S>> extends class_897<T, S> {
    protected M field_4737;

    protected class_922(M model) {
        this.field_4737 = model;
    }

    public M method_4038() { return field_4737; }

    public abstract class_2960 method_3885(S state);
}
