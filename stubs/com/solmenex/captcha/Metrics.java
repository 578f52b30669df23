// Stands in for the usage-stats Metrics class that plug-ins bundled, whose stats server is gone.
package com.solmenex.captcha;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {
	public Metrics(Plugin plugin) throws IOException {
	}

	/** Sends nothing: false. */
	public boolean start(){
		return false;
	}
}
