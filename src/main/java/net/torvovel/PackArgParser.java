/*
 * Splits a greedy "/shaders" argument into a pack query and a silent flag taken from a trailing
 * word.
 */
package net.torvovel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses greedy {@code /shaders <pack> [silent]} input for the server command.
 */
public final class PackArgParser {
	/**
	 * Case-insensitive and dot-all. "BSL v8 Silent" gives query "BSL v8" with silent true, while
	 * "silent" alone stays a query because whitespace must come before it.
	 */
	private static final Pattern TRAILING_SILENT = Pattern.compile("(?is)^(.*)\\s+silent\\s*$");

	private PackArgParser() {}

	public record Result(String query, boolean silent) {}

	public static Result parseGreedy(String raw) {
		if (raw == null) {
			return new Result("", false);
		}
		String trimmed = raw.trim();
		Matcher matcher = TRAILING_SILENT.matcher(trimmed);
		if (matcher.matches()) {
			return new Result(matcher.group(1).trim(), true);
		}
		return new Result(trimmed, false);
	}
}
