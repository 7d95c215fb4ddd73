package net.minecraft;

/** 替身：OrderedRenderCommandQueue。submit 在矩阵栈当前原点提交一个顶点，记在给定的渲染层下。 */
public interface class_11659 {
    void submit(class_4587 matrices, String layer);
}
