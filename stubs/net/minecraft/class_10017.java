package net.minecraft;

/** 替身：EntityRenderState。 */
public class class_10017 {
}
