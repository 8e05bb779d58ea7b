// Stand-in for Bukkit's JavaPlugin, an API not served here: its configuration is
// plugins/<name>/config.yml under the server's folder, with the plug-in's own config.yml as defaults.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.Configuration;

public class JavaPlugin {
	private Server server;
	private File file;
	private Configuration config;

	/** Called by the server before onEnable. */
	public void load(Server server, String name) {
		this.server = server;
		this.file = new File(new File("plugins", name), "config.yml");
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public Configuration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig() {
		try (InputStream in = file.exists() ? new FileInputStream(file) : null;
				InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
			config = new Configuration(Configuration.read(in), Configuration.read(defaults));
		} catch (IOException e) {
			// Bukkit logs a failed read and goes on; this stub throws instead.
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		file.getParentFile().mkdirs();
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			getConfig().write(out);
		} catch (IOException e) {
			// Bukkit likewise only logs a failed save.
			throw new UncheckedIOException(e);
		}
	}
}
