// Stand-in for Forge's NetworkRegistry (the loader can't be had here). Both ends run this mod, so the protocol
// versions always agree.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
	private NetworkRegistry() {}

	public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> protocolVersion,
			Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
		// All arguments are ignored; Forge registers and checks them.
		return new SimpleChannel();
	}
}
