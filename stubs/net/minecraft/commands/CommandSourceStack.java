// Stand-in for Minecraft's CommandSourceStack (the game can't be had here): who typed a command, and where its
// replies are shown.
package net.minecraft.commands;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public final class CommandSourceStack {
	private final MinecraftServer server;
	private final Entity entity;
	private final int permissionLevel;
	private final Consumer<Component> output;

	/** {@code entity} is null for the server console. */
	public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel, Consumer<Component> output) {
		this.server = server;
		this.entity = entity;
		this.permissionLevel = permissionLevel;
		this.output = output;
	}

	public void m_81354_(Component message, boolean broadcastToOps) {
		output.accept(message);
	}

	public void m_81352_(Component message) {
		output.accept(message);
	}

	public boolean m_6761_(int level) {
		return permissionLevel >= level;
	}

	public MinecraftServer m_81377_() {
		return server;
	}

	public Entity m_81373_() {
		return entity;
	}
}
