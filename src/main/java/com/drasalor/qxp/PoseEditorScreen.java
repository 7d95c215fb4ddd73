/*
 * Runs an in-game pose editor: a panel on the right edits the selected bone's three rotation and
 * three translation values in QxpPose, and the rest of the screen shows the live player through
 * QxpViewport. When the viewport cannot draw, it falls back to the vanilla entity drawing. Setup
 * computes the layout from the screen size, then creates the widgets and the preview rectangle.
 * Sliders, drags, the wheel, keys and slot buttons all write to QxpPose for selBone, and
 * syncSliders then re-reads the values. Reset, slider, drag, R-key and slot-apply paths first push
 * a whole-pose JSON snapshot onto a bounded undo stack. The slot rows are a fixed window over
 * QxpPose's slots, offset by slotScroll, and closing the screen saves the pose.
 */
package com.drasalor.qxp;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.class_1041;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_5498;

import org.lwjgl.glfw.GLFW;

/**
 * PoseEditor —— 游戏内实时预览。
 *
 * 视口原则：玩家模型常驻原处，绝不移到面板里。
 * 布局：面板占右侧，左侧整块都是模型预览，互不覆盖。
 *  - 左键拖: 移动选中部位（Shift=同时调前后 / 翻滚）
 *  - 右键拖: 绕模型旋转视角；滚轮: 缩放
 *  - Ctrl+滚轮: 当前轴步进；Ctrl+拖滑条: 旋转按 15° 吸附
 *  - W: 拖拽=移动,  E: 拖拽=旋转 (切换 + 底栏回显)
 *  - R: 重置所选部位
 */
public class PoseEditorScreen extends class_437 {

    /**
     * Order sets the 3×2 button grid: index i goes to column i%3 and row i/3, so head, body and
     * left_arm form the top row.
     */
    private static final String[] BONES = {
            "head", "body", "left_arm", "right_arm", "left_leg", "right_leg"
    };
    /**
     * Order is load-bearing. Sliders, IS_ROT and dragStart share these indexes, and the drag code
     * reads dragStart[0..2] as rx/ry/rz and [3..5] as tx/ty/tz.
     */
    private static final String[] AXES    = {"rx", "ry", "rz", "tx", "ty", "tz"};
    private static final boolean[] IS_ROT = {true, true, true, false, false, false};

    /**
     * All six sliders show and edit only this bone, so any change to it must be followed by
     * syncSliders.
     */
    private String selBone = "head";
    private boolean rotateDrag = false;   // W=移动 / E=旋转

    // 拖拽状态: 记录按下时的起点与起始值，抖动不累积
    private boolean dragging = false;
    private boolean dragShift = false;
    /**
     * Press position; every drag delta is measured from here, not from the previous event.
     */
    private double dragX0, dragY0;
    private final float[] dragStart = new float[AXES.length];
    /**
     * Axis last written through apply(); Ctrl+wheel steps this one. Slider edits do not change it.
     */
    private String lastAxis = "ty";
    /**
     * Whole-pose JSON snapshots, newest at the head.
     */
    private final Deque<String> undoStack = new ArrayDeque<>();
    /**
     * Limits a slider interaction to one undo entry: set on the first value change, cleared on
     * mouse release.
     */
    private boolean undoPushed = false;

