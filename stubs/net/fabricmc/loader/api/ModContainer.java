package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** 替身：已加载的 mod。 */
public interface ModContainer {
    ModMetadata getMetadata();
}
