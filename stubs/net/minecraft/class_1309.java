package net.minecraft;

/** 替身：LivingEntity。 */
public class class_1309 extends class_1297 {
}
