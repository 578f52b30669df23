// Stands in for the Bukkit API: a world with a fixed spawn.
package org.bukkit;

public class World {
	public Location getSpawnLocation(){
		return new Location(0.5, 64, 0.5, 90, 20);
	}
}
