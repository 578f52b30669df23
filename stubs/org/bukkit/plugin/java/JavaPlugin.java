// Stands in for the Bukkit API: a plug-in with a folder for its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
	private File configFile;
	private FileConfiguration config;

	public final void initialize(File dataFolder){
		configFile = new File(dataFolder, "config.yml");
	}

	public void onEnable(){
	}

	public void saveDefaultConfig(){
		if(!configFile.exists()){
			configFile.getParentFile().mkdirs();
			try(InputStream in = getClass().getResourceAsStream("/config.yml")){
				Files.copy(in, configFile.toPath());
			}catch(IOException e){
				throw new UncheckedIOException(e);
			}
		}
	}

	public FileConfiguration getConfig(){
		if(config == null){
			// A missing file throws here; Bukkit gives an empty config that holds the jar's
			// config.yml as defaults.
			try(InputStream in = Files.newInputStream(configFile.toPath())){
				config = new FileConfiguration(new Yaml().load(in));
			}catch(IOException e){
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}
}
