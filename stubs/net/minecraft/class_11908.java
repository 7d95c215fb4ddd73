package net.minecraft;

/** 替身：KeyInput。 */
public record class_11908(int comp_4795, int comp_4796, int comp_4797) {
}
