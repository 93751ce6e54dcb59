// Stand-in for Forge's NetworkDirection (the loader can't be had here).
package net.minecraftforge.network;

import net.minecraftforge.fml.LogicalSide;

public enum NetworkDirection {
	/**
	 * Forge also has PLAY_TO_SERVER and login directions.
	 */
	PLAY_TO_CLIENT;

	public LogicalSide getReceptionSide() {
		return LogicalSide.CLIENT;
	}
}
