/*
 * Registers the /shaders command on Forge's command event. With no arguments it replies with usage
 * text. "off [silent]" and a greedy pack argument each forward a request to the invoking player's
 * client through ShaderCommandsNetwork.sendToClient, and the command returns 1 only when sending
 * succeeds. A source that is not a ServerPlayer gets a players_only failure and 0.
 */
package net.torvovel;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ShaderCommandRegistration {
	private ShaderCommandRegistration() {}

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("shaders")
				.requires(source -> source.m_6761_(0));

		root.executes(ctx -> {
			ForgeVersionAdapter.sendSuccess(ctx.getSource(),
					ForgeVersionAdapter.translatable("shader_commands.feedback.usage"));
			return 1;
		});

		// "silent" is a literal child of "off", so "/shaders off silent" runs its own executor,
		// while plain "off" uses the outer one.
		root.then(Commands.m_82127_("off")
				.then(Commands.m_82127_("silent")
						.executes(ctx -> sendDisable(ctx.getSource(), true)))
				.executes(ctx -> sendDisable(ctx.getSource(), false)));

		// The greedy string takes everything after "shaders", spaces included, so a trailing
		// "silent" reaches PackArgParser as part of the argument.
		root.then(Commands.m_82129_("pack", StringArgumentType.greedyString())
				.suggests((ctx, builder) -> {
					MinecraftServer server = ctx.getSource().m_81377_();
					// When allowLocalSuggestions is false, suggestions stay empty instead of
					// listing this process's local shader packs.
					if (!ForgeVersionAdapter.allowLocalSuggestions(server)) {
						return builder.buildFuture();
					}
					// Case-insensitive substring filter; an empty remainder suggests every pack
					// name.
					String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
					for (String name : ShaderPackLister.listPackNames()) {
						if (remaining.isEmpty() || name.toLowerCase(Locale.ROOT).contains(remaining)) {
							builder.suggest(name);
						}
					}
					return builder.buildFuture();
				})
				.executes(ctx -> {
					Entity entity = ctx.getSource().m_81373_();
					if (entity instanceof ServerPlayer player) {
						var parsed = PackArgParser.parseGreedy(StringArgumentType.getString(ctx, "pack"));
						return ShaderCommandsNetwork.sendToClient(player, false, parsed.query(), parsed.silent()) ? 1 : 0;
					}
					ForgeVersionAdapter.sendFailure(ctx.getSource(),
							ForgeVersionAdapter.translatable("shader_commands.feedback.players_only"));
					return 0;
				}));

		event.getDispatcher().register(root);
	}

	/**
	 * Sends the disable flag with an empty query, so the client ignores the query.
	 */
	private static int sendDisable(CommandSourceStack source, boolean silent) {
		Entity entity = source.m_81373_();
		if (entity instanceof ServerPlayer player) {
			return ShaderCommandsNetwork.sendToClient(player, true, "", silent) ? 1 : 0;
		}
		ForgeVersionAdapter.sendFailure(source,
				ForgeVersionAdapter.translatable("shader_commands.feedback.players_only"));
		return 0;
	}
}
