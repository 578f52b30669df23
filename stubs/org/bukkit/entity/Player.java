// Stands in for the Bukkit API: a player, whose messages, kicks and hiding are printed.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public class Player {
	/** Blocks only this player sees changed: x, y, z ===> "id-data". */
	public final Map<List<Integer>, String> blocks = new LinkedHashMap<>();
	public boolean changed;
	private final String name;
	private final InetSocketAddress address;
	private Location location;

	public Player(String name, InetSocketAddress address){
		this.name = name;
		this.address = address;
		location = getWorld().getSpawnLocation();
	}

	public String getName(){
		return name;
	}

	public InetSocketAddress getAddress(){
		return address;
	}

	public World getWorld(){
		return new World();
	}

	public Location getLocation(){
		return location.clone();
	}

	public void teleport(Location location){
		this.location = location.clone();
	}

	public void hidePlayer(Player other){
		if(other != this){
			System.out.println(name + " no longer sees " + other.name);
		}
	}

	/** The world is all air. */
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance){
		// Ignores the transparent set and, with nothing in the way, always gives the block at
		// maxDistance; Bukkit stops at the first block that is not in the set.
		Location at = getLocation().add(0, 1.62, 0).add(location.getDirection().multiply(maxDistance));
		return new Block(new Location(Math.floor(at.x), Math.floor(at.y), Math.floor(at.z), 0, 0));
	}

	public void sendMessage(String message){
		System.out.println("[to " + name + "] " + message);
	}

	public void sendBlockChange(Location loc, int material, byte data){
		blocks.put(Arrays.asList((int) Math.floor(loc.x), (int) Math.floor(loc.y), (int) Math.floor(loc.z)), material + "-" + data);
		changed = true;
	}

	public void kickPlayer(String message){
		if(Bukkit.getPlayerExact(name) == this){
			System.out.println(name + " was kicked: " + message);
			Bukkit.quit(this);
		}
	}
}
