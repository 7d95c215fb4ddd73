package net.minecraft;

/** 替身：MouseInput。 */
public record class_11910(int comp_4801, int comp_4797) {
}
