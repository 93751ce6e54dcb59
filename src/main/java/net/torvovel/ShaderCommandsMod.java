/*
 * Forge mod entry point; its constructor registers the static command handlers on the Forge event
 * bus so /shaders is added whenever commands are registered.
 */
package net.torvovel;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

@Mod(ShaderCommandsMod.MOD_ID)
public final class ShaderCommandsMod {
	public static final String MOD_ID = "shader_commands";

	public ShaderCommandsMod() {
		MinecraftForge.EVENT_BUS.register(ShaderCommandRegistration.class);
	}
}
