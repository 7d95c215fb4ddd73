package net.minecraft;

/** 替身：DiffuseLighting。设置光照什么也不做。 */
public class class_308 {
    public void method_71034(class_11274 type) {}

    public enum class_11274 {
        field_60028, field_60029
    }
}