    /**
     * sliders[i] edits AXES[i] of selBone.
     */
    private final AxisSlider[] sliders = new AxisSlider[AXES.length];
    private final class_4185[] boneButtons = new class_4185[BONES.length];
    // —— 缓存槽位区（每行 名称 | 覆盖 | ×）——
    // 最多一屏 6 行，超出用滚轮翻（绝不把按钮画出屏幕丢事件）
    private static final int SLOT_ROWS_MAX = 6;
    /**
     * Row r of these arrays shows slot slotScroll + r.
     */
    private final class_4185[] slotNameBtns = new class_4185[SLOT_ROWS_MAX];
    private final class_4185[] slotOwBtns = new class_4185[SLOT_ROWS_MAX];
    private final class_4185[] slotDelBtns = new class_4185[SLOT_ROWS_MAX];
    private class_4185 toggleBtn;
    /**
     * Zero means the slot area is absent; refresh and the wheel handler then skip it.
     */
    private int slotRows = 0;   // 实际可见行数（按屏高算）
    private int slotScroll = 0; // 列表滚动偏移
    /**
     * -1 marks "no slot area"; the wheel check additionally needs slotsY0 > 0.
     */
    private int slotsHeaderY = -1, slotsY0 = -1, slotsRowH = 0;
    private String flashMsg = null; private long flashUntil = 0;
    private int panelX, panelW, rowY0, rowGap, titleY, statusY;
    // 模型预览区（左侧整块）
    private int boardX0, boardY0, boardX1, boardY1;
    /**
     * Previous pointer sample while orbiting the view.
     */
    private double lastMouseX, lastMouseY;

    public PoseEditorScreen() {
        super(class_2561.method_43471("qxp.screen.title"));
    }

    @Override
    public boolean method_25421() {
        return false; // 单机不暂停，可边看边调
    }

