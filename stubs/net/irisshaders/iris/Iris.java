// Stand-in for the Iris/Oculus shader mod (a renderer, not rebuilt here). reload() makes the configured pack
// active when shaders are on and the pack holds a shaders/ folder, as a directory or a zip entry; a zip that it
// cannot read makes it throw. Nothing is drawn.
package net.irisshaders.iris;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.zip.ZipFile;

import net.irisshaders.iris.config.IrisConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public final class Iris {
	private static IrisConfig config;
	private static Optional<Path> currentPack = Optional.empty();

	/** Reads the saved config and loads its pack, as the shader mod does when the game starts. */
	public Iris() throws IOException {
		config = new IrisConfig(FMLPaths.GAMEDIR.get().resolve("config").resolve("iris.properties"));
		reload();
	}

	public static IrisConfig getIrisConfig() {
		return config;
	}

	public static Path getShaderpacksDirectory() {
		return FMLPaths.GAMEDIR.get().resolve("shaderpacks");
	}

	public static Optional<Path> getCurrentPack() {
		return currentPack;
	}

	public static String getCurrentPackName() {
		return currentPack.map(pack -> pack.getFileName().toString()).orElse(null);
	}

	public static void reload() throws IOException {
		currentPack = Optional.empty();
		Optional<String> name = config.getShaderPackName();
		if (config.areShadersEnabled() && name.isPresent()) {
			Path pack = getShaderpacksDirectory().resolve(name.get());
			if (holdsShaders(pack)) {
				currentPack = Optional.of(pack);
			}
		}
	}

	private static boolean holdsShaders(Path pack) throws IOException {
		if (Files.isDirectory(pack)) {
			return Files.isDirectory(pack.resolve("shaders"));
		}
		if (!Files.isRegularFile(pack)) {
			return false;
		}
		try (ZipFile zip = new ZipFile(pack.toFile())) {
			return zip.stream().anyMatch(entry -> entry.getName().startsWith("shaders/"));
		}
	}
}
