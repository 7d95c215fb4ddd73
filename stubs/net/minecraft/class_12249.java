package net.minecraft;

/** 替身：RenderLayers。 */
public final class class_12249 {
    public static class_1921 method_76015() { return new class_1921("lines"); }
}