    @Override
    protected void method_25426() {
        // 面板占右侧，左侧整块 = 模型预览区（玩家原处不动）
        panelW = Math.min(230, Math.max(190, this.field_22789 / 2));
        panelX = this.field_22789 - panelW - 6;

        int x = panelX + 6;
        int w = panelW - 12;
        // 自适应：行距按可用高压进一屏
        final int avail = this.field_22790 - 16;
        // 266 equals the fixed panel height in the loose layout: need below with rowGap 22 and
        // btnH 16 is 32+36+132+54+12.
        boolean tight = 266 /*固定开销*/ > avail;
        if (!tight) {
            // 为缓存槽位留够行（剩余高容不下两行就收紧行距）
            int rowH = 18;
            // Max is applied before dividing. Height 360 gives avail 344 and (344−266−11−18)/18 =
            // 2 rows, so loose spacing stays; below two spare rows the panel tightens.
            int rows = Math.max(0, avail - 266 - 11 - rowH) / rowH;
            tight = rows < 2;
        }
        rowGap = tight ? 17 : 22;
        final int btnH = tight ? 14 : 16;
        // In the tight layout this comes to 32+32+102+48+12 = 226, which leaves more room for slot
        // rows.
        final int need = 32 + 2 * (btnH + 2) + 6 * rowGap + 3 * (btnH + 2) + 12;
        int y = 20;
        this.titleY = y;
        y += 12;

        // 部位选择：3 列 2 行 6 按钮
        int bw = (w - 4) / 3;
        for (int i = 0; i < BONES.length; i++) {
            String bone = BONES[i];
            int bx = x + (i % 3) * (bw + 2);
            int by = y + (i / 3) * (btnH + 2);
            // Each lambda captures its own bone; a click selects it, re-labels all six buttons so
            // the marker moves, and reloads the sliders.
            boneButtons[i] = method_37063(class_4185.method_46430(boneLabel(bone), b -> {
                selBone = bone;
                refreshLabels();
                syncSliders();
            }).method_46434(bx, by, bw, btnH).method_46431());
        }
        y += 2 * (btnH + 2) + 6;

        rowY0 = y;
        // Keeps at least a 2-px gap between slider rows: rowGap 17 gives height 15.
        int sliderH = Math.min(18, rowGap - 2);
        for (int i = 0; i < sliders.length; i++) {
            sliders[i] = new AxisSlider(i, x, y + i * rowGap, w, sliderH);
            method_37063(sliders[i]);
        }
        y += 6 * rowGap + 4;

        // 操作按钮
        int hw = (w - 2) / 2;
        // The snapshot is taken before zeroing, so undo returns to the previous values.
        addAction(x, y, hw, btnH, "qxp.btn.reset_part", () -> {
            pushUndo(); QxpPose.zeroBone(selBone); syncSliders();
        });
        addAction(x + hw + 2, y, hw, btnH, "qxp.btn.reset_all", () -> {
            pushUndo(); QxpPose.zero(); syncSliders();
            flash("已全部归零");
        });
        y += btnH + 2;
        addAction(x, y, hw, btnH, "qxp.btn.undo", this::undo);
        // The label names the action of the next click, so it reads "off" while the model is
        // enabled.
        toggleBtn = method_37063(class_4185.method_46430(toggleLabel(), b -> {
            QxpPose.setEnabled(!QxpPose.enabled());
            refreshToggle();
            flash(QxpPose.enabled() ? "模型已启用（恢复刚才的姿势）" : "模型已关闭（数值保留）");
        }).method_46434(x + hw + 2, y, hw, btnH).method_46431());
        y += btnH + 2;

        // —— 临时缓存槽位区（多出来的自己往下排，按屏高放得下几行）——
        int slotRowH = btnH + 2;
        int room = avail - need;
        // With the loose example above: room = 344 − 266 = 78, and (78−11−18)/18 = 2 rows. The
        // next line caps this at SLOT_ROWS_MAX and turns negative results into 0.
        int rowsFit = (room - 11 - slotRowH) / slotRowH; // 扣掉标题行+存为缓存按钮行
        slotRows = Math.max(0, Math.min(SLOT_ROWS_MAX, rowsFit));
        // Reset on every setup, because setup rebuilds all widgets, for instance after a resize.
        slotsHeaderY = -1; slotsY0 = -1; slotScroll = 0;
        if (slotRows > 0) {
            slotsHeaderY = y; y += 11;
            slotsY0 = y; slotsRowH = slotRowH;
            final int delW = 16, owW = 28;
            // The name button takes the width left after the overwrite and delete buttons and
            // their 2-px gaps.
            int nameW = w - owW - 2 - delW - 2;
            for (int r = 0; r < slotRows; r++) {
                final int row = r;
                // The lambda captures the row, not the slot index. Handlers add slotScroll at
                // click time, so a scrolled list still hits the right slot.
                slotNameBtns[r] = method_37063(class_4185.method_46430(
                        class_2561.method_43470(""), b -> applySlotRow(row))
                        .method_46434(x, y, nameW, btnH).method_46431());
                slotOwBtns[r] = method_37063(class_4185.method_46430(
                        class_2561.method_43471("qxp.btn.cache_overwrite"), b -> overwriteSlotRow(row))
                        .method_46434(x + nameW + 2, y, owW, btnH).method_46431());
                slotDelBtns[r] = method_37063(class_4185.method_46430(
                        class_2561.method_43470("×"), b -> deleteSlotRow(row))
                        .method_46434(x + nameW + 2 + owW + 2, y, delW, btnH).method_46431());
                y += slotRowH;
            }
            method_37063(class_4185.method_46430(
                    class_2561.method_43471("qxp.btn.cache_save"),
                    b -> saveCurrentAsSlot()).method_46434(x, y, w, btnH).method_46431());
            y += btnH + 2;
        }

        // Goes through method_25419, so Done also saves the pose.
        addAction(x, y, hw, btnH, "qxp.btn.done", this::method_25419);
        addAction(x + hw + 2, y, hw, btnH, "qxp.btn.web", () -> QxpMod.openWebEditor(class_310.method_1551()));
        statusY = y + btnH + 4;

        // 左侧模型预览区：面板左边到屏幕左边整块
        boardX0 = 8;
        boardY0 = 8;
        // The preview ends 8 px left of the panel, so preview and panel clicks never overlap.
        boardX1 = panelX - 8;
        boardY1 = this.field_22790 - 8;

        // Runs after every widget exists, so all labels, slider values and slot texts are filled.
        refreshLabels();
        syncSliders();
        refreshSlotRows();
        QxpMod.LOG.info("Qxii-PoseMod v{} 打开编辑器 · {} · 姿势挂钩 {} 次",
                QxpMod.version(), QxpViewport.status(), QxpPose.applyCount());
        // 视口不可用时在聊天栏提示原因
        if (QxpViewport.isBroken() && class_310.method_1551().field_1724 != null) {
            class_310.method_1551().field_1724.method_7353(
                    class_2561.method_43470("[Qxii] 3D 视口不可用：" + QxpViewport.failReason()), false);
        }
    }

