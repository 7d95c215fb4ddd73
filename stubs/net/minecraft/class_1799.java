package net.minecraft;

/** 替身：ItemStack。 */
public class class_1799 {
}
