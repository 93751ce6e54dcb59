// Stand-in for Minecraft's client (the game can't be had here). It has no tick loop: the start's one thread is
// its client thread, and a task handed to it runs at once.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;

public final class Minecraft {
	private static Minecraft instance;

	public LocalPlayer f_91074_;
	private final Thread thread = Thread.currentThread();

	public Minecraft(LocalPlayer player) {
		f_91074_ = player;
		instance = this;
	}

	public static Minecraft m_91087_() {
		return instance;
	}

	public boolean m_18695_() {
		return Thread.currentThread() == thread;
	}

	public void execute(Runnable task) {
		task.run();
	}
}
