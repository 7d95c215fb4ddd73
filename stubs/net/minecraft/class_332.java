package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * 替身：DrawContext。不画像素，只记下画了什么文字、控件和人物，特殊元素进 GuiRenderState。
 * 和游戏一样，颜色的 alpha 为 0 的文字不画，所以不记。
 */
public class class_332 {
    final class_11246 field_59826;
    /** 这一帧画下的东西，按顺序。 */
    public final List<String> drawn = new ArrayList<>();

    public class_332(class_310 client, class_11246 state, int mouseX, int mouseY) {
        this.field_59826 = state;
    }

    /**
     * Draws and records nothing here, so fills never show up in drawn.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {}

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        if (color >>> 24 != 0) drawn.add("[text] " + centerX + "," + y + " 居中 " + text.getString());
    }

    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        if (color >>> 24 != 0) drawn.add("[text] " + x + "," + y + " " + text.getString());
    }
}
