/*
 * Decides, for each editor frame, whether the preview is drawn by the 3D viewport or by the plain
 * figure, and holds the camera values the editor changes. submit first checks the
 * QxpPose.viewport3d switch and the broken state. It then gets the renderer for the client's
 * field_1724 player, fills a fresh class_10055 state from that player, marks the state posed, and
 * queues a QxpViewportState with the camera fields and the preview rectangle on the draw context's
 * render state. A failure inside submit is kept in failReason, and together with
 * QxpViewportRenderer.isBroken it makes later calls return false.
 */
package com.drasalor.qxp;

import com.drasalor.qxp.mixin.DrawContextAccessor;
import com.drasalor.qxp.mixin.LivingEntityRendererAccessor;

import net.minecraft.class_10055;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_583;
import net.minecraft.class_591;
import net.minecraft.class_8030;
import net.minecraft.class_897;
import net.minecraft.class_922;

/**
 * 编辑器的视角 + 3D 视口：把本地玩家的模型（带姿势）作为 GUI 特殊元素交给 QxpViewportRenderer 画。
 * 视口关着或坏了时 submit 返回 false，编辑器改画原版人物。
 */
public final class QxpViewport {

    /** 视角：右键拖转（偏航 / 俯仰），滚轮缩放，Shift+滚轮上下移模型。 */
    public static float yaw = 0f;
    public static float pitch = 0f;
    /**
     * Multiplies the base preview scale in submit, so 1 keeps the figure at 42% of the preview
     * height.
     */
    public static float zoom = 1f;
    public static float panY = 0f;

    /** submit 自己出错的原因；null = 没出过错。 */
    private static String failReason = null;

    private QxpViewport() {}

    /** 视口是否已不能渲染（渲染器出过错，或提交时出过错）。 */
    public static boolean isBroken() {
        return failReason != null || QxpViewportRenderer.isBroken();
    }

    /**
     * Prefers the message recorded by submit. If only the renderer failed, it gives a generic
     * renderer message, and if nothing failed it gives an empty string.
     */
    public static String failReason() {
        if (failReason != null) return failReason;
        return QxpViewportRenderer.isBroken() ? "渲染器出错（详见日志）" : "";
    }

    /** 状态栏和 /qxp status 用的短句。 */
    public static String status() {
        // The switch is checked before the broken state, so a viewport that is turned off reads as
        // off even after a failure.
        if (!QxpPose.viewport3d()) return "3D 视口：关（原版预览）";
        return isBroken() ? "3D 视口：不可用（已退回原版预览）" : "3D 视口：开";
    }

    /** 把本地玩家的模型提交到这一帧的预览区；返回 false 时调用方画原版人物。 */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean submit(class_332 ctx, int x0, int y0, int x1, int y1, String bone, boolean rotate, String hovered) {
        // Returns before touching any client state. Nothing in this class resets failReason, so
        // one failure keeps every later call on the fallback path.
        if (!QxpPose.viewport3d() || isBroken()) return false;
        try {
            class_310 mc = class_310.method_1551();
            class_897 renderer = mc.method_1561().method_3953(mc.field_1724);
            class_583<?> model = ((LivingEntityRendererAccessor) renderer).qxp$model();
            // An unexpected model type is thrown into the catch below, so it marks the viewport
            // broken instead of drawing with the wrong model.
            if (!(model instanceof class_591 playerModel)) {
                throw new IllegalStateException("玩家渲染器的模型不是 PlayerEntityModel：" + model);
            }
            class_10055 state = (class_10055) renderer.method_55269();
            renderer.method_62354(mc.field_1724, state, 1f);
            ((QxpPosed) state).qxp$setPosed(true);
            class_2960 texture = ((class_922) renderer).method_3885(state);
            // 与原版人物同样的比例（预览区高的 42%），再乘缩放
            float scale = (y1 - y0) * 0.42f * zoom;
            // class_8030 takes x, y, width and height, so the corners are turned into a size here;
            // the same box fills two slots of the state.
            class_8030 box = new class_8030(x0, y0, x1 - x0, y1 - y0);
            ((DrawContextAccessor) ctx).qxp$renderState().method_70922(new QxpViewportState(playerModel, state, texture,
                    pitch, yaw, panY, scale, x0, y0, x1, y1, box, box, QxpPose.pivotOf(bone), rotate, hovered));
            // True only means the element was queued. A failure during the later draw shows up on
            // following frames through QxpViewportRenderer.isBroken.
            return true;
        } catch (Throwable t) {
            // Catching Throwable also covers linkage errors from the mixin casts; the recorded
            // text is what failReason and the status line report afterwards.
            failReason = t.toString();
            QxpMod.LOG.error("3D 视口提交失败，已退回原版预览", t);
            return false;
        }
    }
}