    private void addAction(int x, int y, int w, int h, String key, Runnable action) {
        method_37063(class_4185.method_46430(class_2561.method_43471(key), b -> action.run())
                .method_46434(x, y, w, h).method_46431());
    }

    private class_2561 boneLabel(String bone) {
        // The selected bone's label gets an arrow prefix.
        return class_2561.method_43470(bone.equals(selBone) ? "▶ " : "")
                .method_10852(class_2561.method_43471("qxp.bone." + bone));
    }

    private void refreshLabels() {
        for (int i = 0; i < BONES.length; i++) {
            boneButtons[i].method_25355(boneLabel(BONES[i]));
        }
    }

    private void syncSliders() {
        // Null entries are skipped, covering calls made before every slider is constructed.
        for (AxisSlider s : sliders) if (s != null) s.syncFromPose();
    }

    private void pushUndo() {
        // The snapshot is the whole pose, so undo restores every bone, not only the selected one.
        undoStack.push(QxpPose.toJsonString());
        // push adds at the head, so removeLast drops the oldest entry; the 41st push discards the
        // first snapshot.
        if (undoStack.size() > 40) undoStack.removeLast();
    }

    private void undo() {
        if (undoStack.isEmpty()) return;
        // Restoring pushes nothing back, so undone states cannot be redone.
        QxpPose.fromJsonString(undoStack.pop());
        syncSliders();
    }

    private class_2561 toggleLabel() {
        return class_2561.method_43471(QxpPose.enabled() ? "qxp.btn.off" : "qxp.btn.on");
    }

    private void refreshToggle() {
        if (toggleBtn != null) toggleBtn.method_25355(toggleLabel());
    }

    // ===== 临时缓存：主列表行（名称=套用；超出一屏用滚轮）=====

    private void refreshSlotRows() {
        if (slotRows <= 0) return; // 屏太矮：不显示缓存行
        int count = QxpPose.slotCount();
        // Clamps the scroll after the slot count changes. With 8 slots and 3 rows, maxScroll is 5;
        // after deleting down to 7, a scroll of 5 becomes 4.
        int maxScroll = Math.max(0, count - slotRows);
        if (slotScroll > maxScroll) slotScroll = maxScroll;
        if (slotScroll < 0) slotScroll = 0;
        for (int r = 0; r < slotRows; r++) {
            if (slotNameBtns[r] == null) continue;
            int idx = slotScroll + r;
            // Rows past the last slot get their three buttons set to hidden.
            boolean show = idx < count;
            slotNameBtns[r].field_22764 = show;
            slotOwBtns[r].field_22764 = show;
            slotDelBtns[r].field_22764 = show;
            if (show) slotNameBtns[r].method_25355(
                    class_2561.method_43470(shorten(QxpPose.slotName(idx))));
        }
    }

    private static String shorten(String s) {
        // Up to 10 characters pass unchanged; longer names become the first 9 characters plus an
        // ellipsis, 10 in total.
        return s.length() <= 10 ? s : s.substring(0, 9) + "…";
    }

    private void flash(String msg) {
        this.flashMsg = msg;
        // The message shows for 2400 ms, as checked by render against the clock.
        this.flashUntil = System.currentTimeMillis() + 2400;
    }

