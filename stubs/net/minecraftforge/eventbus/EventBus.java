// Stand-in for Forge's event bus (the loader can't be had here): register(Class) subscribes the class's static
// @SubscribeEvent methods, and post calls those that take the event.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class EventBus {
	private final Set<Method> listeners = new LinkedHashSet<>();

	public void register(Class<?> subscriber) {
		for (Method method : subscriber.getMethods()) {
			// Other parameter counts are skipped here; Forge's bus throws.
			if (Modifier.isStatic(method.getModifiers()) && method.isAnnotationPresent(SubscribeEvent.class)
					&& method.getParameterCount() == 1) {
				listeners.add(method);
			}
		}
	}

	public void post(Object event) {
		for (Method listener : listeners) {
			if (!listener.getParameterTypes()[0].isInstance(event)) {
				continue;
			}
			try {
				listener.invoke(null, event);
			} catch (InvocationTargetException failed) {
				throw new IllegalStateException("Listener " + listener + " failed", failed.getCause());
			} catch (IllegalAccessException unreachable) {
				throw new IllegalStateException(unreachable);
			}
		}
	}
}
