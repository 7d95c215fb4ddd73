package net.minecraft;

/** 替身：RenderLayer，只有名字。 */
public record class_1921(String name) {
}
