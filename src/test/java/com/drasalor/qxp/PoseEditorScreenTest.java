/*
 * Drives the in-game pose editor with console clicks, drags, key presses and scrolls at fixed
 * screen coordinates, and checks QxpPose values and the printed widget and text lines. freshEditor
 * closes any open screen, deletes every slot, zeroes and enables the pose, and opens the editor
 * with X, so each test starts with the head selected and an empty slot list. One test resizes the
 * window to check the short layout and then restores it.
 */
package com.drasalor.qxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** 游戏内编辑器，按打印出来的位置点、拖、按键、滚轮（640×360）。 */
class PoseEditorScreenTest {
    @BeforeAll
    static void start() throws Exception {
        Console.start();
    }

    @BeforeEach
    void freshEditor() {
        // Closing first means X always opens a new editor instead of acting on a screen left by
        // the previous test.
        if (class_310.method_1551().field_1755 != null) Console.run("key ESCAPE");
        while (QxpPose.slotCount() > 0) QxpPose.deleteSlot(0);
        QxpPose.zero();
        QxpPose.setEnabled(true);
        Console.run("key X");
    }

    @Test
    void boneButtonsSelectTheBone() {
        // The click at 415,55 falls inside the 71x16 button at 410,50, so the selection arrow
        // moves to it and the slider label switches to that part.
        String out = Console.run("click 415 55");
        assertTrue(out.contains("[widget] 410,50 71x16 ▶ 右臂"));
        assertTrue(out.contains("[widget] 410,32 71x16 头"));
        assertTrue(out.contains("[widget] 410,74 218x18 右臂 · 俯仰  0.0°"));
    }

    @Test
    void slidersSetTheirAxisAndSnapWithCtrl() {
        assertTrue(Console.run("click 571.5 80").contains("头 · 俯仰  90.0°"));
        assertEquals(90f, QxpPose.get("head", "rx"));
        // With Ctrl held, a click slightly right of the 90° point still yields exactly 90, and the
        // offset slider lands on a round 3.
        Console.run("hold LEFT_CONTROL", "click 574 80", "click 533.4 165", "let LEFT_CONTROL");
        assertEquals(90f, QxpPose.get("head", "rx"));
        assertEquals(3f, QxpPose.get("head", "ty"));
        // An empty line renders one more frame, so the updated label can be read.
        assertTrue(Console.run("").contains("头 · 上下  3.0 px"));
    }

    @Test
    void previewDragMovesOrRotatesAndKeysStepOrReset() {
        Console.run("click 200 200");
        // A drag of 50 px to the right moves the head 10 units, i.e. 5 px per unit.
        assertTrue(Console.run("drag 250 200").contains("平移  左右 10.0  上下 0.0"));
        // After E, a 50 px drag downward gives rx 20, i.e. 2.5 px per degree.
        Console.run("release 250 200", "key E", "click 200 200", "drag 200 250");
        assertEquals(20f, QxpPose.get("head", "rx"));
        assertTrue(Console.run("hold LEFT_SHIFT", "drag 250 250").contains("翻滚 20°"));
        // A Ctrl+scroll step of 1 adds 5 to the roll, taking it from 20 to 25.
        Console.run("let LEFT_SHIFT", "release 250 250", "hold LEFT_CONTROL", "scroll 200 200 1", "let LEFT_CONTROL");
        assertEquals(25f, QxpPose.get("head", "rz"));
        assertEquals(10f, QxpPose.get("head", "tx"));
        // R clears both the rotations and the offsets of the selected part.
        Console.run("key R");
        assertEquals(0f, QxpPose.get("head", "rz"));
        assertEquals(0f, QxpPose.get("head", "tx"));
    }

    @Test
    void resetZeroAndUndo() {
        // Drags the head pitch slider to x 460; that value comes back as about −101.1 after the
        // second undo below.
        Console.run("click 571.5 80", "drag 500 80", "drag 460 80", "release 460 80");
        QxpPose.setAxis("body", "tx", 5);
        // 415,215 resets only the selected part; 525,215 then zeroes everything.
        Console.run("click 415 215");
        assertEquals(0f, QxpPose.get("head", "rx"));
        assertTrue(Console.run("click 525 215").contains("已全部归零"));
        assertTrue(QxpPose.isEmpty());
        // Each click on 415,233 undoes one step, newest first: first the zero-all (body tx is back
        // to 5), then the part reset, then the slider drag.
        Console.run("click 415 233");
        assertEquals(5f, QxpPose.get("body", "tx"));
        Console.run("click 415 233");
        assertEquals(-101.1f, QxpPose.get("head", "rx"), 0.1);
        Console.run("click 415 233");
        assertEquals(0f, QxpPose.get("head", "rx"));
    }

