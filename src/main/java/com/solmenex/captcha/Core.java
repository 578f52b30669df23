/*
 * Holds a joining player in a private, frozen session until they type a three-digit code drawn for
 * them in fake blocks. onJoin hides everyone and resets the view, then one second later stores a
 * random code in captcha and builds it with BlockDigit. A second task bans the IP if the same
 * player is still online after the configured minutes. onChat checks each message against the
 * stored code and counts misses in tryings; a match kicks with a pass message, and the last
 * allowed miss bans the IP.
 */
package com.solmenex.captcha;

import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class Core extends JavaPlugin implements Listener{

	
	/*
	 * captcha = (player name) ===> (captcha)
	 */
	private Map<String, Integer> captcha = new ConcurrentHashMap<>();
	/*
	 * tryings = (player name) ===> (trying)
	 */
	private Map<String, Integer> tryings = new ConcurrentHashMap<>();
	private Random rand = new Random();

	
	/**
	 * Minutes a player has to solve the code before the IP ban; onJoin converts this to ticks.
	 */
	private int mins;
	/**
	 * Number of wrong answers allowed; the miss that reaches this count bans instead of warning.
	 */
	private int typeTries;
	private String prefix;
	private String captchaType;
	private String captchaAllow;
	private String bannedTooLong;
	private String bannedManyTries;
	private String wrongTyped;
	private String typeRemaining;
	/**
	 * Static so that BlockDigit can read them; each is an "id-data" pair split on the dash.
	 */
	public static String firstLayer;
	public static String secondLayer;
	
	@Override
	public void onEnable()
	{
		this.saveDefaultConfig();
		mins = getConfig().getInt("main.captcha-fail-mins");
		typeTries = getConfig().getInt("main.captcha-type-times");
		firstLayer = getConfig().getString("main.first-captcha-block-layer");
		secondLayer = getConfig().getString("main.second-captcha-block-layer");
		


		prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.prefix"));
		captchaType = ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.captcha-type"));
		captchaAllow = ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.captcha-allow"));
		// A "<line>" tag in these kick messages becomes a line break.
		bannedTooLong = ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.banned-too-long").replace("<line>" , "\n"));
		bannedManyTries = ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.banned-many-tries").replace("<line>" , "\n"));
		wrongTyped = ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.typed-captcha-wrong"));
		typeRemaining = ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.type-remaining"));
		
		Bukkit.getPluginManager().registerEvents(this, this);
		// If Metrics fails to start, the failure is only printed and enabling continues.
		try
		{
			Metrics metrics = new Metrics(this);
			metrics.start();
		}catch(IOException e)
		{
			System.out.println("Error Submitting stats!");
		}
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e)
	{
		e.setQuitMessage("");
	}
	
    @EventHandler
    public void onJoin(PlayerJoinEvent e){
    	e.setJoinMessage("");
    	final Player p = e.getPlayer();
    	// A fresh join drops any miss count left over from an earlier session.
    	tryings.remove(p.getName());
    	for(Player all : Bukkit.getOnlinePlayers()){
    		all.hidePlayer(p);
    		p.hidePlayer(all);
    	}
    	p.teleport(p.getWorld().getSpawnLocation());
    	Location loc = p.getLocation();
    	// Zero yaw and pitch give every player the same level view, and the code is then placed
    	// from that view.
    	loc.setYaw(0.0f);
    	loc.setPitch(0.0f);
    	p.teleport(loc);
    	Bukkit.getScheduler().scheduleSyncDelayedTask(this , new Runnable(){
    		@Override
			public void run(){
    			// nextInt(899) gives 0 to 898, so codes run from 100 to 998 and always have three
    			// digits.
    			int gen = rand.nextInt(899) + 100;
    			captcha.put(p.getName() , gen);
    			// Starts six blocks left of and two below the block aimed at (at most ten blocks
    			// away), so the 14-column code extends rightward across the view.
    			Location startLoc = p.getTargetBlock(null , 10).getLocation().add(getLeft(p).multiply(6)).add(0 , -2 , 0);
    			new BlockDigit(gen , startLoc , p).build();
    			p.sendMessage(prefix + captchaType);
    		}
    	}, 20);
    	// The delay is 20 ticks per second times 60 times mins; with mins at 5, the task fires
    	// after 6000 ticks.
    	Bukkit.getScheduler().scheduleSyncDelayedTask(this , new Runnable(){
    		@Override
			public void run(){
    			// Fires only for the same Player object, so a player who left and rejoined gets no
    			// action from this old timer.
    			if(Bukkit.getPlayerExact(p.getName()) == p){
    				Bukkit.banIP(p.getAddress().getAddress().getHostAddress());
    				tryings.remove(p.getName());
    				captcha.remove(p.getName());
    				p.kickPlayer(bannedTooLong + "\nCaptcha Too Long Time");
    			}
    		}
    	}, 20 * mins * 60);
    	
    }
    
    @EventHandler
    public void onMove(PlayerMoveEvent e){
    	// Resetting the destination to the origin freezes the player and keeps the view the code
    	// was built for.
    	e.setTo(e.getFrom());
    }
    
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e){
    	final Player p = e.getPlayer();
    	// Chat is always cancelled, so answers are never broadcast. This handler runs off the main
    	// thread, which is why the maps are concurrent and kicks and bans are scheduled.
    	e.setCancelled(true);
    	Integer code = captcha.get(p.getName());
    	// Until the one-second task stores a code, code is null and every message counts as a
    	// miss.
    	if(code != null && e.getMessage().equals(String.valueOf(code))){
    		p.sendMessage(prefix + captchaAllow);
    		captcha.remove(p.getName());
    		tryings.remove(p.getName());
    		Bukkit.getScheduler().scheduleSyncDelayedTask(this , new Runnable(){
        		@Override
				public void run(){
        			p.kickPlayer("Captcha Pass");
        		}
        	}, 10);
    		return;
    	}
    	// tryings holds earlier misses. With typeTries 3, the stored count goes to 1 and then 2,
    	// and the third miss sees 2 and bans instead of counting.
    	if(tryings.containsKey(p.getName()) && tryings.get(p.getName()) == (typeTries - 1)){
    		Bukkit.getScheduler().scheduleSyncDelayedTask(this , new Runnable(){
        		@Override
				public void run(){
		    		Bukkit.banIP(p.getAddress().getAddress().getHostAddress());
		    		tryings.remove(p.getName());
		    		captcha.remove(p.getName());
		    		p.kickPlayer(bannedManyTries.replace("<try>", String.valueOf(typeTries)) + "\nCaptcha Fail");
        		}
    		}, 1);
    		return;
    	}
   	   	
    	p.sendMessage(prefix + wrongTyped);
    	tryings.put(p.getName() , tryings.containsKey(p.getName()) ? tryings.get(p.getName()) + 1 : 1);
    	// Remaining tries are typeTries minus misses so far; with typeTries 3, the first miss
    	// shows 2 of 3.
    	p.sendMessage(prefix + typeRemaining.replace("<now-try>", String.valueOf((typeTries - tryings.get(p.getName())))).replace("<max-try>" , String.valueOf(typeTries)));
    }
    

	/**
	 * Opposite of BlockDigit.getRight: facing +Z (0,0,1) gives (1,0,0), so a start placed to the
	 * left here lets the digits run back to the right.
	 */
	private Vector getLeft(Player p){
        Vector direction = p.getLocation().getDirection().normalize();
        return new Vector(direction.getZ() , 0 , -direction.getX()).normalize();
	}

}
