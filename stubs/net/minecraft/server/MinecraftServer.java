// Stand-in for Minecraft's MinecraftServer (the game can't be had here): only whether the world is singleplayer
// and whether it is open to LAN.
package net.minecraft.server;

public final class MinecraftServer {
	private final boolean singleplayer;
	private final boolean published;

	public MinecraftServer(boolean singleplayer, boolean published) {
		this.singleplayer = singleplayer;
		this.published = published;
	}

	public boolean m_129792_() {
		return singleplayer;
	}

	public boolean m_6992_() {
		return published;
	}
}
