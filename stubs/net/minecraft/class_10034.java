package net.minecraft;

/** 替身：BipedEntityRenderState。 */
public class class_10034 extends class_10042 {
}
