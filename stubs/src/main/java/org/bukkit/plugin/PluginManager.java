// Stand-in for the Bukkit/Paper server API: PluginManager. Finds @EventHandler methods by reflection
// and calls them by priority (LOWEST to MONITOR), honouring ignoreCancelled.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler info, Plugin plugin) { }

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        for (Method m : listener.getClass().getMethods()) addHandler(listener, m, plugin);
        for (Method m : listener.getClass().getDeclaredMethods()) {
            if (!java.lang.reflect.Modifier.isPublic(m.getModifiers())) addHandler(listener, m, plugin);
        }
    }

    private void addHandler(Listener listener, Method m, Plugin plugin) {
        EventHandler info = m.getAnnotation(EventHandler.class);
        if (info == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) return;
        m.setAccessible(true);
        handlers.add(new Handler(listener, m, info, plugin));
    }

    public void unregisterEvents(Listener listener) {
        handlers.removeIf(h -> h.listener == listener);
    }

    /** As in Bukkit, a handler gets the events of its parameter's handler list; only EntityDamageByEntityEvent
     *  has none of its own (it goes to EntityDamageEvent handlers), the other subclasses have theirs. */
    private static Class<?> handlerList(Class<?> type) {
        return type == EntityDamageByEntityEvent.class ? EntityDamageEvent.class : type;
    }

    /**
     * There is no thread check in this stub; Bukkit throws when a synchronous event is called off
     * the main thread, or an asynchronous one on it.
     */
    public void callEvent(Event event) {
        List<Handler> snapshot = new ArrayList<>(handlers);
        for (EventPriority priority : EventPriority.values()) {
            for (Handler h : snapshot) {
                if (h.info.priority() != priority || handlerList(h.method.getParameterTypes()[0]) != handlerList(event.getClass())) continue;
                if (!h.method.getParameterTypes()[0].isInstance(event)) continue; // Bukkit's executor skips events of a wider type
                if (h.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
                if (!h.plugin.isEnabled() || !handlers.contains(h)) continue;
                try {
                    h.method.invoke(h.listener, event);
                } catch (InvocationTargetException e) {
                    Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin.getName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Adds the plug-in (if new) and enables it; a failing onEnable disables it again, as on a server. */
    public void enablePlugin(Plugin plugin) {
        plugins.putIfAbsent(plugin.getName(), plugin);
        if (plugin.isEnabled() || !(plugin instanceof JavaPlugin p)) return;
        plugin.getLogger().info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        try {
            p.setEnabled(true);
        } catch (Throwable e) {
            Bukkit.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            disablePlugin(plugin);
        }
    }

    /** Runs onDisable, then drops the plug-in's listeners and tasks; its commands answer that it is disabled. */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled() || !(plugin instanceof JavaPlugin p)) return;
        plugin.getLogger().info("Disabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        try {
            p.setEnabled(false);
        } catch (Throwable e) {
            Bukkit.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
        }
        // Only listeners and tasks are dropped in this stub; Bukkit also unregisters the plug-in's
        // services and plugin message channels.
        handlers.removeIf(h -> h.plugin == plugin);
        Bukkit.getScheduler().cancelTasks(plugin);
    }

    public boolean isPluginEnabled(String name) {
        Plugin p = plugins.get(name);
        return p != null && p.isEnabled();
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }
}
