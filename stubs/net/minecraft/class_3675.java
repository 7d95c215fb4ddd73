package net.minecraft;

/** 替身：InputUtil。按键是否按住，看替身窗口里按住的键。 */
public final class class_3675 {
    public static boolean method_15987(class_1041 window, int code) { return window.heldKeys.contains(code); }

    public enum class_307 {
        field_1668, field_1671, field_1672
    }
}
