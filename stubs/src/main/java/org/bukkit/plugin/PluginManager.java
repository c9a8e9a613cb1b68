package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's PluginManager: calls the handlers of enabled plug-ins by priority, and
 * disables plug-ins.
 */
public class PluginManager {
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new Object[] { plugin, listener, method });
			}
		}
	}

	/** Calls each handler that takes the event; one that throws is printed, and the next still runs. */
	public void callEvent(Object event) {
		for (EventPriority priority : EventPriority.values()) {
			for (Object[] handler : new ArrayList<Object[]>(handlers)) {
				Method method = (Method) handler[2];
				if (method.getAnnotation(EventHandler.class).priority() == priority
						&& ((JavaPlugin) handler[0]).isEnabled()
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(handler[1], event);
					} catch (ReflectiveOperationException e) {
						Bukkit.getServer().print("Could not pass event " + event.getClass().getSimpleName() + " to "
								+ ((JavaPlugin) handler[0]).getDescription().getName());
						e.printStackTrace();
					}
				}
			}
		}
	}

	/** Marks the plug-in disabled, so its commands, listeners and tasks stop, and calls onDisable. */
	public void disablePlugin(JavaPlugin plugin) {
		if (plugin.isEnabled()) {
			Bukkit.getServer().print("Disabling " + plugin.getDescription().getName());
			plugin.setEnabled(false);
			Bukkit.getScheduler().cancelTasks(plugin);
			plugin.onDisable();
		}
	}
}
