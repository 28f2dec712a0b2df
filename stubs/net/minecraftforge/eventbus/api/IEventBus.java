// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: calls the static handlers of registered classes.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IEventBus {
    private final Set<Object> registered = new HashSet<>();
    private final List<Method> handlers = new ArrayList<>();

    /** A class registers its static {@code @SubscribeEvent} methods, once. */
    public void register(Object target) {
        // Only classes count, so an instance is ignored, where Forge would register its non-static
        // handlers.
        if (!(target instanceof Class<?> type) || !registered.add(type)) return;
        for (Method m : type.getMethods()) {
            if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers())) handlers.add(m);
        }
    }

    public boolean post(Event event) {
        for (Method m : List.copyOf(handlers)) {
            if (!m.getParameterTypes()[0].isInstance(event)) continue;
            try {
                m.invoke(null, event);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e.getCause());
            }
        }
        // Never reports cancellation, unlike Forge.
        return false;
    }
}
