package org.lwjgl.glfw;

import net.minecraft.class_310;

/** 替身：GLFW。代码和控制台用到的键码，glfwGetMouseButton 看替身窗口按住的鼠标键。 */
public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_MOD_SHIFT = 1;
    public static final int GLFW_MOD_CONTROL = 2;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;
    public static final int GLFW_MOUSE_BUTTON_RIGHT = 1;
    public static final int GLFW_KEY_E = 69;
    public static final int GLFW_KEY_R = 82;
    public static final int GLFW_KEY_W = 87;
    public static final int GLFW_KEY_X = 88;
    public static final int GLFW_KEY_ESCAPE = 256;
    public static final int GLFW_KEY_LEFT_SHIFT = 340;
    public static final int GLFW_KEY_LEFT_CONTROL = 341;
    public static final int GLFW_KEY_RIGHT_SHIFT = 344;
    public static final int GLFW_KEY_RIGHT_CONTROL = 345;

    /**
     * Ignores the window argument and reports GLFW_PRESS from the heldButtons set, unlike GLFW,
     * which queries the given window's state.
     */
    public static int glfwGetMouseButton(long window, int button) {
        return class_310.method_1551().method_22683().heldButtons.contains(button) ? GLFW_PRESS : GLFW_RELEASE;
    }
}
