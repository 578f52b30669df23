// Stands in for the Bukkit API: settings read from YAML, by dotted paths.
package org.bukkit.configuration.file;

import java.util.Map;
import java.util.Objects;

public class FileConfiguration {
	private final Object root;

	public FileConfiguration(Object root){
		this.root = root;
	}

	private Object get(String path){
		Object value = root;
		for(String key : path.split("\\.")){
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	public int getInt(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public String getString(String path){
		return Objects.toString(get(path), null);
	}
}
