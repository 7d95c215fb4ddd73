/*
 * Draws the posed player model from a QxpViewportState, then overlays a three-colour gizmo at the
 * state's pivot: rings in rotate mode, arrowed axes in move mode. The render entry calls
 * renderSafe inside a catch-all, and the first throwable sets a static flag that skips all later
 * renders and logs once. The gizmo has its own flag, so a failure there only hides the gizmo. The
 * model-view stack is pushed and popped around the whole draw, and gizmo lines are built from ring
 * and axis through line.
 */
package com.drasalor.qxp;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_11239;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_765;
import net.minecraft.class_7833;

import org.joml.Matrix4fStack;

/**
 * 手柄编辑器的 3D 视口渲染器：渲染带姿势的玩家模型，并在当前关节枢轴处画控制手柄。
 * 渲染出错时自动停用，退回原版视口。
 */
public class QxpViewportRenderer extends class_11239<QxpViewportState> {

    /**
     * volatile so isBroken sees the latest value from any thread; nothing here ever clears it.
     */
    private static volatile boolean broken = false;
    private static boolean loggedOnce = false;

    public static boolean isBroken() { return broken; }

    public QxpViewportRenderer(class_4597.class_4598 vertexConsumers) {
        super(vertexConsumers);
    }

    @Override
    public Class<QxpViewportState> method_70903() {
        return QxpViewportState.class;
    }

    @Override
    protected String method_70906() {
        return "qxp pose viewport";
    }

    @Override
    protected void method_70905(QxpViewportState state, class_4587 matrices) {
        if (broken) return;
        try {
            renderSafe(state, matrices);
        } catch (Throwable t) {
            // Catching Throwable, errors included, disables the viewport instead of letting the
            // failure propagate.
            broken = true;
            if (!loggedOnce) {
                loggedOnce = true;
                QxpMod.LOG.error("手柄视口渲染失败，已自动退回原版视口（不影响姿势编辑）", t);
            }
        }
    }

    private void renderSafe(QxpViewportState state, class_4587 matrices) {
        class_310 client = class_310.method_1551();
        // 切换到 UI 内实体用的光照
        client.field_1773.method_71114()
            .method_71034(class_308.class_11274.field_60029);

        int guiScale = client.method_22683().method_4495();

        Matrix4fStack modelViewStack = RenderSystem.getModelViewStack();
        modelViewStack.pushMatrix();
        // 中途出错也要弹栈，不让倾斜留在全局的模型视图矩阵上
        try {
            // s scales yPivot so the X tilt turns around the pivot height rather than the origin.
            float s = state.comp_4133() * guiScale;
            // 先绕 X 轴倾斜（以枢轴高度为中心），再绕 Y 轴转
            modelViewStack.rotateAround(class_7833.field_40714.rotationDegrees(state.xRotation()),
                0.0f, s * -state.yPivot(), 0.0f);
            // Yaw goes on the local matrices while tilt goes on the global stack; only the global
            // change needs the pop in finally.
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-state.yRotation()));

            // 把模型下移到视口中心。
            matrices.method_46416(0.0f, -1.601F, 0.0F);

            // 渲染玩家模型（包含自定义姿势）
            state.playerModel().method_62110(state.renderState());
            class_1921 renderLayer = state.playerModel().method_23500(state.texture());
            state.playerModel().method_60879(matrices, field_59933.method_73477(renderLayer), class_765.field_32767, class_4608.field_21444);

            // 关节 gizmo：画在同一相机空间，从枢轴原点长出三色轴。
            try {
                // Gizmo failures are caught separately so the already queued model is still
                // flushed below.
                drawGizmo(state, matrices);
            } catch (Throwable t2) {
                gizmoBroken = true;
                if (!gizmoLogged) {
                    gizmoLogged = true;
                    QxpMod.LOG.warn("手柄绘制失败（模型不受影响，已停用手柄）：{}", t2.toString());
                }
            }

