package net.minecraft;

/** 替身：Entity。 */
public class class_1297 {
}
