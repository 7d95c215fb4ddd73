package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11239;
import net.minecraft.class_4597;

/** 替身：Fabric API 的特殊 GUI 元素渲染器注册。 */
public final class SpecialGuiElementRegistry {
    /** 已注册的工厂；GUI 渲染器启动时逐个建出渲染器。 */
    public static final List<Factory> FACTORIES = new ArrayList<>();

    public static void register(Factory factory) { FACTORIES.add(factory); }

    @FunctionalInterface
    public interface Factory {
        class_11239<?> createSpecialRenderer(Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_4597.class_4598 vertexConsumers();
    }
}
