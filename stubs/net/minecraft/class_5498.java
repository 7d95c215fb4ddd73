package net.minecraft;

/** 替身：Perspective（第一人称、第三人称背后、第三人称正面）。 */
public enum class_5498 {
    field_26664, field_26665, field_26666
}
