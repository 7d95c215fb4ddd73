package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

/** 替身：mod 的元数据。 */
public interface ModMetadata {
    Version getVersion();
}
