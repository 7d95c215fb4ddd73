package net.minecraft;

/** 替身：EquipmentSlot（只有头）。 */
public enum class_1304 {
    field_6169
}