            field_59933.method_22993(); // 提交所有 immediate batch
        } finally {
            modelViewStack.popMatrix();
        }
    }

    /**
     * Set once and never cleared; drawGizmo returns early while it is true.
     */
    private static boolean gizmoBroken = false;
    private static boolean gizmoLogged = false;
    // argb 颜色
    private static final int RED = 0xFFFF3B30;
    private static final int GREEN = 0xFF34C759;
    private static final int BLUE = 0xFF0A84FF;

    /**
     * 在当前枢轴处画控制手柄：旋转模式画三个环，位移模式画三根箭头。红 X / 绿 Y / 蓝 Z。
     */
    private void drawGizmo(QxpViewportState state, class_4587 matrices) {
        float[] p = state.gizmoPivot();
        if (p == null || gizmoBroken) return;
        // Used as both arrow length and ring radius in the same space as the pivot divided by 16.
        float axisLen = 0.45f;
        // This call and the matching one at the end scope the pivot translation to the gizmo.
        matrices.method_22903();
        // Pivot is in model units; dividing by 16 turns an x of 5 into 0.3125.
        matrices.method_46416(p[0] / 16f, p[1] / 16f, p[2] / 16f);
        class_4588 vc = field_59933.method_73477(class_12249.method_76015());
        class_4587.class_4665 e = matrices.method_23760();
        if (state.rotateGizmo()) {   // 旋转模式画环
            // 三个环垂直于各自轴：X→YZ 环、Y→XZ 环、Z→XY 环
            ring(vc, e, 0, axisLen, false);
            ring(vc, e, 1, axisLen, false);
            ring(vc, e, 2, axisLen, false);
        } else {                      // 位移模式画箭头
            axis(vc, e, 0, axisLen, false);
            axis(vc, e, 1, axisLen, false);
            axis(vc, e, 2, axisLen, false);
        }
        matrices.method_22909();
    }

    /** 沿某轴画一根带箭头的直线。hot 时用高亮色。 */
    private void axis(class_4588 vc, class_4587.class_4665 e, int which, float len, boolean hot) {
        // hot overrides the colour with a highlight; otherwise 0 is red, 1 green, and anything
        // else blue.
        int color = hot ? 0xFFFFD60A : switch (which) { case 0 -> RED; case 1 -> GREEN; default -> BLUE; };
        float ex = which == 0 ? len : 0f, ey = which == 1 ? len : 0f, ez = which == 2 ? len : 0f;
        line(vc, e, 0, 0, 0, ex, ey, ez, color);
        // 箭头：两条短线从尖端回到轴上
        float t = len * 0.22f;
        if (which == 0) { line(vc, e, ex, ey, ez, ex - t, ey + t * 0.6f, ez, color); line(vc, e, ex, ey, ez, ex - t, ey - t * 0.6f, ez, color); }
        else if (which == 1) { line(vc, e, ex, ey, ez, ex + t * 0.6f, ey - t, ez, color); line(vc, e, ex, ey, ez, ex - t * 0.6f, ey - t, ez, color); }
        else { line(vc, e, ex, ey, ez, ex, ey + t * 0.6f, ez - t, color); line(vc, e, ex, ey, ez, ex, ey - t * 0.6f, ez - t, color); }
    }

    /** 在 normalAxis 的法平面画圆环。 */
    private void ring(class_4588 vc, class_4587.class_4665 e, int normalAxis, float r, boolean hot) {
        int color = hot ? 0xFFFFD60A : switch (normalAxis) { case 0 -> RED; case 1 -> GREEN; default -> BLUE; };
        int segments = 36;
        float px = 0, py = 0, pz = 0; // 上一个端点
        // step runs to segments inclusive so the last point equals the first and closes the loop:
        // 37 points, 36 lines, with step 0 only recording the start.
        for (int step = 0; step <= segments; step++) {
            double a = Math.PI * 2 * step / segments;
            float ca = (float) Math.cos(a) * r, sa = (float) Math.sin(a) * r;
            // normalAxis 定法线方向，转成三维坐标
            float x = normalAxis == 0 ? 0 : ca;
            float y = normalAxis == 1 ? 0 : (normalAxis == 0 ? ca : sa);
            float z = normalAxis == 2 ? 0 : sa;
            if (step > 0) line(vc, e, px, py, pz, x, y, z, color);
            px = x; py = y; pz = z;
        }
    }

    /** 画一条直线（两个顶点）。argb 为 ARGB 颜色。 */
    private void line(class_4588 vc, class_4587.class_4665 e,
                      float x1, float y1, float z1, float x2, float y2, float z2, int argb) {
        // Emits the two vertices with the same colour and the constant (0, 1, 0) vector through
        // the same entry.
        vc.method_56824(e, x1, y1, z1).method_39415(argb).method_60831(e, 0, 1, 0);
        vc.method_56824(e, x2, y2, z2).method_39415(argb).method_60831(e, 0, 1, 0);
    }
}
