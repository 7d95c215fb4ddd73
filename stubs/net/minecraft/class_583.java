package net.minecraft;

/** 替身：EntityModel。 */
public abstract class class_583<S extends class_10017> extends class_3879 {
}
