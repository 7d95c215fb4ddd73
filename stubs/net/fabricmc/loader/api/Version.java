package net.fabricmc.loader.api;

/** 替身：mod 版本。 */
public interface Version {
    String getFriendlyString();
}
