package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's scheduler: sync tasks run on the main thread at their tick (a delay of 0
 * is the next tick), async tasks at once on a thread of their own.
 */
public class BukkitScheduler {
	private static class Task {
		JavaPlugin plugin;
		Runnable runnable;
		long next;
		long period;
	}

	private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	private final List<Thread> threads = new ArrayList<Thread>();
	private int lastId;
	private long currentTick;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.plugin = plugin;
		task.runnable = runnable;
		task.next = currentTick + Math.max(delay, 1);
		task.period = period;
		tasks.put(++lastId, task);
		return lastId;
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable runnable, long delay) {
		return scheduleSyncRepeatingTask(plugin, runnable, delay, 0);
	}

	public int scheduleAsyncDelayedTask(JavaPlugin plugin, Runnable runnable) {
		Thread thread = new Thread(runnable);
		threads.add(thread);
		thread.start();
		return ++lastId;
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	/** Cancels every sync task of the plug-in. */
	public void cancelTasks(JavaPlugin plugin) {
		tasks.values().removeIf(task -> task.plugin == plugin);
	}

	/** Runs the sync tasks that are due, in the order they were scheduled; one that throws is printed. */
	public void tick() {
		currentTick++;
		for (Map.Entry<Integer, Task> entry : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet())) {
			Task task = entry.getValue();
			if (tasks.get(entry.getKey()) != task || task.next != currentTick) {
				continue;
			}
			if (task.period > 0) {
				task.next += task.period;
			} else {
				tasks.remove(entry.getKey());
			}
			try {
				task.runnable.run();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/** Waits for the async tasks to end. */
	public void awaitAsync() throws InterruptedException {
		for (Thread thread : new ArrayList<Thread>(threads)) {
			thread.join(30000);
		}
	}
}
