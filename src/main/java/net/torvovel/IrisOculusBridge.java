/*
 * Controls Iris/Oculus shader settings through reflection only, so nothing here links against Iris
 * at compile time. resolve finds the Iris class and its config accessor once, and caches them in
 * static fields that every other method reads. Public entry points check resolution on the calling
 * thread, then queue the config change through runOnClientThread. Each change takes the same path:
 * snapshot the old pack name and enabled flag, set the new values, save, reload Iris, then verify
 * both the config and the pack Iris reports as active. On a failure the snapshot is restored, and
 * it is saved and reloaded again when the failed step came after the first change was written.
 */
package net.torvovel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Bridges slash commands to Iris/Oculus shader pack selection.
 */
@OnlyIn(Dist.CLIENT)
public final class IrisOculusBridge {
	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Candidates are tried in this order; the first class that loads and exposes a config accessor
	 * is used.
	 */
	private static final String[] IRIS_CLASSES = {
			"net.irisshaders.iris.Iris",
			"net.coderbot.iris.Iris"
	};

	/**
	 * Set before the first lookup, so resolution runs at most once; after a failed first attempt,
	 * later calls keep returning false without retrying.
	 */
	private static boolean resolved;
	@Nullable
	private static Class<?> irisClass;
	@Nullable
	private static Method configAccessor;

	private IrisOculusBridge() {}

	/**
	 * Tries getIrisConfig first, then getConfig. A missing class moves silently to the next
	 * candidate, a missing accessor is logged at debug, and linkage or runtime errors are logged
	 * as warnings.
	 */
	private static boolean resolve() {
		if (resolved) {
			return irisClass != null && configAccessor != null;
		}
		resolved = true;
		for (String className : IRIS_CLASSES) {
			try {
				Class<?> cls = Class.forName(className);
				Method accessor;
				try {
					accessor = cls.getMethod("getIrisConfig");
				} catch (NoSuchMethodException first) {
					accessor = cls.getMethod("getConfig");
				}
				// Both fields are assigned only once an accessor is found, so they are either both
				// set or both null.
				irisClass = cls;
				configAccessor = accessor;
				return true;
			} catch (ClassNotFoundException ignored) {
			} catch (NoSuchMethodException unsupported) {
				LOGGER.debug("[shader_commands] {} has no supported config accessor", className);
			} catch (LinkageError | RuntimeException failed) {
				LOGGER.warn("[shader_commands] Could not initialize {}", className, failed);
			}
		}
		LOGGER.warn("[shader_commands] Iris/Oculus API not found or unsupported.");
		return false;
	}

	public static boolean isRuntimeAvailable() {
		return resolve();
	}

	/**
	 * The accessor is static and is invoked with no receiver; the result is null if resolution
	 * never succeeded.
	 */
	@Nullable
	private static Object getConfigObject() throws ReflectiveOperationException {
		if (configAccessor == null) {
			return null;
		}
		return configAccessor.invoke(null);
	}

