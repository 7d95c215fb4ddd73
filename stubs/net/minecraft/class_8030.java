package net.minecraft;

/** 替身：ScreenRect。 */
public record class_8030(int x, int y, int width, int height) {
}