    private void applySlotRow(int row) {
        int idx = slotScroll + row;
        // The index is recomputed at click time; a row beyond the current slot count is ignored.
        if (idx >= QxpPose.slotCount()) return;
        // The snapshot is taken before applying, so undo returns to the pose from before the slot.
        pushUndo();
        if (QxpPose.applySlot(idx)) {
            syncSliders();
            // Re-reads the enabled flag after applying the slot, so the toggle label matches.
            refreshToggle();
            refreshSlotRows();
            flash("已启用：" + QxpPose.slotName(idx));
        }
    }

    private void overwriteSlotRow(int row) {
        int idx = slotScroll + row;
        if (idx >= QxpPose.slotCount()) return;
        // Overwriting pushes no undo entry and does not refresh the rows.
        if (QxpPose.overwriteSlot(idx)) {
            flash("已用当前姿势覆盖：" + QxpPose.slotName(idx));
        }
    }

    private void deleteSlotRow(int row) {
        int idx = slotScroll + row;
        if (idx >= QxpPose.slotCount()) return;
        // The name is read before deleting, because afterwards the index points at the next slot
        // or past the end.
        String name = QxpPose.slotName(idx);
        if (QxpPose.deleteSlot(idx)) {
            refreshSlotRows();
            flash("已删除：" + name);
        }
    }

    private void saveCurrentAsSlot() {
        // A negative result means the slot store is full.
        int idx = QxpPose.saveSlot(null);
        if (idx < 0) { flash("缓存已满（上限 " + QxpPose.MAX_SLOTS + " 个）"); return; }
        // Jumps to the last page. With 8 slots and 3 rows, the scroll becomes 5 and rows show
        // slots 6–8.
        slotScroll = Math.max(0, QxpPose.slotCount() - slotRows); // 新存的露在视野
        refreshSlotRows();
        flash("已存为：" + QxpPose.slotName(idx));
    }

    // ===== 数值滑条 =====
    private class AxisSlider extends class_357 {
        private final int index;
        private final double min, max;

        AxisSlider(int index, int x, int y, int w, int h) {
            // The initial 0.5 position is replaced by syncFromPose at the end of the constructor.
            super(x, y, w, h, class_2561.method_43473(), 0.5);
            this.index = index;
            // Rotations cover −180..180 degrees, translations −24..24 px.
            if (IS_ROT[index]) { this.min = -180; this.max = 180; }
            else { this.min = -24; this.max = 24; }
            syncFromPose();
        }

        private String axisKey() { return AXES[index]; }

        void syncFromPose() {
            // Clamps, then normalizes to 0..1. On the rotation range, 90 → 270/360 = 0.75, and an
            // out-of-range value sits at the slider's end.
            double v = Math.max(min, Math.min(max, QxpPose.get(selBone, axisKey())));
            this.field_22753 = (v - min) / (max - min);
            method_25346();
        }

        @Override
        protected void method_25346() {
            // The label reads the stored value, not the slider position, so clamped values still
            // show their true number. Rounding to one decimal: 12.345 → 123 → 12.3.
            float v = QxpPose.get(selBone, axisKey());
            String unit = IS_ROT[index] ? "°" : " px";
            method_25355(class_2561.method_43471("qxp.bone." + selBone)
                    .method_10852(class_2561.method_43470(" · "))
                    .method_10852(class_2561.method_43471("qxp.axis." + axisKey()))
                    .method_10852(class_2561.method_43470("  " + Math.round(v * 10) / 10f + unit)));
        }

        @Override
        protected void method_25344() {
            // Only the first change of an interaction pushes undo; release re-arms it.
            if (!undoPushed) { pushUndo(); undoPushed = true; }
            // Maps the 0..1 position back to the axis range: 0.75 → 90.
            double v = min + this.field_22753 * (max - min);
            // With Ctrl held, rotations snap to 15°: 37 → round(2.47) = 2 → 30. Translations snap
            // to whole pixels.
            if (ctrlDown()) v = IS_ROT[index] ? Math.round(v / 15.0) * 15.0 : Math.round(v);
            // Writes directly rather than through apply(), so lastAxis stays unchanged.
            QxpPose.setAxis(selBone, axisKey(), (float) v);
            method_25346();
        }
    }