	public static void disableShaders(boolean silent) {
		if (!resolve()) {
			toastNoRuntime(silent);
			return;
		}
		runOnClientThread(() -> {
			try {
				Object cfg = getConfigObject();
				if (cfg == null) {
					toastNoRuntime(silent);
					return;
				}
				ConfigSnapshot previous = readConfigSnapshot(cfg);
				String previousPack = previous.packName();
				boolean previousEnabled = previous.enabled();
				// Stops early only when the config is already off and Iris reports no current
				// pack; a stale active pack still goes through the full disable and reload.
				if (previousPack == null && !previousEnabled
						&& matchesActiveShaderState(null, false)) {
					toast(ForgeVersionAdapter.translatable("shader_commands.feedback.already_off"), silent);
					return;
				}
				// The pack name is cleared first, and short-circuiting skips the flag if that
				// fails. Nothing is saved yet, so restoring in memory is enough.
				if (!trySetPackName(cfg, null) || !trySetShadersEnabled(cfg, false)) {
					restoreConfigState(cfg, previousPack, previousEnabled);
					LOGGER.error("[shader_commands] Could not set both disabled shader values.");
					toastNoRuntime(silent);
					return;
				}
				// Iris has not reloaded at this point, so the rollback reverts and re-saves the
				// config but does not reload.
				if (!trySaveConfig(cfg)) {
					rollbackAfterSaveFailure(cfg, previousPack, previousEnabled);
					LOGGER.error("[shader_commands] Could not save the disabled shader state.");
					toast(ForgeVersionAdapter.translatable("shader_commands.feedback.save_failed"), silent);
					return;
				}
				if (!invokeIrisReload()) {
					rollbackAfterReloadFailure(cfg, previousPack, previousEnabled);
					toast(ForgeVersionAdapter.translatable("shader_commands.feedback.reload_failed"), silent);
					return;
				}
				// A reload that succeeds but leaves a pack active or the flag set is treated like
				// a reload failure.
				if (!matchesShaderState(null, false)) {
					rollbackAfterReloadFailure(cfg, previousPack, previousEnabled);
					toast(ForgeVersionAdapter.translatable("shader_commands.feedback.reload_failed"), silent);
					return;
				}
				toast(ForgeVersionAdapter.translatable("shader_commands.feedback.off"), silent);
			} catch (Throwable t) {
				LOGGER.error("[shader_commands] Failed to disable shaders", t);
				toastNoRuntime(silent);
			}
		});
	}

	/**
	 * Name matching runs on the calling thread, and only the final apply is queued. A null or
	 * blank query reports not_found with an empty argument.
	 */
	public static void applyPackQuery(String rawQuery, boolean silent) {
		if (!resolve()) {
			toastNoRuntime(silent);
			return;
		}
		String query = rawQuery == null ? "" : rawQuery;
		if (query.isBlank()) {
			toast(ForgeVersionAdapter.translatable("shader_commands.feedback.not_found", ""), silent);
			return;
		}
		if (!ShaderCommandsPayloadBounds.isWithinLimit(query, ShaderCommandsNetwork.MAX_PACK_QUERY_LENGTH)) {
			toast(ForgeVersionAdapter.translatable(
					"shader_commands.feedback.query_too_long",
					ShaderCommandsNetwork.MAX_PACK_QUERY_LENGTH), silent);
			return;
		}
		// Case-insensitive substring match on the trimmed query, so "bsl" matches "BSL_v8.zip".
		List<String> matches = filterRuntimePacks(query);
		if (matches.isEmpty()) {
			toast(ForgeVersionAdapter.translatable("shader_commands.feedback.not_found", query), silent);
			return;
		}
		// With several matches, a case-insensitive exact name wins; for example "BSL" against
		// "BSL" and "BSL_Extra" applies "BSL". Otherwise at most five names are listed, with ",
		// ..." added when there are more. A single match is applied without this check.
		if (matches.size() > 1) {
			String exact = matches.stream()
					.filter(name -> name.equalsIgnoreCase(query.trim()))
					.findFirst()
					.orElse(null);
			if (exact != null) {
				applyPackName(exact, silent);
				return;
			}
			String listed = String.join(", ", matches.stream().limit(5).toList());
			if (matches.size() > 5) {
				listed += ", ...";
			}
			toast(ForgeVersionAdapter.translatable("shader_commands.feedback.ambiguous", listed), silent);
			return;
		}
		applyPackName(matches.get(0), silent);
	}

