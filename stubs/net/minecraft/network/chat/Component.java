// Stand-in for Minecraft's Component (the game can't be had here): a translatable message, shown as the value under
// its key in the mod's lang file with %s filled, or as the key where the file has none.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Component {
	private static final String LANG = "/assets/shader_commands/lang/en_us.json";
	private static final Pattern ENTRY = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
	private static Map<String, String> language;

	private final String key;
	private final Object[] args;

	private Component(String key, Object[] args) {
		this.key = key;
		this.args = args;
	}

	public static Component m_237110_(String key, Object... args) {
		return new Component(key, args);
	}

	@Override
	public String toString() {
		return String.format(language().getOrDefault(key, key), args);
	}

	private static Map<String, String> language() {
		if (language == null) {
			Map<String, String> entries = new HashMap<>();
			try (InputStream in = Component.class.getResourceAsStream(LANG)) {
				Matcher entry = ENTRY.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				while (entry.find()) {
					entries.put(unescape(entry.group(1)), unescape(entry.group(2)));
				}
			} catch (IOException failed) {
				throw new UncheckedIOException(failed);
			}
			language = entries;
		}
		return language;
	}

	/** Takes the character after each backslash as it is: enough for \" and \\. */
	private static String unescape(String json) {
		return json.replaceAll("\\\\(.)", "$1");
	}
}
