package net.minecraft;

/** 替身：PlayerLikeEntity。 */
public abstract class class_11890 extends class_1309 {
}
