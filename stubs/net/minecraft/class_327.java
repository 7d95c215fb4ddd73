package net.minecraft;

/** 替身：TextRenderer（不画字形）。 */
public class class_327 {
}
