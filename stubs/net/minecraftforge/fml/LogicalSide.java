// Stand-in for Forge's LogicalSide (the loader can't be had here).
package net.minecraftforge.fml;

public enum LogicalSide {
	CLIENT
}
