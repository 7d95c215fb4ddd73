package net.minecraft;

/** 替身：AbstractClientPlayerEntity。 */
public abstract class class_742 extends class_1657 implements class_11901 {
}
