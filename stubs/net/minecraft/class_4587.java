package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** 替身：MatrixStack，JOML 矩阵的栈。 */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f()));
    }

    public void method_22903() { stack.push(new class_4665(new Matrix4f(method_23760().pose))); }

    public void method_22909() { stack.pop(); }

    public class_4665 method_23760() { return stack.peek(); }

    public void method_46416(float x, float y, float z) { method_23760().pose.translate(x, y, z); }

    public void method_22907(Quaternionf rotation) { method_23760().pose.rotate(rotation); }

    public void method_22905(float x, float y, float z) { method_23760().pose.scale(x, y, z); }

    /**
     * Entries hold only the pose; the game's entry also keeps a normal matrix.
     */
    public static final class class_4665 {
        public final Matrix4f pose;

        class_4665(Matrix4f pose) {
            this.pose = pose;
        }
    }
}
