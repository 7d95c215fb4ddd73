/*
 * Renders world frames through Console and reads the vertices drawn for player 0 and player 1 to
 * tell whether the pose was applied. Each test starts in perspective field_26665 with head rx 90
 * and right_arm ty 4. posed and atRest look at the normal of vertex 0 and the height of vertex 2
 * in the entity layer. Other tests check that the shared model reads back at rest after a frame,
 * that applyCount stays the same for an empty pose, and that the compat layers move with their
 * bone.
 */
package com.drasalor.qxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1007;
import net.minecraft.class_310;
import net.minecraft.class_4597;
import net.minecraft.class_5498;
import net.minecraft.class_591;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** 世界帧里的姿势：本地玩家、/qxp all、开关、第一人称、渲染挂钩计数、兼容渲染层。 */
class PosedTest {
    /**
     * One model unit is 1/16, so an offset of 4 units is 0.25 and an offset of 8 units is 0.5.
     */
    private static final float UNIT = 1 / 16f;

    @BeforeAll
    static void start() throws Exception {
        Console.start();
    }

    @BeforeEach
    void thirdPersonWithAPose() {
        class_310.method_1551().field_1690.method_31043(class_5498.field_26665);
        QxpPose.zero();
        QxpPose.setAxis("head", "rx", 90);
        QxpPose.setAxis("right_arm", "ty", 4);
    }

    private static Vector3f part(int player, int index, boolean normal) {
        class_4597.Vertex v = Console.world(player, "entity").get(index);
        return normal ? v.normal : v.pos;
    }

    /** 头转了 90°（法线从 +y 到 +z），右臂下移 4 个单位。 */
    private static boolean posed(int player) {
        // Vertex 2 rests at 2 units; adding the 4-unit arm offset puts it at 6 units, and the 90°
        // head turn points the normal of vertex 0 along +z.
        return part(player, 0, true).z > 0.99f && Math.abs(part(player, 2, false).y - 6 * UNIT) < 1e-5;
    }

    private static boolean atRest(int player) {
        return part(player, 0, true).y > 0.99f && Math.abs(part(player, 2, false).y - 2 * UNIT) < 1e-5;
    }

    @Test
    void localPlayerIsPosedAndPartsReturnToRest() {
        Console.run("");
        assertTrue(posed(0));
        assertTrue(atRest(1));
        class_591 model = ((class_1007<?>) class_310.method_1551().method_1561().method_3953(class_310.method_1551().field_1724)).method_4038();
        // After the frame, the model fields read back their rest values, so the pose is not left
        // on the shared model.
        assertEquals(0f, model.field_3398.field_3654);
        assertEquals(2f, model.field_3401.field_3656);
    }

    @Test
    void allPosesTheOtherPlayerToo() {
        Console.run("/qxp all");
        // Player 1 is posed only while the all-player scope is on; toggling again returns it to
        // rest while player 0 stays posed.
        assertTrue(posed(1));
        Console.run("/qxp all");
        assertTrue(atRest(1));
        assertTrue(posed(0));
    }

    @Test
    void offZeroAndFirstPersonPoseNobody() {
        Console.run("/qxp off");
        assertTrue(atRest(0));
        // Off leaves the stored value at 90; it only stops the pose from being drawn.
        assertEquals(90f, QxpPose.get("head", "rx"));
        Console.run("/qxp on");
        assertTrue(posed(0));
        // In perspective field_26664 no one is posed, even with the model enabled.
        class_310.method_1551().field_1690.method_31043(class_5498.field_26664);
        Console.run("");
        assertTrue(atRest(0));
        class_310.method_1551().field_1690.method_31043(class_5498.field_26665);
        QxpPose.zero();
        long count = QxpPose.applyCount();
        Console.run("");
        // With an all-zero pose the apply counter does not move across a frame.
        assertEquals(count, QxpPose.applyCount());
    }

    @Test
    void statusCountsRenderHooks() {
        // After at least one frame, status reports a hook count of 1 or more.
        assertTrue(Console.run("", "/qxp status").matches("(?s).*渲染挂钩：已生效 [1-9]\\d* 次\n.*"));
    }

    @Test
    void compatLayersFollowTheirBone() {
        QxpPose.setAxis("body", "tx", 8);
        QxpPose.setAxis("head", "ty", 4);
        for (String key : new String[] {"cape", "elytra", "backpack"}) {
            // Makes sure each patch is on before the frame, then turns it off and checks that its
            // layer stays at 0.
            if (!QxpPose.compat(key)) Console.run("/qxp compat " + key);
            Console.run("");
            // Body tx 8 is 8/16 = 0.5, so each enabled layer follows the body.
            assertEquals(0.5f, Console.world(0, key).get(0).pos.x, 1e-5, key);
            Console.run("/qxp compat " + key);
            assertEquals(0f, Console.world(0, key).get(0).pos.x, key);
        }
        Console.run("");
        // The strawhat patch is on by default in a fresh config and follows head ty 4, i.e. 4/16 =
        // 0.25.
        assertEquals(0.25f, Console.world(0, "strawhat").get(0).pos.y, 1e-5);
        Console.run("/qxp compat strawhat");
        assertEquals(0f, Console.world(0, "strawhat").get(0).pos.y);
        assertTrue(Console.run("/qxp status").matches("(?s).*补丁触发次数：.*strawhat=\\d+次.*"));
    }
}