    // ===== 模型拖拽 =====
    private boolean hasLastMouse = false;
    private boolean orbitingView = false;

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // One undo entry is pushed per drag, at press.
        if (click.method_74245() == GLFW.GLFW_MOUSE_BUTTON_LEFT && isOnPreview(click.comp_4798(), click.comp_4799())) {
            // A left press inside the preview starts a model drag instead of reaching the widgets;
            // the panel lies outside the preview, so its buttons still get clicks.
            dragging = true;
            dragShift = class_310.method_1551().method_22683() != null && hasShift();
            dragX0 = click.comp_4798(); dragY0 = click.comp_4799();
            pushUndo();
            // Captures all six axes of the selected bone at press time; the drag then writes start
            // plus offset.
            for (int i = 0; i < AXES.length; i++) dragStart[i] = QxpPose.get(selBone, AXES[i]);
            return true;
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        if (dragging) {
            // Rotate mode uses 0.4°/px: 50 px right and 30 px down give ry +20° and rx +12°. Move
            // mode uses 0.2/px, giving tx +10 and ty +6.
            double dx = click.comp_4798() - dragX0;
            double dy = click.comp_4799() - dragY0;
            boolean shift = hasShift();
            if (rotateDrag) {
                apply("ry", dragStart[1] + (float) dx * 0.4f);
                apply("rx", dragStart[0] + (float) dy * 0.4f);
                // Shift, read live on every event, adds roll from the same horizontal offset.
                if (shift) apply("rz", dragStart[2] + (float) dx * 0.4f);
                dragHint = String.format("旋转  偏航 %.0f°  俯仰 %.0f°%s",
                        QxpPose.get(selBone, "ry"), QxpPose.get(selBone, "rx"),
                        shift ? String.format("  翻滚 %.0f°", QxpPose.get(selBone, "rz")) : "");
            } else {
                apply("tx", dragStart[3] + (float) dx * 0.2f);
                apply("ty", dragStart[4] + (float) dy * 0.2f);
                if (shift) apply("tz", dragStart[5] + (float) dx * 0.2f);
                dragHint = String.format("平移  左右 %.1f  上下 %.1f%s",
                        QxpPose.get(selBone, "tx"), QxpPose.get(selBone, "ty"),
                        shift ? String.format("  前后 %.1f", QxpPose.get(selBone, "tz")) : "");
            }
            syncSliders();
            return true;
        }
        return super.method_25403(click, offsetX, offsetY);
    }

    @Override
    public void method_16014(double mouseX, double mouseY) {
        // The right button is polled from GLFW because this move callback gets no button state.
        if (rightDown()) {
            // An orbit starts only while the pointer is over the preview, then continues outside
            // it until the button is released.
            if (!orbitingView && isOnPreview(mouseX, mouseY)) orbitingView = true;
            if (orbitingView) {
                // The yaw factor is 0.8 per pixel and the pitch factor 0.6 per pixel; pitch stays
                // within ±89°.
                if (hasLastMouse) {
                    QxpViewport.yaw += (float) (mouseX - lastMouseX) * 0.8f;
                    QxpViewport.pitch = Math.max(-89f,
                            Math.min(89f, QxpViewport.pitch + (float) (mouseY - lastMouseY) * 0.6f));
                }
                lastMouseX = mouseX;
                lastMouseY = mouseY;
                hasLastMouse = true;
                return;
            }
        } else {
            // Releasing the right button ends the orbit and forgets the last sample.
            hasLastMouse = false;
            orbitingView = false;
        }
        super.method_16014(mouseX, mouseY);
    }

