// Stand-in for Forge's SimpleChannel (the loader can't be had here). send does a connection's work: the message's
// index and the registered encoder write it into a FriendlyByteBuf, and on the client side (the start's one client)
// the index picks the decoder that reads it back and the handler that gets it.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public final class SimpleChannel {
	private final Map<Integer, Message<?>> byIndex = new HashMap<>();
	private final Map<Class<?>, Integer> indexes = new HashMap<>();

	private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
			BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
	}

	public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
			Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
			Optional<NetworkDirection> direction) {
		byIndex.put(index, new Message<>(encoder, decoder, handler));
		indexes.put(type, index);
	}

	@SuppressWarnings("unchecked")
	public <M> void send(PacketDistributor.PacketTarget target, M message) {
		Integer index = indexes.get(message.getClass());
		if (index == null) {
			throw new IllegalStateException("Unregistered message " + message.getClass().getName());
		}
		ByteBuf wire = Unpooled.buffer();
		wire.writeInt(index);
		((Message<M>) byIndex.get(index)).encoder().accept(message, new FriendlyByteBuf(wire));
		receive(byIndex.get(wire.readInt()), new FriendlyByteBuf(wire));
	}

	private static <M> void receive(Message<M> message, FriendlyByteBuf buffer) {
		M decoded = message.decoder().apply(buffer);
		NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT);
		message.handler().accept(decoded, () -> context);
	}
}