	/**
	 * The pack is checked against the shaderpacks directory before any config value changes, so an
	 * invalid name never needs a rollback.
	 */
	private static void applyPackName(String fileName, boolean silent) {
		runOnClientThread(() -> {
			try {
				Object cfg = getConfigObject();
				if (cfg == null) {
					toastNoRuntime(silent);
					return;
				}
				if (!isValidShaderPack(fileName)) {
					toast(ForgeVersionAdapter.translatable(
							"shader_commands.feedback.invalid_pack", fileName), silent);
					return;
				}
				ConfigSnapshot previous = readConfigSnapshot(cfg);
				if (shouldSkipApplyPack(fileName, previous)) {
					toast(ForgeVersionAdapter.translatable(
							"shader_commands.feedback.already_using", fileName), silent);
					return;
				}
				String previousPack = previous.packName();
				boolean previousEnabled = previous.enabled();
				// The flag is set before the name, the reverse of disableShaders. Either failure
				// restores the values in memory only, because nothing has been saved.
				if (!trySetShadersEnabled(cfg, true) || !trySetPackName(cfg, fileName)) {
					restoreConfigState(cfg, previousPack, previousEnabled);
					LOGGER.error("[shader_commands] Could not set the requested shader state.");
					toastNoRuntime(silent);
					return;
				}
				if (!trySaveConfig(cfg)) {
					rollbackAfterSaveFailure(cfg, previousPack, previousEnabled);
					LOGGER.error("[shader_commands] Could not save shader pack {}.", fileName);
					toast(ForgeVersionAdapter.translatable("shader_commands.feedback.save_failed"), silent);
					return;
				}
				if (!invokeIrisReload()) {
					rollbackAfterReloadFailure(cfg, previousPack, previousEnabled);
					toast(ForgeVersionAdapter.translatable("shader_commands.feedback.reload_failed"), silent);
					return;
				}
				// Iris may load a different pack or fall back after reloading; both count as a
				// failed load of this pack and trigger a full rollback.
				if (!matchesShaderState(fileName, true) || isIrisFallback()) {
					rollbackAfterReloadFailure(cfg, previousPack, previousEnabled);
					toast(ForgeVersionAdapter.translatable("shader_commands.feedback.load_failed", fileName), silent);
					return;
				}
				toast(ForgeVersionAdapter.translatable("shader_commands.feedback.applied", fileName), silent);
			} catch (Throwable t) {
				LOGGER.error("[shader_commands] Failed to apply shader pack {}", fileName, t);
				toastNoRuntime(silent);
			}
		});
	}

