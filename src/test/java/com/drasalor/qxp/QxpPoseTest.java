/*
 * Calls QxpPose directly to check value clamping, defaults loaded from a hand-written config file,
 * the slot cap, and the JSON text round trip. load reads QxpPose.configFile, which the test writes
 * itself.
 */
package com.drasalor.qxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** 姿势数据的规则：钳位、读盘默认值与上限、JSON 导入导出。 */
class QxpPoseTest {
    @Test
    void setAxisClampsRotationAndOffsetAndIgnoresUnknownNames() {
        // 400 clamps to 360 and −70 clamps to −64. The unknown bone "tail" reads as 0, and the
        // unknown axis "sx" has no effect.
        QxpPose.setAxis("head", "rx", 400);
        QxpPose.setAxis("head", "tx", -70);
        QxpPose.setAxis("tail", "rx", 5);
        QxpPose.setAxis("head", "sx", 5);
        assertEquals(360f, QxpPose.get("head", "rx"));
        assertEquals(-64f, QxpPose.get("head", "tx"));
        assertEquals(0f, QxpPose.get("tail", "rx"));
    }

    @Test
    void loadFillsDefaultsCapsSlotsAndClamps() throws Exception {
        StringBuilder slots = new StringBuilder("[1");
        // The slot array starts with a bare 1 followed by 13 slot objects; load keeps MAX_SLOTS of
        // them.
        for (int i = 0; i < 13; i++) slots.append(",{\"pose\":{\"body\":{\"ry\":").append(i).append("}}}");
        Files.createDirectories(QxpPose.configFile().getParent());
        // An empty compat object falls back to the default for each key; rx 999 is clamped and a
        // null ty reads as 0.
        Files.writeString(QxpPose.configFile(), "{\"compat\":{},\"pose\":{\"head\":{\"rx\":999,\"ty\":null,\"tz\":2}},\"slots\":" + slots + "]}");
        QxpPose.load();
        assertFalse(QxpPose.allPlayers());
        assertTrue(QxpPose.enabled());
        assertFalse(QxpPose.viewport3d());
        assertTrue(QxpPose.compat("strawhat"));
        assertFalse(QxpPose.compat("backpack"));
        assertEquals(360f, QxpPose.get("head", "rx"));
        assertEquals(0f, QxpPose.get("head", "ty"));
        assertEquals(2f, QxpPose.get("head", "tz"));
        assertEquals(QxpPose.MAX_SLOTS, QxpPose.slotCount());
        // A slot without a name gets the default name numbered index + 1, so index 11 becomes 12.
        assertEquals("缓存 12", QxpPose.slotName(11));
        // saveSlot returns −1 when the list is full.
        assertEquals(-1, QxpPose.saveSlot("多一个"));
    }

    @Test
    void jsonRoundTripsRoundedAndBadInputKeepsThePose() {
        QxpPose.zero();
        QxpPose.setAxis("left_arm", "rz", 1.23456f);
        String json = QxpPose.toJsonString();
        // Values are written rounded to three decimals, so 1.23456 becomes 1.235.
        assertTrue(json.contains("\"rz\": 1.235"));
        QxpPose.zero();
        QxpPose.fromJsonString(json);
        assertEquals(1.235f, QxpPose.get("left_arm", "rz"), 1e-6);
        // Text that cannot be parsed leaves the current pose unchanged.
        QxpPose.fromJsonString("[broken");
        assertEquals(1.235f, QxpPose.get("left_arm", "rz"), 1e-6);
    }
}
