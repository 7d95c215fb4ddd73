package net.minecraft;

/** 替身：LivingEntityRenderState。 */
public class class_10042 extends class_10017 {
}
