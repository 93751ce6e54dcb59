// Stand-in for Brigadier's ArgumentBuilder (not served here): the part that its literal and argument builders share.
// Each builder is itself the node that CommandDispatcher walks.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
	private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
	private Predicate<S> requirement = source -> true;
	private ToIntFunction<CommandContext<S>> command;

	public T then(ArgumentBuilder<S, ?> child) {
		children.add(child);
		return self();
	}

	public T requires(Predicate<S> requirement) {
		this.requirement = requirement;
		return self();
	}

	public T executes(ToIntFunction<CommandContext<S>> command) {
		this.command = command;
		return self();
	}

	public List<ArgumentBuilder<S, ?>> getChildren() {
		return children;
	}

	public Predicate<S> getRequirement() {
		return requirement;
	}

	public ToIntFunction<CommandContext<S>> getCommand() {
		return command;
	}

	/** Offers what this node takes for the builder's remaining text. */
	public abstract void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder);

	@SuppressWarnings("unchecked")
	private T self() {
		return (T) this;
	}
}
