/*
 * Turns a received payload into client work: a disable payload calls disableShaders, and anything
 * else runs applyPackQuery; both pass the payload's silent flag.
 */
package net.torvovel;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
final class ShaderCommandsClientDispatch {
	private ShaderCommandsClientDispatch() {}

	static Runnable task(ShaderCommandsNetwork.ApplyShaderPayload msg) {
		return () -> apply(msg);
	}

	static void apply(ShaderCommandsNetwork.ApplyShaderPayload msg) {
		if (msg.disable()) {
			IrisOculusBridge.disableShaders(msg.silent());
		} else {
			IrisOculusBridge.applyPackQuery(msg.packQuery(), msg.silent());
		}
	}
}
