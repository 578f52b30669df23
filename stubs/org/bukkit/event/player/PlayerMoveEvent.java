// Stands in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.Location;

/**
 * Unlike Bukkit's event, this one cannot be cancelled.
 */
public class PlayerMoveEvent {
	private final Location from;
	public Location to;

	public PlayerMoveEvent(Location from, Location to){
		this.from = from;
		this.to = to;
	}

	public Location getFrom(){
		return from;
	}

	public void setTo(Location to){
		this.to = to;
	}
}
