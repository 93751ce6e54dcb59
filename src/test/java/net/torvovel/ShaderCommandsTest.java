/*
 * Drives the example's line-by-line session against a temporary game directory and checks what the
 * player, console or completion list is shown, and what ends up in config/iris.properties. play
 * joins the given lines into one newline-separated script for ShaderCommandsExample.run and splits
 * the captured UTF-8 output back into lines. packs creates shaderpacks/<name>/shaders folders,
 * which the Iris reload accepts as packs. saved reads back the stored pack name and enable flag.
 * Two tests call PackArgParser and ApplyShaderPayload.decode directly, outside any session.
 */
package net.torvovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.torvovel.example.ShaderCommandsExample;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShaderCommandsTest {
	/**
	 * The expected output when Sildurs is switched on without silent; several tests share it.
	 */
	private static final String APPLIED = "[action bar] Shader pack Sildurs applied";

	@TempDir
	Path gameDir;

	private List<String> play(MinecraftServer server, String... lines) throws IOException {
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		ShaderCommandsExample.run(gameDir, server, new BufferedReader(new StringReader(String.join("\n", lines))),
				new PrintStream(shown, true, StandardCharsets.UTF_8));
		return shown.toString(StandardCharsets.UTF_8).lines().toList();
	}

	private List<String> play(String... lines) throws IOException {
		// The default server is a singleplayer world not opened to LAN, the only setup in which
		// tab completion lists packs.
		return play(new MinecraftServer(true, false), lines);
	}

	private void packs(String... names) throws IOException {
		for (String name : names) {
			Files.createDirectories(gameDir.resolve("shaderpacks").resolve(name).resolve("shaders"));
		}
	}

	private String saved() throws IOException {
		Properties config = new Properties();
		try (Reader reader = Files.newBufferedReader(gameDir.resolve("config/iris.properties"))) {
			config.load(reader);
		}
		// An empty stored pack name makes the result start with a space, as the off test expects
		// with " false".
		return config.getProperty("shaderPack") + " " + config.getProperty("enableShaders");
	}

	@Test
	void shadersAloneShowsUsage() throws IOException {
		assertEquals(List.of("[chat] Usage: /shaders <pack> [silent] or /shaders off [silent]"), play("/shaders"));
	}

	@Test
	void packIsAppliedSavedAndThenAlreadyInUse() throws IOException {
		packs("BSL", "Sildurs");
		// The second line differs only in case, so matching ignores case, and asking for the
		// active pack again reports it instead of applying it.
		assertEquals(List.of(APPLIED, "[action bar] Already using Sildurs"), play("/shaders sild", "/shaders SILD"));
		assertEquals("Sildurs true", saved());
	}

	@Test
	void silentApplyShowsNothing() throws IOException {
		packs("Sildurs");
		assertEquals(List.of(), play("/shaders sild silent"));
		assertEquals("Sildurs true", saved());
	}

	@Test
	void offTurnsShadersOffThenIsAlreadyOff() throws IOException {
		packs("Sildurs");
		assertEquals(List.of("[action bar] Shaders turned off", "[action bar] Shaders are already off"),
				play("/shaders sild silent", "/shaders off", "/shaders off", "/shaders off silent"));
		assertEquals(" false", saved());
	}

	@Test
	void severalMatchesAreListedUnlessOneIsExact() throws IOException {
		packs("pack1", "pack2", "pack3", "pack4", "pack5", "pack6", "Sildurs", "Sildurs Extreme");
		// Six names start with pack, so only the first five are listed, followed by an ellipsis.
		// The query sild matches two packs, while sildurs equals one name exactly, ignoring case,
		// and is applied.
		assertEquals(List.of("[action bar] Several shader packs match: pack1, pack2, pack3, pack4, pack5, ...",
				"[action bar] Several shader packs match: Sildurs, Sildurs Extreme", APPLIED),
				play("/shaders pack", "/shaders sild", "/shaders sildurs"));
	}

	@Test
	void unknownPackIsNotFound() throws IOException {
		packs("Sildurs");
		assertEquals(List.of("[action bar] No shader pack matches 'bsl'"), play("/shaders bsl"));
	}

	@Test
	void failedLoadOrReloadPutsThePreviousStateBack() throws IOException {
		packs("Sildurs");
		Files.createDirectories(gameDir.resolve("shaderpacks/Broken"));
		Files.writeString(gameDir.resolve("shaderpacks/bad.zip"), "not a zip");
		// Broken has no shaders folder, and bad.zip cannot be opened as a zip, so the Iris reload
		// throws. After each failure the last line still finds Sildurs active, and the saved file
		// is unchanged.
		assertEquals(List.of("[action bar] Shader pack Broken could not be loaded", "[action bar] Could not reload shaders",
				"[action bar] Already using Sildurs"),
				play("/shaders sild silent", "/shaders broken", "/shaders bad", "/shaders sild"));
		assertEquals("Sildurs true", saved());
	}

	@Test
	void failedSaveRollsBackTheConfig() throws IOException {
		packs("Sildurs");
		// A plain file named config makes creating the config folder fail on save. The following
		// off then reports already off, which shows the in-memory settings were put back as well.
		Files.writeString(gameDir.resolve("config"), "a file where the config folder goes");
		assertEquals(List.of("[action bar] Could not save the shader settings", "[action bar] Shaders are already off"),
				play("/shaders sild", "/shaders off"));
	}

	@Test
	void overlongQueryIsRefusedOnTheServer() throws IOException {
		assertEquals(List.of("[chat] The shader pack name is longer than 1024 characters"),
				play("/shaders " + "x".repeat(1025)));
	}

	@Test
	void tabListsMatchingPacksOnlyOnAPrivateSingleplayerWorld() throws IOException {
		packs("BSL", "Sildurs", "Sildurs Extreme");
		// A trailing tab asks for completions of the text before it instead of running the line.
		assertEquals(List.of("[completions] Sildurs, Sildurs Extreme"), play("/shaders sild\t"));
		// The first server is not singleplayer, and the second is singleplayer but opened to LAN;
		// both get an empty list.
		assertEquals(List.of("[completions] "), play(new MinecraftServer(false, false), "/shaders sild\t"));
		assertEquals(List.of("[completions] "), play(new MinecraftServer(true, true), "/shaders sild\t"));
	}

	@Test
	void listingKeepsFoldersAndZipsAndSkipsHiddenAndOtherFiles() throws IOException {
		// With no shaderpacks folder, only off is offered. Later, folders and zips follow off,
		// while the dot folder and the txt file are left out.
		assertEquals(List.of("[completions] off"), play("/shaders \t"));
		packs("Sildurs", ".hidden");
		Files.writeString(gameDir.resolve("shaderpacks/BSL.zip"), "");
		Files.writeString(gameDir.resolve("shaderpacks/notes.txt"), "");
		assertEquals(List.of("[completions] off, BSL.zip, Sildurs"), play("/shaders \t"));
	}

	@Test
	void consoleIsToldTheCommandIsForPlayers() throws IOException {
		packs("Sildurs");
		assertEquals(List.of("[console] Only players can use this command", "[console] Only players can use this command"),
				play("shaders off", "shaders sild"));
	}

	@Test
	void onlyATrailingSilentWordMakesTheRequestSilent() {
		// Surrounding spaces and the case of the word silent are ignored. A lone silent is taken
		// as the pack name, and silently does not count as the word.
		assertEquals(new PackArgParser.Result("Sildurs", true), PackArgParser.parseGreedy(" Sildurs  SILENT "));
		assertEquals(new PackArgParser.Result("silent", false), PackArgParser.parseGreedy("silent"));
		assertEquals(new PackArgParser.Result("Sildurs silently", false), PackArgParser.parseGreedy("Sildurs silently"));
	}

	@Test
	void decodeRefusesAnOverlongOrTruncatedPayload() {
		FriendlyByteBuf overlong = new FriendlyByteBuf(Unpooled.buffer());
		// The string is written with a looser cap of 2048, so the encoder accepts it. Decode is
		// expected to refuse it with DecoderException, as it is for a buffer holding only the
		// leading boolean.
		overlong.writeBoolean(false).m_130072_("x".repeat(1025), 2048).writeBoolean(false);
		assertThrows(DecoderException.class, () -> ShaderCommandsNetwork.ApplyShaderPayload.decode(overlong));
		FriendlyByteBuf truncated = new FriendlyByteBuf(Unpooled.buffer()).writeBoolean(false);
		assertThrows(DecoderException.class, () -> ShaderCommandsNetwork.ApplyShaderPayload.decode(truncated));
	}
}
