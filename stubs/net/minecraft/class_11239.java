package net.minecraft;

/**
 * 替身：SpecialGuiElementRenderer。公开入口 method_70913 用一个新的 MatrixStack：移到元素中心、
 * 按 GUI 缩放乘元素的 scale 放大，再调 method_70905。
 */
public abstract class class_11239<T extends class_11256> {
    protected final class_4597.class_4598 field_59933;

    protected class_11239(class_4597.class_4598 vertexConsumers) {
        this.field_59933 = vertexConsumers;
    }

    public abstract Class<T> method_70903();

    protected abstract String method_70906();

    protected abstract void method_70905(T state, class_4587 matrices);

    public void method_70913(T state, class_11246 gui, int windowScaleFactor) {
        class_4587 m = new class_4587();
        m.method_46416((state.comp_4124() - state.comp_4122()) * windowScaleFactor / 2f,
                (state.comp_4125() - state.comp_4123()) * windowScaleFactor / 2f, 0);
        float f = windowScaleFactor * state.comp_4133();
        m.method_22905(f, f, -f);
        method_70905(state, m);
    }
}
