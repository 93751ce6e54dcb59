/*
 * Scans the game directory's shaderpacks folder for pack candidates: subdirectories, plus regular
 * files ending in .zip, skipping any name that starts with a dot. The names are returned sorted.
 * The filter and singleMatch methods match typed text against these names without regard to case,
 * and each call rescans the folder.
 */
package net.torvovel;

import java.io.IOException;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraftforge.fml.loading.FMLPaths;

public final class ShaderPackLister {
	private ShaderPackLister() {
	}

	/**
	 * Returns an empty list when the folder is missing. If reading fails partway, it returns
	 * whatever names were collected before the failure.
	 */
	public static List<String> listPackNames() {
		Path shaderpacksDirectory = FMLPaths.GAMEDIR.get().resolve("shaderpacks");
		List<String> entries = new ArrayList<>();
		if (!Files.isDirectory(shaderpacksDirectory)) {
			return entries;
		}
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(shaderpacksDirectory)) {
			for (Path item : stream) {
				String fileName = item.getFileName().toString();
				if (fileName.startsWith(".")) {
					continue;
				}
				if (Files.isDirectory(item)) {
					entries.add(fileName);
					continue;
				}
				if (Files.isRegularFile(item) && isSupportedZipFileName(fileName)) {
					entries.add(fileName);
				}
			}
		} catch (IOException | DirectoryIteratorException | SecurityException ignored) {
			// Best-effort listing: keep whatever was collected before the failure.
		}
		// Natural String order compares character codes, so "Zeta" sorts before "alpha".
		entries.sort(Comparator.naturalOrder());
		return entries;
	}

	static boolean isSupportedZipFileName(String fileName) {
		// The suffix check is case-sensitive, so "pack.ZIP" is not listed.
		return fileName != null && fileName.endsWith(".zip");
	}

	public static List<String> filter(String input) {
		List<String> names = listPackNames();
		// Null or blank input returns every pack.
		if (input == null || input.isBlank()) {
			return names;
		}
		// The input is trimmed here but not in singleMatch. So " pack" matches "pack.zip" here,
		// while singleMatch searches for the text with its leading space.
		String filter = input.trim().toLowerCase(Locale.ROOT);
		return names.stream()
				.filter(name -> name.toLowerCase(Locale.ROOT).contains(filter))
				.collect(Collectors.toList());
	}

	/**
	 * Returns the only pack whose name contains the typed text, or {@code null} when none or
	 * several match.
	 */
	public static String singleMatch(String input) {
		// A null input gives an empty needle, which every name contains.
		String needle = (input == null) ? "" : input.toLowerCase(Locale.ROOT);
		List<String> candidates = listPackNames().stream()
				.filter(name -> name.toLowerCase(Locale.ROOT).contains(needle))
				.toList();
		// With packs "alpha.zip" and "alphabet", the input "alpha" matches both and returns null,
		// while "bet" returns "alphabet".
		return candidates.size() == 1 ? candidates.get(0) : null;
	}
}
