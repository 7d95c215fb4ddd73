package net.minecraft;

/** 替身：OtherClientPlayerEntity（世界里的另一名玩家）。 */
public class class_745 extends class_742 {
}
