package net.minecraft;

/** 替身：OverlayTexture。 */
public final class class_4608 {
    public static final int field_21444 = 10 << 16;
}
