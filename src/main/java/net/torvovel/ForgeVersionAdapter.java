/*
 * Static helpers for command feedback, translatable text and a server check used by the suggestion
 * provider; allowLocalSuggestions is true only when server.m_129792_() is true and
 * server.m_6992_() is false.
 */
package net.torvovel;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

final class ForgeVersionAdapter {
	private ForgeVersionAdapter() {}

	static void sendSuccess(CommandSourceStack source, Component message) {
		source.m_81354_(message, false);
	}

	static void sendFailure(CommandSourceStack source, Component message) {
		source.m_81352_(message);
	}

	static Component translatable(String key, Object... args) {
		return Component.m_237110_(key, args);
	}

	@SuppressWarnings("removal")
	static boolean allowLocalSuggestions(MinecraftServer server) {
		return server.m_129792_() && !server.m_6992_();
	}
}