    private static boolean rightDown() {
        long handle = class_310.method_1551().method_22683().method_4490();
        return GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // Any button release ends the model drag, clears the live readout and re-arms slider undo.
        dragging = false;
        dragHint = null;
        undoPushed = false;
        return super.method_25406(click);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // 缓存列表区：滚轮翻页（鼠标落在列表范围内）
        if (slotsY0 > 0 && slotRows > 0 && QxpPose.slotCount() > slotRows
                && mouseX >= panelX
                && mouseY >= slotsHeaderY && mouseY <= slotsY0 + slotRows * slotsRowH) {
            int maxScroll = QxpPose.slotCount() - slotRows;
            // Wheel up (vertical > 0) moves one row toward the top, clamped to 0..maxScroll. The
            // event is consumed even at the ends, so it never falls through to zoom.
            int next = Math.max(0, Math.min(maxScroll, slotScroll + (vertical > 0 ? -1 : 1)));
            if (next != slotScroll) { slotScroll = next; refreshSlotRows(); }
            return true;
        }
        if (isOnPreview(mouseX, mouseY)) {
            if (hasShift()) {
                // Shift+滚轮: 模型上下
                QxpViewport.panY += (float) Math.signum(vertical) * 0.06f;
            } else if (ctrlDown()) {
                // Ctrl+滚轮: 当前轴步进
                float step = rotateDrag ? 5f : 0.5f;
                // Step is 5 in rotate mode and 0.5 in move mode, applied to lastAxis; this path
                // pushes no undo entry.
                apply(lastAxis, QxpPose.get(selBone, lastAxis) + (float) Math.signum(vertical) * step);
                syncSliders();
            } else {
                // 普通滚轮: 缩放视图
                QxpViewport.zoom = Math.max(0.4f, Math.min(20f, QxpViewport.zoom * (vertical > 0 ? 1.15f : 0.87f)));
            }
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontal, vertical);
    }

    private String dragHint = null;

    // ===== 内部 =====
    private boolean isOnPreview(double x, double y) {
        // Inclusive rectangle test against the bounds set in setup.
        return x >= boardX0 && x <= boardX1 && y >= boardY0 && y <= boardY1;
    }

