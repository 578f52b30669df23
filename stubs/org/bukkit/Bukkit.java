// Stands in for the Bukkit API and for a Minecraft server: a console that enables the plug-in named by
// plugin.yml, ticks 20 times a second, fires player events from commands and prints what players see.
package org.bukkit;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {
	private static final Map<String, Player> players = new LinkedHashMap<>();
	private static final Set<String> bans = new HashSet<>();
	private static PluginManager pluginManager;
	private static BukkitScheduler scheduler;

	public static PluginManager getPluginManager(){
		return pluginManager;
	}

	public static BukkitScheduler getScheduler(){
		return scheduler;
	}

	/**
	 * Matching is case-sensitive here; Bukkit matches the exact name ignoring case.
	 */
	public static Player getPlayerExact(String name){
		return players.get(name);
	}

	public static Collection<Player> getOnlinePlayers(){
		return players.values();
	}

	public static void banIP(String address){
		bans.add(address);
		System.out.println("Banned IP " + address);
	}

	public static void main(String[] args) throws Exception {
		enable(new File("plugins"));
		Thread reader = new Thread(() -> {
			Scanner in = new Scanner(System.in);
			for(String line; in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop");){
				String command = line;
				run(() -> command(command));
			}
		});
		reader.start();
		while(reader.isAlive()){
			run(() -> tick(1));
			Thread.sleep(50);
		}
	}

	private static synchronized void run(Runnable job){
		try{
			job.run();
		}catch(RuntimeException e){
			System.out.println("Failed: " + e);
		}
	}

	/**
	 * Clears players, bans, handlers and tasks, so each call starts a fresh server; Bukkit itself
	 * has no such method.
	 */
	public static JavaPlugin enable(File plugins) throws ReflectiveOperationException {
		players.clear();
		bans.clear();
		pluginManager = new PluginManager();
		scheduler = new BukkitScheduler();
		Map<String, Object> description = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.initialize(new File(plugins, (String) description.get("name")));
		plugin.onEnable();
		System.out.println(description.get("name") + " " + description.get("version") + " is enabled");
		return plugin;
	}

	private static void command(String line){
		String[] words = line.split(" +");
		Player player = players.get(words.length > 1 ? words[1] : "");
		if(words[0].equals("join") && words.length == 3){
			join(words[1], words[2]);
		}else if(words[0].equals("chat") && player != null && words.length > 2){
			chat(player, line.split(" +", 3)[2]);
		}else if(words[0].equals("move") && player != null && words.length == 5){
			move(player, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
		}else if(words[0].equals("quit") && player != null){
			quit(player);
		}else{
			System.out.println("Commands: join NAME IP, chat NAME MESSAGE..., move NAME X Y Z, quit NAME (a player online), stop");
		}
	}

	public static void tick(int ticks){
		for(int i = 0; i < ticks; i++){
			scheduler.tick();
			getOnlinePlayers().stream().filter(player -> player.changed).forEach(Bukkit::show);
		}
	}

	/** The changed blocks as a player facing +Z sees them: +X on the left. */
	private static void show(Player player){
		player.changed = false;
		TreeMap<Integer, StringBuilder> rows = new TreeMap<>();
		int left = player.blocks.keySet().stream().mapToInt(block -> block.get(0)).max().getAsInt();
		for(List<Integer> block : player.blocks.keySet()){
			StringBuilder row = rows.computeIfAbsent(block.get(1), y -> new StringBuilder());
			row.setLength(Math.max(row.length(), left - block.get(0) + 1));
			row.setCharAt(left - block.get(0), '#');
		}
		System.out.println(player.getName() + " sees:");
		rows.descendingMap().forEach((y, row) -> System.out.println(row.toString().replace('\0', ' ')));
	}

	/** null where the IP is banned. */
	public static Player join(String name, String ip){
		InetSocketAddress address = new InetSocketAddress(ip, 25565);
		if(bans.contains(address.getAddress().getHostAddress())){
			System.out.println(name + " may not join: " + ip + " is banned");
			return null;
		}
		Player player = new Player(name, address);
		players.put(name, player);
		PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
		pluginManager.callEvent(event);
		say(event.joinMessage);
		return player;
	}

	public static void chat(Player player, String message){
		// Fired on the caller's thread and finished before this returns; a real server usually
		// fires this event off the main thread.
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
		pluginManager.callEvent(event);
		if(!event.cancelled){
			System.out.println("<" + player.getName() + "> " + message);
		}
	}

	public static void move(Player player, double x, double y, double z){
		Location from = player.getLocation();
		PlayerMoveEvent event = new PlayerMoveEvent(from, new Location(x, y, z, from.yaw, from.pitch));
		pluginManager.callEvent(event);
		player.teleport(event.to);
		System.out.println(player.getName() + " is at " + event.to.x + " " + event.to.y + " " + event.to.z);
	}

	public static void quit(Player player){
		PlayerQuitEvent event = new PlayerQuitEvent(player.getName() + " left the game");
		pluginManager.callEvent(event);
		say(event.quitMessage);
		players.remove(player.getName());
	}

	private static void say(String message){
		if(!message.isEmpty()){
			System.out.println(message);
		}
	}
}
