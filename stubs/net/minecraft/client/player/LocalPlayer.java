// Stand-in for Minecraft's LocalPlayer (the game can't be had here): prints what its chat and action bar show.
package net.minecraft.client.player;

import java.io.PrintStream;

import net.minecraft.network.chat.Component;

public final class LocalPlayer {
	private final PrintStream screen;

	public LocalPlayer(PrintStream screen) {
		this.screen = screen;
	}

	public void m_5661_(Component message, boolean actionBar) {
		screen.println((actionBar ? "[action bar] " : "[chat] ") + message);
	}
}
