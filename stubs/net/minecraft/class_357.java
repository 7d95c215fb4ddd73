package net.minecraft;

/** 替身：SliderWidget。点击和拖动按鼠标 x 取值，值变了就 applyValue，再 updateMessage。 */
public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int w, int h, class_2561 text, double value) {
        super(x, y, w, h, text);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    @Override
    public void method_25348(class_11909 click, boolean doubled) { method_25345(click.comp_4798()); }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        method_25345(click.comp_4798());
        return true;
    }

    private void method_25345(double mouseX) { method_25347((mouseX - (x + 4)) / (width - 8)); }

    private void method_25347(double value) {
        double old = field_22753;
        field_22753 = Math.max(0, Math.min(1, value));
        if (old != field_22753) method_25344();
        method_25346();
    }
}
