package net.minecraft;

/** 替身：LightmapTextureManager，只有满亮度的光照坐标。 */
public final class class_765 {
    public static final int field_32767 = 15728880;
}
