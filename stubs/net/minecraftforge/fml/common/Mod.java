// Stand-in for Forge's @Mod (the loader can't be had here).
package net.minecraftforge.fml.common;

public @interface Mod {
	String value();

	/** A class whose listeners Forge registers on the named bus. */
	@interface EventBusSubscriber {
		String modid();

		Bus bus();

		enum Bus {
			MOD
		}
	}
}
