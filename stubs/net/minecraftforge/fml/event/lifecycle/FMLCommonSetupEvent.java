// Stand-in for Forge's FMLCommonSetupEvent (the loader can't be had here).
package net.minecraftforge.fml.event.lifecycle;

public final class FMLCommonSetupEvent {
}
