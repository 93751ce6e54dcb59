// Stand-in for Minecraft's FriendlyByteBuf (the game can't be had here), over a real netty ByteBuf.
// A string is its UTF-8 length, then its bytes; one longer than the given maximum is refused.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.nio.charset.StandardCharsets;

public final class FriendlyByteBuf {
	private final ByteBuf source;

	public FriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	public FriendlyByteBuf writeBoolean(boolean value) {
		source.writeBoolean(value);
		return this;
	}

	public boolean readBoolean() {
		return source.readBoolean();
	}

	public FriendlyByteBuf m_130072_(String value, int maxLength) {
		if (value.length() > maxLength) {
			throw new EncoderException("String too big (" + value.length() + " characters, max " + maxLength + ")");
		}
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		source.writeInt(bytes.length);
		source.writeBytes(bytes);
		return this;
	}

	public String m_130136_(int maxLength) {
		String value = source.readCharSequence(source.readInt(), StandardCharsets.UTF_8).toString();
		if (value.length() > maxLength) {
			throw new DecoderException("String too big (" + value.length() + " characters, max " + maxLength + ")");
		}
		return value;
	}
}
