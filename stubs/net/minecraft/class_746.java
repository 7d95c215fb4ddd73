package net.minecraft;

/** 替身：ClientPlayerEntity（本地玩家）。 */
public class class_746 extends class_742 {
}
