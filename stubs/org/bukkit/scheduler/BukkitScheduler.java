// Stands in for the Bukkit API: runs each task once, its delay in ticks after it was given.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
	private long tick;

	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay){
		tasks.put(task, tick + delay);
	}

	public void tick(){
		tick++;
		for(Runnable task : new ArrayList<>(tasks.keySet())){
			if(tasks.get(task) <= tick){
				tasks.remove(task);
				task.run();
			}
		}
	}
}
