package net.minecraft;

/** 替身：PlayerEntityRenderState。 */
public class class_10055 extends class_10034 {
}
