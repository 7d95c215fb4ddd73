package net.fabricmc.fabric.api.client.command.v2;

/** 替身：客户端命令的来源。 */
public interface FabricClientCommandSource {
}
