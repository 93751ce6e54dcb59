// Stand-in for Minecraft's ServerPlayer (the game can't be had here): a message for the player goes to its client,
// here the start's one client.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public final class ServerPlayer extends Entity {
	public void m_5661_(Component message, boolean actionBar) {
		Minecraft.m_91087_().f_91074_.m_5661_(message, actionBar);
	}
}
