package net.minecraft;

/** 替身：CommandRegistryAccess。 */
public interface class_7157 {
}
