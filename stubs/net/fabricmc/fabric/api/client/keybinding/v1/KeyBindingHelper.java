package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

/** 替身：Fabric API 的按键注册。同一个 id 只能注册一次。 */
public final class KeyBindingHelper {
    public static class_304 registerKeyBinding(class_304 binding) {
        for (class_304 k : class_304.KEYS) {
            if (k.id().equals(binding.id())) throw new IllegalArgumentException("重复的按键 id：" + binding.id());
        }
        class_304.KEYS.add(binding);
        return binding;
    }
}
