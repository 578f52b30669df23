/*
 * Draws a whole number as block digits that only one player sees, by sending that player fake
 * block changes. build() splits the number into decimal digits and picks each digit's on/off grid,
 * and the private build(boolean[]) lays that grid out as upright columns. Each lit cell is two
 * blocks deep, and the block types come from Core's static layer settings. The stored location
 * moves right after every digit, so the digits line up side by side in reading order.
 */
package com.solmenex.captcha;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class BlockDigit {
	
	
	private int number;
	/**
	 * Bottom-left corner of the next digit. build(boolean[]) replaces it with a moved copy after
	 * each digit, so after building it no longer equals the caller's start.
	 */
	private Location loc;
	private Player player;
	
	public BlockDigit(int number , Location loc , Player player){
		this.number = number;
		this.loc = loc;
		this.player = player;
	}
	
	public void build(){
		// Digits come from the decimal text, so 407 draws 4, 0, 7 from left to right. The number
		// must not be negative, because parseInt would get a minus sign and throw
		// NumberFormatException.
		String nums = String.valueOf(number);
		for(int i = 0; i < nums.length(); i++){
			int num = Integer.parseInt(String.valueOf(nums.charAt(i)));
			// Each digit is a 4x5 grid, listed column by column from the bottom up
			switch(num){
				case 0 : {
					boolean[] list = new boolean[] { true, true, true, true, true, true, false, false, false, true, true, false, false, false, true, true, true, true, true, true}; 
					build(list); 
					break;
				}	
				case 1 : {
					boolean[] list = new boolean[] { true, false, false, true, false, true, false, false, true, false, true, true, true, true, true, true, false, false, false, false}; 
					build(list); 
					break;
				}	
				case 2 : {
					boolean[] list = new boolean[] { true, true, false, false, true, true, false, true, false, true, true, false, true, false, true, true, false, false, true, true}; 
					build(list); 
					break;
				}	
				case 3 : {
					boolean[] list = new boolean[] { true, false, false, false, true, true, false, true, false, true, true, false, true, false, true, true, true, true, true, true}; 
					build(list); 
					break;
				}	
				case 4 : {
					boolean[] list = new boolean[] { false, false, true, true, true, false, false, true, false, false, false, false, true, false, false, true, true, true, true, true}; 
					build(list); 
					break;
				}	
				case 5 : {
					boolean[] list = new boolean[] { true, false, true, true, true, true, false, true, false, true, true, false, true, false, true, true, true, true, false, true}; 
					build(list); 
					break;
				}	
				case 6 : {
					boolean[] list = new boolean[] { true, true, true, true, true, true, false, true, false, true, true, false, true, false, true, true, true, true, false, true}; 
					build(list); 
					break;
				}	
				case 7 : {
					boolean[] list = new boolean[] { false, false, false, true, true, false, false, false, false, true, true, true, true, false, true, false, false, false, true, true}; 
					build(list); 
					break;
				}	
				case 8 : {
					boolean[] list = new boolean[] { true, true, true, true, true, true, false, true, false, true, true, false, true, false, true, true, true, true, true, true}; 
					build(list); 
					break;
				}	
				case 9 : {
					boolean[] list = new boolean[] { true, false, true, true, true, true, false, true, false, true, true, false, true, false, true, true, true, true, true, true}; 
					build(list); 
					break;
				}	
			}
		}
	}
	
	/**
	 * Turns the horizontal part of loc's facing a quarter turn, giving a unit step along the row
	 * of digits; facing +Z (0,0,1) gives (-1,0,0).
	 */
	private Vector getRight(Location loc){
        Vector direction = loc.getDirection().normalize();
        return new Vector(-direction.getZ() , 0 , direction.getX()).normalize();
	}
	
	private void build(boolean[] list){
		Location startLoc = loc.clone();
		int check = 0;
		String[] firstParts;
		String[] secondParts ;
		int secondId;
		int secondD;
		int firstId;
		int firstD;
		
		// Both settings are "id-data" pairs loaded by Core.onEnable, which must run first; a value
		// without a dash or with non-numeric parts throws here.
		firstParts = Core.firstLayer.split("-");
		secondParts = Core.secondLayer.split("-");
		secondId = Integer.parseInt(secondParts[0]);
		secondD = Integer.parseInt(secondParts[1]);
		firstId = Integer.parseInt(firstParts[0]);
		firstD = Integer.parseInt(firstParts[1]);
		
		// Columns j and rows i are walked in the same order the arrays are listed, so cell (j, i)
		// is list[j*5+i]; column 2, row 3 is list[13].
		for(int j = 0; j < 4; j++){
			for(int i = 0; i < 5; i++){
				boolean on = list[check];
				if(on){
					// Rows go straight up from the base of the current column.
					Location loc1 = startLoc.clone().add(0 , i , 0);
		            // Subtracting the reversed facing moves one block forward along loc's facing,
		            // so the second-layer block lies one block further along that facing than the
		            // first-layer block.
		            Vector direction = loc1.getDirection().normalize().multiply(-1);
		                            
		                    player.sendBlockChange(loc1.clone().subtract(direction) , secondId , (byte)secondD);
		                    player.sendBlockChange(loc1 , firstId , (byte)firstD);
				}
				check++;
			}
			// Each column starts one unit to the right of the previous one.
			startLoc = startLoc.clone().add(getRight(startLoc));
		}
		// One extra step leaves a one-block gap before the next digit, so three digits take
		// 4+1+4+1+4 = 14 columns.
		loc = startLoc.clone().add(getRight(startLoc));
	}
}
