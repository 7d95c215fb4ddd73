package net.minecraft;

/** 替身：ClientPlayerLikeEntity。 */
public interface class_11901 {
}
