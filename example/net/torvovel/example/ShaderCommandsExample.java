/*
 * Builds the mod's runtime as Forge and the game would, then runs each line read from the input as
 * a command until the input ends. Order matters: the game directory is set first, then Iris and
 * the mod are constructed, then the mod-bus setup event fires and command registration fills a
 * shared dispatcher. Only after that are lines read and dispatched. Every reply or error goes to
 * the given PrintStream.
 */
package net.torvovel.example;

import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.irisshaders.iris.Iris;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.torvovel.ShaderCommandsMod;
import net.torvovel.ShaderCommandsNetwork;

/**
 * The start: does Forge's and the game's part to load Shader Commands, then plays a singleplayer world with one
 * player from typed lines. A line starting with {@code /} is typed by the player, any other by the server console;
 * a line ending in a tab asks for its completions.
 */
public final class ShaderCommandsExample {
	private ShaderCommandsExample() {}

	public static void main(String[] args) throws IOException {
		// The game directory comes from the first argument, or the current directory when there is
		// none.
		run(Path.of(args.length > 0 ? args[0] : "."), new MinecraftServer(true, false),
				new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
	}

	public static void run(Path gameDir, MinecraftServer server, BufferedReader in, PrintStream out) throws IOException {
		// Set before anything below is constructed, so code that reads FMLPaths.GAMEDIR during
		// setup sees an absolute path.
		FMLPaths.GAMEDIR.set(gameDir.toAbsolutePath());
		new Iris();
		new ShaderCommandsMod();
		EventBus modBus = new EventBus();
		modBus.register(ShaderCommandsNetwork.Setup.class);
		// The private bus has only ShaderCommandsNetwork.Setup registered on it, so only that
		// class's listeners see this setup event.
		modBus.post(new FMLCommonSetupEvent());
		CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
		// The dispatcher gets its commands from listeners on the global Forge bus, so it stays
		// empty if nothing has subscribed there by now.
		MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));

		new Minecraft(new LocalPlayer(out));
		ServerPlayer player = new ServerPlayer();
		CommandSourceStack playerSource = new CommandSourceStack(server, player, 0,
				message -> player.m_5661_(message, false));
		// Level 4 against the player's 0: with the stub's check permissionLevel >= level, the
		// console passes every requirement up to 4, and the player only passes requirements of
		// level 0.
		CommandSourceStack console = new CommandSourceStack(server, null, 4,
				message -> out.println("[console] " + message));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			boolean typedByPlayer = line.startsWith("/");
			// For example, "/a b" runs "a b" as the player, and "a b" runs it as the console.
			String command = typedByPlayer ? line.substring(1) : line;
			CommandSourceStack source = typedByPlayer ? playerSource : console;
			try {
				// "/a\t" strips the tab and lists the player's completions for "a".
				if (command.endsWith("\t")) {
					out.println("[completions] "
							+ String.join(", ", dispatcher.complete(command.substring(0, command.length() - 1), source)));
				} else {
					dispatcher.execute(command, source);
				}
			} catch (IllegalArgumentException unknown) {
				out.println("[error] " + unknown.getMessage());
			}
		}
	}
}
