// Stand-in for the Metrics stats class: the stats service it reported to is gone, so it sends nothing.
package org.com.kaZep.main;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

	public Metrics(JavaPlugin plugin) throws IOException {
	}

	public void start() {
	}
}
