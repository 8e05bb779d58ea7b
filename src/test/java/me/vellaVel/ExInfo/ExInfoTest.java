/*
 * Drives the plug-in end to end: each test writes a config.yml under plugins/ExInfo, builds a
 * Server that enables the plug-in named in plugin.yml, then types lines of "<permissions>
 * <command>" and checks the printed replies. Every reply goes into one shared buffer, which type()
 * empties before each line so a check sees only that line's answer. restart() builds a new Server
 * on the same buffer and files, and write() followed by "/exinfoa reload" swaps the pages without
 * one.
 */
package me.vellaVel.ExInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Test;

/** Each job through the stand-in server, whose folder is target/. */
public class ExInfoTest {
	/**
	 * Must match the plugins/<name>/config.yml that JavaPlugin.load builds, or the plug-in would
	 * read and save another file.
	 */
	private static final File CONFIG = new File("plugins/ExInfo/config.yml");
	/**
	 * Rules carries a colour tag, a line break and two aliases; Empty has no Info; Staff needs a
	 * permission no test grants; Secret shares Rules's permission but has Show false.
	 */
	private static final String PAGES = "Pages:\n"
			+ "  Rules: {Info: '<p>aBe nice<n>No griefing', Permission: Rules, Aliases: [rules, regeln]}\n"
			+ "  Empty: {Permission: Rules}\n"
			+ "  Staff: {Info: staff only, Permission: Staff}\n"
			+ "  Secret: {Info: hidden, Permission: Rules, Show: false}\n";
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	/** A server on a fresh plugins/ExInfo folder holding this config.yml, or none for null. */
	private void start(String config) throws Exception {
		// Deleting first keeps a config saved by an earlier test out of this one; with null the
		// plug-in has to write its defaults, which enable() checks.
		CONFIG.delete();
		if (config != null)
			write(config);
		restart();
	}

	private void restart() throws Exception {
		// The plug-in is enabled inside the constructor, so a new Server rereads config.yml and
		// drops the old listeners.
		server = new Server(new PrintStream(out, true, "UTF-8"));
	}

	private void write(String config) throws Exception {
		CONFIG.getParentFile().mkdirs();
		Files.write(CONFIG.toPath(), config.getBytes("UTF-8"));
	}

	private String type(String line) throws Exception {
		out.reset();
		server.type(line);
		return out.toString("UTF-8");
	}

	private void answers(String line, String text) throws Exception {
		String answer = type(line);
		// Passing the answer as the message shows the whole reply when the text is missing.
		assertTrue(answer, answer.contains(text));
	}

	@Test
	public void enable() throws Exception {
		start(null);
		assertTrue(new String(Files.readAllBytes(CONFIG.toPath()), "UTF-8").startsWith("Pages:"));
		// The default config must itself hold a Rules page reachable as /rules.
		answers("ExInfo.Page.Rules /rules", "Rules");
	}

	@Test
	public void listPages() throws Exception {
		start(PAGES);
		String list = type("ExInfo.Use,ExInfo.Page.Rules /exinfo");
		// Staff is left out for lack of permission and Secret because it is hidden; (?s) lets .*
		// cross line breaks.
		assertTrue(list, list.contains("- Rules") && list.contains("- Empty") && !list.matches("(?s).*(Staff|Secret).*"));
		// Admins see hidden pages too, marked Disabled.
		answers("ExInfo.Admin /exinfo", "- Secret - §6Disabled!");
		answers("ExInfo.Page.Rules /exinfo", "You don't have permission to do that!");
		// With ExInfo.Use but no page permission the list is empty, which gives a different reply
		// from lacking ExInfo.Use.
		answers("ExInfo.Use /exinfo", "You don't got permission to see any of the pages");
		write("Pages: {}");
		type("ExInfo.Admin /exinfoa reload");
		answers("ExInfo.Use /exinfo", "There don't seam to excist any pages yet");
	}

	@Test
	public void showPage() throws Exception {
		start(PAGES);
		assertEquals("§aBe nice\nNo griefing\n", type("ExInfo.Page.Rules /exinfo Rules"));
		assertEquals("This page is empty!\n", type("ExInfo.Page.Rules /exinfo Empty"));
		answers("ExInfo.Page.Rules /exinfo Staff", "You don't got permsision to see that page");
		answers("ExInfo.Page.Rules /exinfo Secret", "Could not find page \"Secret\"");
	}

	@Test
	public void alias() throws Exception {
		start(PAGES);
		// Alias matching ignores case, and the page is printed with no "Unknown command" after it.
		assertEquals("§aBe nice\nNo griefing\n", type("ExInfo.Page.Rules /REGELN"));
		// "-" gives a player with no permissions; the whole reply, prefix and colours included, is
		// compared.
		assertEquals("§8[§7ExInfo§8]§7 You don't got permsision to see that page\n", type("- /rules"));
		// A label that only starts with an alias must not match.
		assertEquals("Unknown command\n", type("ExInfo.Page.Rules /rulesbook"));
	}

	@Test
	public void adminHelp() throws Exception {
		start(PAGES);
		answers("ExInfo.Admin /exinfoa", "Admin Commands:");
		answers("ExInfo.Admin /ExInfoAdmin", "Admin Commands:");
		answers("ExInfo.Use /exinfoa", "You don't have permission to do that!");
	}

	@Test
	public void listAll() throws Exception {
		start(PAGES);
		String list = type("ExInfo.Admin /exinfoa listall");
		assertTrue(list, list.contains("Rules - §aEnabled!") && list.contains("Secret - §6Disabled!"));
		write("Pages: {}");
		type("ExInfo.Admin /exinfoa reload");
		answers("ExInfo.Admin /exinfoa listall", "Din't find any pages");
	}

	@Test
	public void hide() throws Exception {
		start(PAGES);
		answers("ExInfo.Admin /exinfoa hide Rules", "The page Rules is now hidded");
		// A new Server proves the hide was saved to config.yml, not only kept in memory.
		restart();
		assertTrue(!type("ExInfo.Use,ExInfo.Page.Rules /exinfo").contains("Rules"));
		answers("ExInfo.Page.Rules /exinfo Rules", "Could not find page");
		answers("ExInfo.Admin /exinfo", "- Rules - §6Disabled!");
		answers("ExInfo.Admin /exinfoa hide Nope", "Could not find the page \"Nope\"");
		answers("ExInfo.Admin /exinfoa hide", "Use /ExInfoA hide <PageName>");
	}

	@Test
	public void show() throws Exception {
		start(PAGES);
		answers("ExInfo.Admin /exinfoa show Secret", "The page Secret is now shown");
		restart();
		assertEquals("hidden\n", type("ExInfo.Page.Rules /exinfo Secret"));
	}

	@Test
	public void reload() throws Exception {
		start(PAGES);
		write("Pages:\n  News: {Info: news, Permission: News, Aliases: [news]}");
		answers("ExInfo.Admin /exinfoa reload", "Successfully reload ExInfo");
		assertEquals("news\n", type("ExInfo.Page.News /news"));
		// The server's labels come from plugin.yml and do not change, so /rules working before
		// means aliases run through the listener, which cancels the event; once Rules is gone,
		// nothing cancels it.
		assertEquals("Unknown command\n", type("ExInfo.Page.Rules /rules"));
		answers("ExInfo.Page.Rules /exinfo Rules", "Could not find page");
	}

	@Test
	public void unknownAdminCommand() throws Exception {
		start(PAGES);
		answers("ExInfo.Admin /exinfoa frob", "Could not find the command \"frob\"");
	}
}
