// Stand-in for the Paper API: the handlers registered for one event class, called in order.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class HandlerList {

    private static final Map<Class<?>, HandlerList> SERVER_EVENTS = new ConcurrentHashMap<>();
    private static final List<HandlerList> ALL_LISTS = new CopyOnWriteArrayList<>();

    private final List<Object[]> handlers = new CopyOnWriteArrayList<>();

    public HandlerList() {
        ALL_LISTS.add(this);
    }

    /** Unregisters every handler of every event, as the server does when it stops. */
    public static void unregisterAll() {
        ALL_LISTS.forEach(list -> list.handlers.clear());
    }

    /**
     * The list of an event class: the one its static getHandlerList returns, or, for the
     * stand-in's own events, which have none, one kept here.
     */
    public static HandlerList of(Class<?> eventClass) {
        try {
            return (HandlerList) eventClass.getMethod("getHandlerList").invoke(null);
        } catch (ReflectiveOperationException e) {
            return SERVER_EVENTS.computeIfAbsent(eventClass, type -> new HandlerList());
        }
    }

    /** Called by the stand-in's PluginManager.registerEvents for each @EventHandler method. */
    public void register(Listener listener, Method method) {
        handlers.add(new Object[] {listener, method});
    }

    public void call(Event event) {
        for (Object[] handler : handlers) {
            try {
                ((Method) handler[1]).invoke(handler[0], event);
            } catch (InvocationTargetException e) {
                Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
