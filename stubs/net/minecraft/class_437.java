package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

/** 替身：Screen。点击交给鼠标下的子控件，拖动和松开交给接住点击的那个，Esc 关闭。 */
public abstract class class_437 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    protected class_310 field_22787;
    private final List<class_339> children = new ArrayList<>();
    private class_339 dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        field_22793 = new class_327();
        children.clear();
        method_25426();
    }

    protected void method_25426() {}

    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public boolean method_25421() { return true; }

    public void method_25419() { field_22787.method_1507(null); }

    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {}

    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        for (class_339 c : children) c.method_25394(ctx, mouseX, mouseY, delta);
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_339 c : children) {
            if (c.method_25402(click, doubled)) {
                dragging = c;
                return true;
            }
        }
        return false;
    }

    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        return dragging != null && dragging.method_25403(click, offsetX, offsetY);
    }

    public boolean method_25406(class_11909 click) {
        class_339 c = dragging;
        dragging = null;
        return c != null && c.method_25406(click);
    }

    /**
     * Esc always closes here; the game first asks the screen whether Esc may close it, and also
     * moves focus on Tab.
     */
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return false;
    }

    public void method_16014(double mouseX, double mouseY) {}

    /**
     * Returns false without passing the scroll to the widget under the mouse, as the game does.
     */
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }
}
