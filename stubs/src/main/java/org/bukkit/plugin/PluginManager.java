// Stand-in for the Paper API: the plugin registry and the event bus.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class PluginManager {

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    /** Called by the stand-in server when it loads a plugin. */
    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                HandlerList.of(method.getParameterTypes()[0]).register(listener, method);
            }
        }
    }

    /**
     * Calls the event's handlers in the order they were registered. An event that is not the
     * server's own is printed with the values of its getters.
     */
    public void callEvent(Event event) {
        Class<?> type = event.getClass();
        if (!type.getName().startsWith("org.bukkit.") && !type.getName().startsWith("io.papermc.")) {
            StringBuilder line = new StringBuilder("event " + type.getSimpleName());
            for (Method method : type.getDeclaredMethods()) {
                if (method.getParameterCount() == 0 && Modifier.isPublic(method.getModifiers())
                        && !Modifier.isStatic(method.getModifiers()) && method.getReturnType() != HandlerList.class) {
                    try {
                        line.append(' ').append(method.getName()).append('=').append(method.invoke(event));
                    } catch (ReflectiveOperationException e) {
                        line.append(' ').append(method.getName()).append("=?");
                    }
                }
            }
            Bukkit.getServer().print(line.toString());
        }
        event.getHandlers().call(event);
    }
}
