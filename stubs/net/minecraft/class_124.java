package net.minecraft;

/** 替身：Formatting（只有灰色）。 */
public enum class_124 {
    field_1080
}
