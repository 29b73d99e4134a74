// Stand-in for the host (Forge): the event bus.
package net.minecraftforge.common;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class MinecraftForge {
    public static final EventBus EVENT_BUS = new EventBus();

    public static class EventBus {
        private final List<Handler> handlers = new CopyOnWriteArrayList<>();

        private record Handler(Object target, Method method) {}

        /** Subscribes each @SubscribeEvent method of the object. */
        public void register(Object target) {
            for (Method method : target.getClass().getMethods())
                if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1)
                    handlers.add(new Handler(target, method));
        }

        public void unregister(Object target) { handlers.removeIf(handler -> handler.target == target); }

        /** Calls each handler that accepts the event, even once it is cancelled; true if it ended cancelled. */
        public boolean post(Event event) {
            for (Handler handler : handlers) {
                if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    handler.method.invoke(handler.target, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            return event.isCanceled();
        }
    }
}
