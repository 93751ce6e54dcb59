// Stand-in for Brigadier's CommandDispatcher (not served here), written from ShaderCommandRegistration and the start.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

/**
 * Parses a typed line: a word that names a literal child goes to that literal, else a greedy argument
 * takes the rest of the line. A node whose requirement refuses the source is not there.
 */
public final class CommandDispatcher<S> {
	private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

	public void register(LiteralArgumentBuilder<S> command) {
		root.then(command);
	}

	public int execute(String input, S source) {
		Map<String, String> arguments = new HashMap<>();
		ArgumentBuilder<S, ?> node = root;
		String rest = input;
		while (!rest.isEmpty()) {
			int space = rest.indexOf(' ');
			ArgumentBuilder<S, ?> literal = literal(node, space < 0 ? rest : rest.substring(0, space), source);
			if (literal != null) {
				node = literal;
				rest = space < 0 ? "" : rest.substring(space + 1);
				continue;
			}
			// A required argument here takes the rest of the line whatever its type, while
			// Brigadier parses it with its argument type.
			RequiredArgumentBuilder<S> argument = argument(node, source);
			if (argument == null) {
				throw unknown(input);
			}
			arguments.put(argument.getName(), rest);
			node = argument;
			rest = "";
		}
		ToIntFunction<CommandContext<S>> command = node.getCommand();
		if (command == null) {
			throw unknown(input);
		}
		return command.applyAsInt(new CommandContext<>(source, arguments));
	}

	/** Lists what may follow the last word of {@code input}. */
	public List<String> complete(String input, S source) {
		ArgumentBuilder<S, ?> node = root;
		String rest = input;
		for (int space = rest.indexOf(' '); space >= 0; space = rest.indexOf(' ')) {
			ArgumentBuilder<S, ?> literal = literal(node, rest.substring(0, space), source);
			if (literal == null) {
				break;
			}
			node = literal;
			rest = rest.substring(space + 1);
		}
		SuggestionsBuilder builder = new SuggestionsBuilder(rest);
		CommandContext<S> context = new CommandContext<>(source, Map.of());
		for (ArgumentBuilder<S, ?> child : node.getChildren()) {
			if (child.getRequirement().test(source)) {
				child.listSuggestions(context, builder);
			}
		}
		return builder.buildFuture().join();
	}

	/**
	 * Brigadier reports an unknown command with a checked CommandSyntaxException, but this stub
	 * throws an unchecked IllegalArgumentException.
	 */
	private static IllegalArgumentException unknown(String input) {
		return new IllegalArgumentException("Unknown or incomplete command: " + input);
	}

	private static <S> ArgumentBuilder<S, ?> literal(ArgumentBuilder<S, ?> node, String word, S source) {
		for (ArgumentBuilder<S, ?> child : node.getChildren()) {
			if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)
					&& child.getRequirement().test(source)) {
				return child;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <S> RequiredArgumentBuilder<S> argument(ArgumentBuilder<S, ?> node, S source) {
		for (ArgumentBuilder<S, ?> child : node.getChildren()) {
			if (child instanceof RequiredArgumentBuilder<?> && child.getRequirement().test(source)) {
				return (RequiredArgumentBuilder<S>) child;
			}
		}
		return null;
	}
}
