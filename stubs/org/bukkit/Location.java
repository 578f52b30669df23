// Stands in for the Bukkit API: a place in the world and the way it faces, in degrees.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location {
	public double x;
	public double y;
	public double z;
	public float yaw;
	public float pitch;

	public Location(double x, double y, double z, float yaw, float pitch){
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	@Override
	public Location clone(){
		return new Location(x, y, z, yaw, pitch);
	}

	public Location add(double x, double y, double z){
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	public Location add(Vector v){
		return add(v.getX(), v.getY(), v.getZ());
	}

	public Location subtract(Vector v){
		return add(-v.getX(), -v.getY(), -v.getZ());
	}

	/** Yaw 0 and pitch 0 face +Z. */
	public Vector getDirection(){
		double yaw = Math.toRadians(this.yaw);
		double pitch = Math.toRadians(this.pitch);
		return new Vector(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
	}

	public void setYaw(float yaw){
		this.yaw = yaw;
	}

	public void setPitch(float pitch){
		this.pitch = pitch;
	}
}