	/**
	 * When mc.m_18695_() is true the action runs inline; otherwise it goes to mc.execute. If no
	 * Minecraft instance exists, the action is dropped without feedback.
	 */
	private static void runOnClientThread(Runnable action) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc == null) {
			return;
		}
		if (mc.m_18695_()) {
			action.run();
		} else {
			mc.execute(action);
		}
	}

	/**
	 * Skips only when the configured name, the enabled flag and Iris's active pack all match and
	 * Iris is not in fallback. A config that matches while the pack is not loaded still gets a
	 * reload.
	 */
	private static boolean shouldSkipApplyPack(String fileName, ConfigSnapshot previous)
			throws ReflectiveOperationException {
		return packNamesEqual(previous.packName(), fileName)
				&& previous.enabled()
				&& matchesActiveShaderState(fileName, true)
				&& !isIrisFallback();
	}

	/**
	 * Rereads the config instead of trusting the values just written. A null config makes
	 * readConfigSnapshot throw IllegalStateException, and any reflective or runtime error here
	 * yields false instead of propagating.
	 */
	private static boolean matchesShaderState(@Nullable String expectedPack, boolean expectedEnabled) {
		try {
			Object cfg = getConfigObject();
			ConfigSnapshot snapshot = readConfigSnapshot(cfg);
			return packNamesEqualOrEmpty(snapshot.packName(), expectedPack)
					&& snapshot.enabled() == expectedEnabled
					&& matchesActiveShaderState(expectedPack, expectedEnabled);
		} catch (ReflectiveOperationException | RuntimeException failed) {
			LOGGER.debug("[shader_commands] Could not verify reloaded shader state", failed);
			return false;
		}
	}

	/**
	 * Null and blank count as the same empty state. For example, actual " " matches expected null,
	 * and "A.zip" matches "a.zip ".
	 */
	private static boolean packNamesEqualOrEmpty(@Nullable String actual, @Nullable String expected) {
		if (actual == null || actual.isBlank()) {
			return expected == null || expected.isBlank();
		}
		return expected != null && actual.trim().equalsIgnoreCase(expected.trim());
	}

	/**
	 * A null configured name never matches; requested must be non-null because it is trimmed
	 * without a check.
	 */
	private static boolean packNamesEqual(@Nullable String configured, String requested) {
		return configured != null && configured.trim().equalsIgnoreCase(requested.trim());
	}

	private record ConfigSnapshot(@Nullable String packName, boolean enabled) {}

	/**
	 * Accepts getShaderPackName returning either Optional or String and turns a blank name into
	 * null. Any other type, or a non-Boolean from areShadersEnabled, throws IllegalStateException.
	 */
	private static ConfigSnapshot readConfigSnapshot(@Nullable Object cfg) throws ReflectiveOperationException {
		if (cfg == null) {
			throw new IllegalStateException("IrisConfig is unavailable");
		}
		Object rawPack = cfg.getClass().getMethod("getShaderPackName").invoke(cfg);
		String packName;
		if (rawPack instanceof Optional<?> optional) {
			packName = optional.map(Object::toString)
					.map(String::trim)
					.filter(s -> !s.isEmpty())
					.orElse(null);
		} else if (rawPack instanceof String stringValue) {
			String trimmed = stringValue.trim();
			packName = trimmed.isEmpty() ? null : trimmed;
		} else {
			throw new IllegalStateException("IrisConfig.getShaderPackName() returned an unsupported value");
		}
		Object rawEnabled = cfg.getClass().getMethod("areShadersEnabled").invoke(cfg);
		if (!(rawEnabled instanceof Boolean enabled)) {
			throw new IllegalStateException("IrisConfig.areShadersEnabled() returned an unsupported value");
		}
		return new ConfigSnapshot(packName, enabled);
	}

	/**
	 * A missing isFallback method, or any error calling it, counts as not in fallback, so older
	 * Iris versions are never rejected for this reason.
	 */
	private static boolean isIrisFallback() {
		if (irisClass == null) {
			return false;
		}
		try {
			return Boolean.TRUE.equals(irisClass.getMethod("isFallback").invoke(null));
		} catch (ReflectiveOperationException | RuntimeException unsupported) {
			return false;
		}
	}

	/**
	 * A null fileName is passed through as-is, which is how disableShaders clears the pack. A
	 * missing setter is logged at debug and any other failure at error; both return false.
	 */
	private static boolean trySetPackName(@Nullable Object cfg, @Nullable String fileName) {
		if (cfg == null) {
			return false;
		}
		try {
			cfg.getClass().getMethod("setShaderPackName", String.class).invoke(cfg, fileName);
			return true;
		} catch (NoSuchMethodException noString) {
			LOGGER.debug("[shader_commands] IrisConfig.setShaderPackName(String) is unavailable");
		} catch (ReflectiveOperationException | RuntimeException failed) {
			logInvokeFailure("IrisConfig.setShaderPackName(String)", failed);
		}
		return false;
	}

	private static boolean trySetShadersEnabled(@Nullable Object cfg, boolean enabled) {
		if (cfg == null) {
			return false;
		}
		try {
			cfg.getClass().getMethod("setShadersEnabled", boolean.class).invoke(cfg, enabled);
			return true;
		} catch (ReflectiveOperationException | RuntimeException failed) {
			logInvokeFailure("IrisConfig.setShadersEnabled(boolean)", failed);
			return false;
		}
	}

	/**
	 * Both setters are always attempted, with no short-circuit, so a failed pack restore still
	 * restores the enabled flag.
	 */
	private static boolean restoreConfigState(@Nullable Object cfg, @Nullable String previousPack, boolean previousEnabled) {
		boolean restoredPack = trySetPackName(cfg, previousPack);
		boolean restoredEnabled = trySetShadersEnabled(cfg, previousEnabled);
		if (!restoredPack || !restoredEnabled) {
			LOGGER.warn("[shader_commands] Could not fully restore shader config in memory.");
		}
		return restoredPack && restoredEnabled;
	}

	/**
	 * Each step runs only if the one before it succeeded. If the in-memory restore fails, nothing
	 * is saved, so a partial state is never written to disk.
	 */
	private static void rollbackAfterReloadFailure(@Nullable Object cfg, @Nullable String previousPack, boolean previousEnabled) {
		if (!restoreConfigState(cfg, previousPack, previousEnabled)) {
			return;
		}
		if (!trySaveConfig(cfg)) {
			LOGGER.error("[shader_commands] Could not persist the previous shader config after rollback.");
			return;
		}
		if (!invokeIrisReload()) {
			LOGGER.error("[shader_commands] Could not reload the previous shader config after rollback.");
			return;
		}
		if (!matchesShaderState(previousPack, previousEnabled)) {
			LOGGER.error("[shader_commands] The previous shader state was not active after rollback.");
		}
	}

	/**
	 * No reload is needed here because Iris was never reloaded with the failed values.
	 */
	private static void rollbackAfterSaveFailure(@Nullable Object cfg, @Nullable String previousPack, boolean previousEnabled) {
		if (!restoreConfigState(cfg, previousPack, previousEnabled)) {
			return;
		}
		if (!trySaveConfig(cfg)) {
			LOGGER.error("[shader_commands] Could not persist the previous shader config after save failure.");
		}
	}

	/**
	 * Reads Iris's active pack as an Optional, and any other return type counts as a mismatch.
	 * When disabled is expected, the Optional must be empty; when enabled is expected, it must be
	 * present and getCurrentPackName must match. Reflective exceptions propagate to the caller.
	 */
	private static boolean matchesActiveShaderState(@Nullable String expectedPack, boolean expectedEnabled)
			throws ReflectiveOperationException {
		if (irisClass == null) {
			return false;
		}
		Object rawPack = irisClass.getMethod("getCurrentPack").invoke(null);
		if (!(rawPack instanceof Optional<?> optional)) {
			return false;
		}
		if (!expectedEnabled) {
			return optional.isEmpty();
		}
		if (optional.isEmpty() || expectedPack == null) {
			return false;
		}
		Object currentName = irisClass.getMethod("getCurrentPackName").invoke(null);
		return currentName instanceof String current && packNamesEqual(current, expectedPack);
	}

	/** Persist shader settings via whichever Iris config save method is available. */
	static boolean trySaveConfig(@Nullable Object cfg) {
		if (cfg == null) {
			return false;
		}
		// Tried in order. A missing method moves to the next name, but the first one that exists
		// and throws ends the search with false; none found also returns false.
		for (String methodName : new String[] {"save", "saveAll", "write"}) {
			try {
				cfg.getClass().getMethod(methodName).invoke(cfg);
				return true;
			} catch (NoSuchMethodException ignored) {
			} catch (ReflectiveOperationException | RuntimeException failed) {
				logInvokeFailure("IrisConfig." + methodName + "()", failed);
				return false;
			}
		}
		return false;
	}

	/**
	 * A missing reload method is logged without a stack trace; other failures go through
	 * logInvokeFailure.
	 */
	private static boolean invokeIrisReload() {
		if (irisClass == null) {
			return false;
		}
		try {
			irisClass.getMethod("reload").invoke(null);
			LOGGER.info("[shader_commands] Invoked Iris.reload()");
			return true;
		} catch (NoSuchMethodException missing) {
			LOGGER.error("[shader_commands] Iris.reload() is unavailable");
		} catch (ReflectiveOperationException | RuntimeException e) {
			logInvokeFailure("Iris.reload()", e);
		}
		return false;
	}

	private static boolean isValidShaderPack(String fileName) {
		if (irisClass == null || fileName == null || fileName.isBlank()) {
			return false;
		}
		try {
			Object dirObj = irisClass.getMethod("getShaderpacksDirectory").invoke(null);
			if (!(dirObj instanceof Path dir)) {
				return false;
			}
			Path base = dir.toAbsolutePath().normalize();
			Path packPath = base.resolve(fileName).normalize();
			// Requires the pack to sit directly in the shaderpacks directory. For example, "../x"
			// normalizes to a sibling of base and "a/b" has parent base/a, so both are rejected.
			if (!base.equals(packPath.getParent())) {
				return false;
			}
			try {
				return Boolean.TRUE.equals(irisClass.getMethod("isValidShaderpack", Path.class).invoke(null, packPath));
			} catch (NoSuchMethodException old) {
				// Used when Iris lacks isValidShaderpack(Path): a directory qualifies, and so does
				// a regular file whose name ShaderPackLister accepts as a zip.
				return Files.isDirectory(packPath)
						|| (Files.isRegularFile(packPath)
								&& ShaderPackLister.isSupportedZipFileName(packPath.getFileName().toString()));
			}
		} catch (ReflectiveOperationException | RuntimeException failed) {
			logInvokeFailure("Iris.isValidShaderpack(Path)", failed);
			return false;
		}
	}

	/**
	 * Prefers Iris's own directory manager and keeps only non-blank String entries. It falls back
	 * to ShaderPackLister when irisClass is null, when reflection fails (including a null
	 * manager), or when enumerate returns something other than a Collection.
	 */
	private static List<String> listRuntimePackNames() {
		if (irisClass != null) {
			try {
				Object manager = irisClass.getMethod("getShaderpacksDirectoryManager").invoke(null);
				Object packs = manager.getClass().getMethod("enumerate").invoke(manager);
				if (packs instanceof Collection<?> collection) {
					List<String> out = new ArrayList<>();
					for (Object raw : collection) {
						if (raw instanceof String name && !name.isBlank()) {
							out.add(name);
						}
					}
					return out;
				}
			} catch (ReflectiveOperationException | RuntimeException unavailable) {
				LOGGER.debug("[shader_commands] Iris pack enumeration unavailable; using Forge lister", unavailable);
			}
		}
		return ShaderPackLister.listPackNames();
	}

	private static List<String> filterRuntimePacks(String query) {
		String needle = query.trim().toLowerCase(Locale.ROOT);
		return listRuntimePackNames().stream()
				.filter(name -> name.toLowerCase(Locale.ROOT).contains(needle))
				.toList();
	}

	/**
	 * Unlike filterRuntimePacks, the input is not trimmed; null or empty input returns every pack
	 * name.
	 */
	public static List<String> suggestionStrings(String input) {
		String needle = input == null ? "" : input.toLowerCase(Locale.ROOT);
		return listRuntimePackNames().stream()
				.filter(name -> needle.isEmpty() || name.toLowerCase(Locale.ROOT).contains(needle))
				.toList();
	}

	/**
	 * Unwraps InvocationTargetException so the log shows the exception thrown inside Iris, not the
	 * reflection wrapper.
	 */
	private static void logInvokeFailure(String operation, Throwable failure) {
		Throwable cause = failure instanceof InvocationTargetException target
				? target.getTargetException()
				: failure;
		LOGGER.error("[shader_commands] {} failed", operation, cause);
	}

	/**
	 * Silent requests produce no feedback at all, and when mc.f_91074_ is null the message is
	 * dropped.
	 */
	private static void toast(Component message, boolean silent) {
		if (silent) {
			return;
		}
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ != null) {
			mc.f_91074_.m_5661_(message, true);
		}
	}

	private static void toastNoRuntime(boolean silent) {
		toast(ForgeVersionAdapter.translatable("shader_commands.feedback.no_runtime"), silent);
	}
}
