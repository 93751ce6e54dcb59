// Stand-in for Brigadier's RequiredArgumentBuilder (not served here): a named greedy string argument.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

public final class RequiredArgumentBuilder<S> extends ArgumentBuilder<S, RequiredArgumentBuilder<S>> {
	private final String name;
	private BiFunction<CommandContext<S>, SuggestionsBuilder, CompletableFuture<List<String>>> suggestions;

	/**
	 * Unlike Brigadier, no argument type is kept; every argument here is read as a greedy string.
	 */
	public RequiredArgumentBuilder(String name) {
		this.name = name;
	}

	public RequiredArgumentBuilder<S> suggests(
			BiFunction<CommandContext<S>, SuggestionsBuilder, CompletableFuture<List<String>>> suggestions) {
		this.suggestions = suggestions;
		return this;
	}

	public String getName() {
		return name;
	}

	@Override
	public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
		if (suggestions != null) {
			suggestions.apply(context, builder).join();
		}
	}
}
