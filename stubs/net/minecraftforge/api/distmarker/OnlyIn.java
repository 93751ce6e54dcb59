// Stand-in for Forge's @OnlyIn (the loader can't be had here): marks what only one Dist holds.
package net.minecraftforge.api.distmarker;

public @interface OnlyIn {
	Dist value();
}
