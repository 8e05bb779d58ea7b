/*
 * Serves configured text pages to players as a Bukkit plugin. reload() reads every entry under
 * Pages in the config into four maps. adminTable holds each page's Show flag, while table,
 * permissions and aliases hold the text, the permission suffix and the alias names for shown pages
 * only. The /exinfo command lists or prints pages filtered through getPermissionToPages, and the
 * command-preprocess listener does the same for page aliases. Admin subcommands set Show in the
 * config, save it and call reload(), so the maps match the saved file after each change.
 */
package me.vellaVel.ExInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ExInfo extends JavaPlugin implements Listener {

	/**
	 * Defaults are copied and saved before reload() builds the maps. The listener is registered
	 * last, so alias lookups start with filled maps.
	 */
	public void onEnable() {
		this.getConfig().options().copyDefaults(true);
		saveConfig();
		reloadConfig();
		reload();

		getServer().getPluginManager().registerEvents(this, this);
	}

	/**
	 * Chat prefix for normal replies; it ends in gray, so the text that follows is gray.
	 */
	private String name = ChatColor.DARK_GRAY + "[" + ChatColor.GRAY
			+ "ExInfo" + ChatColor.DARK_GRAY + "]" + ChatColor.GRAY;
	private String error = ChatColor.DARK_RED + "[ExInfo]";

	/**
	 * Maps a page name to its display text, for pages whose Show flag is true only.
	 */
	public HashMap<String, String> table = new HashMap<String, String>();
	/**
	 * Maps a page name to its permission suffix or to the "\n\n\n" marker; it has the same keys as
	 * table.
	 */
	public HashMap<String, String> permissions = new HashMap<String, String>();
	/**
	 * Maps every page under Pages to its Show flag; hidden pages appear only here.
	 */
	public HashMap<String, Boolean> adminTable = new HashMap<String, Boolean>();
	/**
	 * Maps an alias to a page name; for a duplicate alias, the page put last by reload() wins.
	 */
	public HashMap<String, String> aliases = new HashMap<String, String>();

	private boolean noPages = false;

	/**
	 * Returns the noPages field, which reload() sets when no page is shown.
	 */
	public boolean hasNoPages() {
		return noPages;
	}

	/**
	 * Non-admins get the shown pages whose ExInfo.Page.<perm> permission they hold, and pages with
	 * no configured permission are skipped for them. Admins get every page in adminTable, with
	 * hidden ones carrying a Disabled! suffix, so the plain name of a hidden page is not in their
	 * list.
	 */
	public ArrayList<String> getPermissionToPages(CommandSender s) {
		ArrayList<String> pages = new ArrayList<String>();
		if (!s.hasPermission("ExInfo.Admin")) {
			for (String arg : permissions.keySet()) {
				String perm = permissions.get(arg);
				if (perm.equals("\n\n\n"))
					continue;
				if (s.hasPermission("ExInfo.Page." + permissions.get(arg))) {
					pages.add(arg);
				}
			}
			return pages;
		} else {
			for (String arg : adminTable.keySet()) {
				if (!adminTable.get(arg))
					pages.add(arg + " - " + ChatColor.GOLD + "Disabled!"
							+ ChatColor.GRAY);
				else
					pages.add(arg);
			}
			return pages;
		}
	}

	/**
	 * A missing Info yields the placeholder text. <n> becomes a line break and <p> becomes the
	 * section sign Minecraft uses for color codes, so "<p>6Hi<n>there" gives a gold "Hi" with
	 * "there" on a second line.
	 */
	public String getPage(String page) {
		String result = "This page is empty!";
		if (this.getConfig().contains("Pages." + page + ".Info"))
			result = this.getConfig().getString("Pages." + page + ".Info");
		result = result.replaceAll("<n>", "\n");
		result = result.replaceAll("<p>", "§");
		return result;
	}

	public String getPermission(String page) {
		// "\n\n\n" marks a page without a configured permission
		String perm = "\n\n\n";
		if (this.getConfig().contains("Pages." + page + ".Permission"))
			perm = this.getConfig().getString("Pages." + page + ".Permission");
		return perm;
	}

	/**
	 * Points each listed alias at this page; reload() calls it for shown pages only, so aliases of
	 * hidden pages are not registered.
	 */
	public void addAliases(String page) {
		if (this.getConfig().contains("Pages." + page + ".Aliases")) {
			List<String> aliases = this.getConfig().getStringList(
					"Pages." + page + ".Aliases");
			for (String arg : aliases)
				this.aliases.put(arg, page);
		}
	}

	public void reload() {
		this.reloadConfig();
		// All four maps are cleared so that pages removed or hidden in the file drop out.
		this.adminTable.clear();
		this.table.clear();
		this.permissions.clear();
		this.aliases.clear();
		for (String arg : this.getConfig().getConfigurationSection("Pages")
				.getKeys(false)) {
			// Show defaults to true when the key is absent.
			boolean shown = true;
			if (this.getConfig().contains("Pages." + arg + ".Show"))
				shown = this.getConfig().getBoolean("Pages." + arg + ".Show");
			adminTable.put(arg, shown);
			if (shown) {
				table.put(arg, getPage(arg));
				permissions.put(arg, getPermission(arg));
				addAliases(arg);
			}
		}
		noPages = table.isEmpty();
	}

	/**
	 * Saves Show=false and rebuilds the maps; the page stays in adminTable so it can be shown
	 * again.
	 */
	public void hidePage(String page) {
		this.getConfig().set("Pages." + page + ".Show", false);
		this.saveConfig();
		this.reload();
	}

	public void showPage(String page) {
		this.getConfig().set("Pages." + page + ".Show", true);
		this.saveConfig();
		this.reload();
	}

	/**
	 * Branches on the label as typed, compared case-insensitively; any other label gets no reply.
	 * Every path returns true, so Bukkit never prints the usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if (label.equalsIgnoreCase("exinfo")) {
			if (args.length == 0) {
				if (sender.hasPermission("ExInfo.Use")
						|| sender.hasPermission("ExInfo.Admin")) {
					String result = "";
					// Builds a dash list, so pages a and b give "- a\n- b".
					for (String arg : getPermissionToPages(sender)) {
						if (result.equals("")) {
							result = "- " + arg;
						} else {
							result += "\n- " + arg;
						}
					}
					// An empty list means either there are no shown pages at all or the sender may
					// see none of them.
					if (result.equals("")) {
						if (this.hasNoPages())
							result = "There don't seam to excist any pages yet";
						else
							result = "You don't got permission to see any of the pages";
					}
					sender.sendMessage(name + " Pages:\n" + result);
				} else {
					sender.sendMessage(error + " You don't have permission to do that!");
				}
			} else {
				// Only shown pages are in table, so a hidden page is reported as not found even to
				// admins. For any shown page, an admin passes the next check because the plain
				// name is in their list.
				if (table.containsKey(args[0])) {
					if (getPermissionToPages(sender).contains(args[0])) {
						sender.sendMessage(table.get(args[0]));
					} else {
						sender.sendMessage(name
								+ " You don't got permsision to see that page");
					}
				} else {
					sender.sendMessage(name + " Could not find page \""
							+ args[0]
							+ "\"");
				}
			}
		} else if (label.equalsIgnoreCase("exinfoa")
				|| label.equalsIgnoreCase("exinfoadmin")) {
			if (sender.hasPermission("ExInfo.Admin")) {
				if (args.length == 0) {
					sender.sendMessage(name
							+ " Admin Commands:\n"
							+ ChatColor.GOLD
							+ "- "
							+ ChatColor.AQUA
							+ "ListAll "
							+ ChatColor.GOLD
							+ "- "
							+ ChatColor.GRAY
							+ " List all pages and there status\n"
							+ ChatColor.GOLD
							+ "- "
							+ ChatColor.AQUA
							+ "Hide <PageName>"
							+ ChatColor.GOLD
							+ "- "
							+ ChatColor.GRAY
							+ " Hide/Disable a page\n"
							+ ChatColor.GOLD
							+ "- "
							+ ChatColor.AQUA
							+ "Show <PageName> "
							+ ChatColor.GOLD
							+ "- "
							+ ChatColor.GRAY
							+ " Show/Enable a page\n"
							+ ChatColor.GOLD
							+ "- "
							+ ChatColor.AQUA
							+ "Reload "
							+ ChatColor.GOLD
							+ "- "
							+ ChatColor.GRAY
							+ " Reload the ExInfo config");
				} else {
					if (args[0].equalsIgnoreCase("listall")) {
						sender.sendMessage(name + " All Pages:");
						boolean foundAny = false;
						// Iterates adminTable so hidden pages are listed too, in HashMap order.
						for (String arg : adminTable.keySet()) {
							foundAny = true;
							String status = ChatColor.GOLD + "Disabled!";
							if (adminTable.get(arg))
								status = ChatColor.GREEN + "Enabled!";
							sender.sendMessage(ChatColor.GRAY + arg + " - " + status);
						}
						if (!foundAny)
							sender.sendMessage(name + " Din't find any pages");
					} else {
						if (args[0].equalsIgnoreCase("hide")) {
							if (args.length == 2) {
								// The page name is matched case-sensitively against adminTable,
								// unlike the subcommand word.
								if (adminTable.containsKey(args[1])) {
									hidePage(args[1]);
									sender.sendMessage(name
											+ " The page "
											+ args[1]
											+ " is now hidded");
								} else {
									sender.sendMessage(name + " Could not find the page \"" + args[1]
											+ "\"");
								}
							} else {
								sender.sendMessage(name + " Use /ExInfoA hide <PageName>");
							}
						} else if (args[0].equalsIgnoreCase("show")) {
							if (args.length == 2) {
								if (adminTable.containsKey(args[1])) {
									showPage(args[1]);
									sender.sendMessage(name
											+ " The page "
											+ args[1]
											+ " is now shown");
								} else {
									sender.sendMessage(name + " Could not find the page \"" + args[1]
											+ "\"");
								}
							} else {
								sender.sendMessage(name
										+ " Use /ExInfoA show <PageName>");
							}
						} else if (args[0].equalsIgnoreCase("reload")) {
							// Rereads the file from disk, so manual edits are picked up.
							this.reload();
							sender.sendMessage(name + " Successfully reload ExInfo");
						} else {
							sender.sendMessage(name + " Could not find the command \""
									+ args[0]
									+ "\"\n"
									+ name
									+ " Try /ExInfoA for help");
						}
					}
				}
			} else {
				sender.sendMessage(error + " You don't have permission to do that!");
			}
		}
		return true;
	}
	
	/**
	 * Alias match is a case-insensitive test of the command's first word, so "/rules2" does not
	 * match alias "rules". The first match in HashMap order wins.
	 */
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e){
		for(String arg : aliases.keySet()){
			if((e.getMessage().toLowerCase() + " ").startsWith("/" + arg.toLowerCase() + " ")){
				// The event is cancelled before the permission check, so the command is swallowed
				// even when the player is refused.
				e.setCancelled(true);
				String page = aliases.get(arg);
				if (getPermissionToPages(e.getPlayer()).contains(page)) {
					e.getPlayer().sendMessage(table.get(page));
				} else {
					e.getPlayer().sendMessage(name
							+ " You don't got permsision to see that page");
				}
				break;
			}
		} 
	}
}
