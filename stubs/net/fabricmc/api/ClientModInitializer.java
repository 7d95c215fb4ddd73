package net.fabricmc.api;

/** 替身：Fabric Loader 的客户端入口点。 */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