    private static boolean hasShift() {
        class_1041 w = class_310.method_1551().method_22683();
        // 左 / 右 Shift
        return class_3675.method_15987(w, GLFW.GLFW_KEY_LEFT_SHIFT)
                || class_3675.method_15987(w, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    private void apply(String axis, float value) {
        // Records the axis so Ctrl+wheel later steps the same one.
        lastAxis = axis;
        QxpPose.setAxis(selBone, axis, value);
    }

    private static boolean ctrlDown() {
        class_1041 w = class_310.method_1551().method_22683();
        // 左 / 右 Ctrl
        return class_3675.method_15987(w, GLFW.GLFW_KEY_LEFT_CONTROL)
                || class_3675.method_15987(w, GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // W and E only switch the drag mode and consume the key.
        if (input.comp_4795() == GLFW.GLFW_KEY_W) { rotateDrag = false; return true; }
        if (input.comp_4795() == GLFW.GLFW_KEY_E) { rotateDrag = true; return true; }
        if (input.comp_4795() == GLFW.GLFW_KEY_R) {
            // R takes a snapshot first, matching the reset-part button.
            pushUndo();
            QxpPose.zeroBone(selBone); syncSliders(); return true;
        }
        return super.method_25404(input);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        class_310 mc = class_310.method_1551();

        // 第一人称时切到第三人称背后视角
        if (mc.field_1690.method_31044() == class_5498.field_26664) {
            // Checked every frame, so switching back to first person during editing is reverted on
            // the next frame.
            mc.field_1690.method_31043(class_5498.field_26665);
        }

        // 视口 + 玩家（左侧整块区域，绝不被面板吃）
        if (mc.field_1724 != null && boardX1 > boardX0) {
            // A false return means the 3D viewport could not draw.
            if (!QxpViewport.submit(ctx, boardX0, boardY0, boardX1, boardY1,
                    selBone, rotateDrag, null)) {
                // 3D 视口不可用时退回原版实体绘制
                int boxH = boardY1 - boardY0;
                // 42% of the box height, clamped to 40..170: boxH 344 gives 144.
                int size = Math.max(40, Math.min(170, (int) (boxH * 0.42f)));
                class_490.method_2486(
                        ctx, boardX0, boardY0, boardX1, boardY1,
                        size, 0.0625f,
                        (boardX0 + boardX1) / 2f, (boardY0 + boardY1) / 2f,
                        mc.field_1724);
            }
        }
        // 预览区常驻状态
        ctx.method_27535(this.field_22793, class_2561.method_43470(QxpViewport.status()
                + " · 拖拽=" + (rotateDrag ? "旋转" : "平移")),
                boardX0 + 4, boardY1 - 12, 0xFFAAAAAA);

        // 面板背景
        int px1 = this.field_22789 - 2;
        // Translucent panel fill with a 1-px accent strip along its top.
        ctx.method_25294(panelX - 2, 2, px1, this.field_22790 - 2, 0xC8101014);
        ctx.method_25294(panelX - 2, 2, px1, 3, 0xFF4ADE80);
        ctx.method_27534(this.field_22793, this.field_22785, (panelX + px1) / 2, titleY, 0xFFFFFFFF);

        // Widgets draw after the panel fill so they sit on top; the slot header and status lines
        // draw after them.
        super.method_25394(ctx, mouseX, mouseY, delta);

        // 缓存区标题
        if (slotsHeaderY >= 0 && slotRows > 0) {
            int count = QxpPose.slotCount();
            StringBuilder head = new StringBuilder("临时缓存 " + count + "/" + QxpPose.MAX_SLOTS);
            if (count == 0) {
                head.append("（空：调好姿势点下面「存为缓存」）");
            } else if (count > slotRows) {
                // With 8 slots, 3 rows and scroll 2, this shows "3-5".
                head.append("  ▸ ").append(slotScroll + 1).append('-')
                        .append(Math.min(count, slotScroll + slotRows)).append("，滚轮翻页");
            }
            ctx.method_27535(this.field_22793,
                    class_2561.method_43470(head.toString())
                            .method_27692(class_124.field_1080),
                    panelX + 6, slotsHeaderY, 0xFF8A8A8A);
        }

        // 状态行（反馈 > 拖拽实时数值 > 常驻状态）+ 快捷键提示
        String diag;
        // An expired flash is skipped by the time check; flashMsg itself is never cleared.
        if (flashMsg != null && System.currentTimeMillis() < flashUntil) {
            diag = flashMsg;
        } else if (dragHint != null) {
            diag = dragHint;
        } else {
            diag = (rotateDrag ? "拖拽=旋转(E)" : "拖拽=平移(W)")
                    + (QxpPose.enabled() ? " · 模型=启用" : " · 模型=关闭")
                    + " · " + QxpViewport.status()
                    + " · 姿势+ " + QxpPose.applyCount();
        }
        ctx.method_27535(this.field_22793,
                class_2561.method_43470(diag).method_27692(class_124.field_1080),
                panelX + 6, statusY, 0xFF808080);
        // The shortcut hint sits at the bottom-left of the preview area.
        ctx.method_27535(this.field_22793,
                class_2561.method_43471("qxp.hint").method_27692(class_124.field_1080),
                10, this.field_22790 - 14, 0xFF999999);
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // 不画默认暗色背景：左侧预览区要透出真实 3D 玩家
    }

    @Override
    public void method_25419() {
        // Saves before the base close, for Done and every other path that calls this method.
        QxpPose.save();
        super.method_25419();
    }
}
