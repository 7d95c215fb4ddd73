package net.minecraft;

/** 替身：ClickableWidget。不可见或不可用的控件不接输入。 */
public abstract class class_339 {
    public boolean field_22764 = true;
    public boolean field_22763 = true;
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) { this.message = message; }

    /**
     * Any mouse button counts and no sound plays; the game's widget takes only valid buttons, by
     * default the left one.
     */
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (!field_22764 || !field_22763 || click.comp_4798() < x || click.comp_4798() >= x + width
                || click.comp_4799() < y || click.comp_4799() >= y + height) {
            return false;
        }
        method_25348(click, doubled);
        return true;
    }

    public void method_25348(class_11909 click, boolean doubled) {}

    public boolean method_25403(class_11909 click, double offsetX, double offsetY) { return false; }

    public boolean method_25406(class_11909 click) { return false; }

    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        if (field_22764) ctx.drawn.add("[widget] " + x + "," + y + " " + width + "x" + height + " " + message.getString());
    }
}