    @Test
    void toggleButtonFlipsTheSwitchAndItsLabel() {
        // 525,233 toggles the switch, and the button label changes to the enable wording.
        String out = Console.run("click 525 233");
        assertFalse(QxpPose.enabled());
        assertTrue(out.contains("[widget] 520,228 108x16 启用模型"));
        assertTrue(out.contains("模型已关闭（数值保留）"));
        Console.run("click 525 233");
        assertTrue(QxpPose.enabled());
    }

    @Test
    void slotsSaveApplyOverwriteDeleteAndScroll() {
        QxpPose.setAxis("head", "ry", 30);
        // 415,298 saves the current pose under a default name numbered from 1.
        String out = Console.run("click 415 298");
        assertTrue(out.contains("已存为：缓存 1"));
        assertTrue(out.contains("[widget] 410,257 170x16 缓存 1"));
        QxpPose.setAxis("head", "ry", 60);
        // The model is disabled before applying the slot at 415,262; applying brings back ry 30
        // and also re-enables the model.
        Console.run("click 525 233", "click 415 262");
        assertEquals(30f, QxpPose.get("head", "ry"));
        assertTrue(QxpPose.enabled());
        QxpPose.setAxis("head", "ry", 45);
        // On the same row, 585 overwrites the slot and 615 deletes it.
        assertTrue(Console.run("click 585 262").contains("已用当前姿势覆盖：缓存 1"));
        assertTrue(Console.run("click 615 262").contains("已删除：缓存 1"));
        assertEquals(0, QxpPose.slotCount());

        for (int i = 0; i < QxpPose.MAX_SLOTS; i++) Console.run("click 415 298");
        out = Console.run("click 415 298");
        // After MAX_SLOTS saves the next one is refused. The list is scrolled to its end, showing
        // the last two of the 12.
        assertTrue(out.contains("缓存已满（上限 12 个）"));
        assertTrue(out.contains("临时缓存 12/12  ▸ 11-12，滚轮翻页"));
        // One scroll step moves the view up by one row, from 11-12 to 10-11.
        assertTrue(Console.run("scroll 500 265 1").contains("▸ 10-11"));
        for (int i = 0; i < 12; i++) Console.run("scroll 500 265 1");
        // Twelve more steps clamp at the top, showing rows 1-2.
        assertTrue(Console.run("").contains("▸ 1-2"));
    }

    @Test
    void doneAndEscapeCloseAndSaveWebOpensTheUrl() throws Exception {
        QxpPose.setAxis("left_leg", "tz", 7);
        // setAxis changes only memory; the done button at 415,316 closes the editor and writes the
        // file, which is why tz 7 is on disk.
        Console.run("click 415 316");
        assertNull(class_310.method_1551().field_1755);
        assertEquals(7f, Console.saved().getAsJsonObject("pose").getAsJsonObject("left_leg").get("tz").getAsFloat());
        Console.run("key X", "key ESCAPE");
        assertNull(class_310.method_1551().field_1755);
        assertTrue(Console.run("key X", "click 525 316").contains("[open] http://127.0.0.1:8731/editor/index.html"));
    }

    @Test
    void shortWindowUndoCapAndScrollClamp() {
        class_310 client = class_310.method_1551();
        // At a height of 240 the short layout drops the save-slot button, and the slider rows
        // shrink to 15 px starting at y 70.
        client.field_1755.method_25423(client, 640, 240);
        String tight = Console.run("");
        assertFalse(tight.contains("存为缓存"));
        assertTrue(tight.contains("[widget] 410,70 218x15"));
        client.field_1755.method_25423(client, 640, 360);

        for (int i = 1; i <= 41; i++) {
            QxpPose.setAxis("head", "rx", i);
            // Each R pushes one undo entry, so 41 entries are pushed with rx 1 to 41.
            Console.run("key R");
        }
        for (int i = 0; i < 41; i++) Console.run("click 415 233");
        // Ending at 2 rather than 1 shows that the oldest entry was dropped: 40 of the 41 entries
        // are kept, and the extra undo does nothing.
        assertEquals(2f, QxpPose.get("head", "rx"));

        for (int i = 0; i < QxpPose.MAX_SLOTS; i++) Console.run("click 415 298");
        // Deleting the lower visible row (slot 12) leaves 11 slots, and the view clamps to rows
        // 10-11.
        assertTrue(Console.run("click 615 280").contains("▸ 10-11"));
    }
}
