/*
 * Holds the length check and the guarded string read that the shader payload uses when sending and
 * decoding.
 */
package net.torvovel;

import io.netty.handler.codec.DecoderException;

import net.minecraft.network.FriendlyByteBuf;

import org.jetbrains.annotations.Nullable;

final class ShaderCommandsPayloadBounds {
	private ShaderCommandsPayloadBounds() {
	}

	/**
	 * A null query counts as within the limit.
	 */
	static boolean isWithinLimit(@Nullable String query, int maximumLength) {
		return query == null || query.length() <= maximumLength;
	}

	static String readUtf(FriendlyByteBuf buffer, int maximumLength) {
		try {
			// A DecoderException is rethrown unchanged. Any other runtime failure is wrapped in
			// one, so callers only need to handle a single decoding exception type.
			return buffer.m_130136_(maximumLength);
		} catch (DecoderException exception) {
			throw exception;
		} catch (RuntimeException exception) {
			throw new DecoderException("Malformed shader pack query", exception);
		}
	}
}
