// Stand-in for Brigadier's StringArgumentType (not served here): the greedy string, the one argument type used.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType {
	private StringArgumentType() {}

	public static StringArgumentType greedyString() {
		return new StringArgumentType();
	}

	public static String getString(CommandContext<?> context, String name) {
		return context.getArgument(name);
	}
}
