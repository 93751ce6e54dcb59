/*
 * Declares a Forge network channel that carries one server-to-client message, which tells a
 * player's client to disable shaders or to apply a pack named by a query, optionally without
 * feedback. Setup registers the message's encoder, decoder and handler during common setup.
 * sendToClient checks the query length before sending. On arrival, handle queues
 * ShaderCommandsClientDispatch.task on the client. encode and decode must keep the same field
 * order: disable, query, silent.
 */
package net.torvovel;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.jetbrains.annotations.Nullable;

public final class ShaderCommandsNetwork {
	/**
	 * Both acceptance predicates compare the peer's version with this string, so a connection is
	 * accepted only when the versions are equal.
	 */
	private static final String PROTOCOL = "2";

	/**
	 * Each registration takes the next id, so message ids depend on registration order and must
	 * match on both sides.
	 */
	private static int packetId;

	public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
			new ResourceLocation(ShaderCommandsMod.MOD_ID, "main"),
			() -> PROTOCOL,
			PROTOCOL::equals,
			PROTOCOL::equals
	);

	private ShaderCommandsNetwork() {
	}

	/**
	 * A null query is sent as an empty string. A query of 1025 characters is refused: a translated
	 * query_too_long message goes to m_5661_, and the method returns false without sending. A
	 * query of 1024 characters is sent.
	 */
	public static boolean sendToClient(ServerPlayer player, boolean disable, @Nullable String packQuery, boolean silent) {
		String query = packQuery == null ? "" : packQuery;
		if (!ShaderCommandsPayloadBounds.isWithinLimit(query, MAX_PACK_QUERY_LENGTH)) {
			player.m_5661_(ForgeVersionAdapter.translatable("shader_commands.feedback.query_too_long", MAX_PACK_QUERY_LENGTH), false);
			return false;
		}
		// Sends the payload only to this player's connection.
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ApplyShaderPayload(disable, query, silent));
		return true;
	}

	/**
	 * Subscribing on the mod bus is what lets the common setup event reach onCommonSetup.
	 */
	@Mod.EventBusSubscriber(modid = ShaderCommandsMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
	public static final class Setup {
		private Setup() {
		}

		/**
		 * Registers the client-bound shader payload during common setup.
		 */
		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			// The direction argument limits this message to play-to-client.
			CHANNEL.registerMessage(
					packetId++,
					ApplyShaderPayload.class,
					ApplyShaderPayload::encode,
					ApplyShaderPayload::decode,
					ApplyShaderPayload::handle,
					Optional.of(NetworkDirection.PLAY_TO_CLIENT)
			);
		}
	}

	/**
	 * The record fields are written in declaration order, and decode reads them back in that same
	 * order.
	 */
	public record ApplyShaderPayload(boolean disable, String packQuery, boolean silent) {
		static void encode(ApplyShaderPayload payload, FriendlyByteBuf buffer) {
			buffer.writeBoolean(payload.disable);
			// Uses the same MAX_PACK_QUERY_LENGTH bound that decode enforces.
			buffer.m_130072_(payload.packQuery, MAX_PACK_QUERY_LENGTH);
			buffer.writeBoolean(payload.silent);
		}

		static ApplyShaderPayload decode(FriendlyByteBuf buffer) {
			return new ApplyShaderPayload(buffer.readBoolean(),
					ShaderCommandsPayloadBounds.readUtf(buffer, MAX_PACK_QUERY_LENGTH),
					buffer.readBoolean());
		}

		static void handle(ApplyShaderPayload payload, Supplier<NetworkEvent.Context> contextSupplier) {
			NetworkEvent.Context context = contextSupplier.get();
			// A copy that arrives on the server side is marked handled and dropped.
			if (context.getDirection().getReceptionSide() != LogicalSide.CLIENT) {
				context.setPacketHandled(true);
				return;
			}
			// The work runs later on the client's main thread. DistExecutor runs the task only on
			// the client distribution.
			context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
					Dist.CLIENT,
					() -> ShaderCommandsClientDispatch.task(payload)
			));
			context.setPacketHandled(true);
		}
	}

	/**
	 * A single limit shared by the send-side check, encode and decode.
	 */
	static final int MAX_PACK_QUERY_LENGTH = 1024;
}
