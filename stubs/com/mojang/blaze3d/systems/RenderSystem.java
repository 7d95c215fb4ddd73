package com.mojang.blaze3d.systems;

import org.joml.Matrix4fStack;

/** 替身：RenderSystem，只有模型视图矩阵栈。 */
public final class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);

    public static Matrix4fStack getModelViewStack() { return MODEL_VIEW; }
}
