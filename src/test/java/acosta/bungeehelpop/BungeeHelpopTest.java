package acosta.bungeehelpop;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ChatColor;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInProxy;

/** Drives the built jar through the stand-in proxy, which takes one instance per JVM. */
public class BungeeHelpopTest {
	/**
	 * A class rule gives one folder for all tests, matching the single proxy start.
	 */
	@ClassRule
	public static TemporaryFolder plugins = new TemporaryFolder();
	private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private static Path config;

	@BeforeClass
	public static void start() throws IOException {
		// Needs the jar already built into target/plugins; the relative paths resolve against the
		// working directory, expected to be the project root.
		Files.copy(Paths.get("target/plugins/bungeehelpop-1.0.jar"), plugins.getRoot().toPath().resolve("bungeehelpop.jar"));
		System.setOut(new PrintStream(output, true, "UTF-8"));
		StandInProxy.start(plugins.getRoot());
		// The data folder the plug-in writes its default config to during start.
		config = plugins.getRoot().toPath().resolve("BungeeHelpop/config.yml");
	}

	@Before
	public void nobodyOnline() {
		// The proxy hands out players.values(), a live view, so clearing the map leaves getPlayers
		// empty.
		StandInProxy.players.clear();
	}

	private static String type(String... lines) {
		// Reset first so the result holds only what these lines printed.
		output.reset();
		for (String line : lines) {
			StandInProxy.type(line);
		}
		return ChatColor.stripColor(new String(output.toByteArray(), StandardCharsets.UTF_8));
	}

	@Test
	public void startWritesTheDefaultConfigAndRegistersTheCommands() throws IOException {
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/resources/config.yml")), Files.readAllBytes(config));
		// The byte-for-byte match proves the default was copied unchanged; a console rhelpop
		// proves a command is registered.
		assertEquals("[console] [Helpop] Messages reloaded.\nThis Commands Works!\n", type("console rhelpop"));
	}

	@Test
	public void helpopReachesTheStaffThenCoolsDownFor30Seconds() {
		type("join Admin hub bh.receive", "join Alex hub", "join Steve survival bh.send");
		// Only Admin holds bh.receive, so Alex gets nothing, and the staff line names Steve's
		// server, survival.
		assertEquals("[Admin] Helpop [survival] Steve: need help \n"
				+ "[Steve] [Helpop] Your request was sent to the staff.\n", type("Steve helpop need help"));
		assertEquals("[Steve] [Helpop] Wait 30 seconds before you ask again.\n", type("Steve helpop again"));
		// The cooldown lift is the queued task; peek reads it without running it.
		RunnableScheduledFuture<?> lift = (RunnableScheduledFuture<?>) StandInProxy.executor.getQueue().peek();
		// Delay is checked in seconds with a tolerance of 1, so for example 29 500 ms gives 29.5
		// and passes.
		assertEquals(30, lift.getDelay(TimeUnit.MILLISECONDS) / 1000.0, 1);
		// Running the task by hand lifts the cooldown at once instead of waiting 30 seconds.
		lift.run();
		assertTrue(type("Steve helpop again").startsWith("[Admin]"));
	}

	@Test
	public void helpopWithoutStaffWordsOrPermission() {
		type("join Sam hub bh.send", "join Alex hub");
		String noOne = "[Sam] [Helpop] No staff member is online to help you.\n";
		assertEquals(noOne, type("Sam helpop hi"));
		// The second identical reply shows no cooldown is started when no staff is online.
		assertEquals(noOne, type("Sam helpop hi"));
		assertEquals("[Sam] [Helpop] Use: /helpop <message>\n", type("Sam helpop"));
		assertEquals("[Alex] no_permission\n", type("Alex helpop hi"));
		// The console gets no output at all, not even an error.
		assertEquals("", type("console helpop hi"));
	}

	@Test
	public void respondAnswersThePlayerAndCopiesTheStaff() {
		type("join Admin hub bh.receive bh.respond", "join Mod hub bh.receive", "join Steve survival");
		String copy = "[Helpop] Admin -> Steve: hi there \n";
		// The name matches case-insensitively; the copies go to each bh.receive holder in join
		// order, since players keeps insertion order.
		assertEquals("[Steve] [Helpop] Answer from Admin: hi there \n[Admin] " + copy + "[Mod] " + copy,
				type("Admin respond sTEVE hi there"));
	}

	@Test
	public void respondToNobodyOrWithoutWords() {
		type("join Admin hub bh.respond", "join Steve survival");
		assertEquals("[Admin] [Helpop] Player Bob is not online.\n", type("Admin respond Bob hi"));
		assertEquals("[Admin] Use: /respond <player> <message>\n", type("Admin respond Steve"));
		assertEquals("", type("console respond Steve hi"));
	}

	@Test
	public void rhelpopShowsEditedTextsAtOnceForStaffAndConsole() throws IOException {
		type("join Admin hub bh.reload", "join Steve survival");
		byte[] original = Files.readAllBytes(config);
		// Edits the file on disk while the proxy runs; rhelpop must then show the new text without
		// a restart.
		Files.write(config, new String(original).replace("Messages reloaded.", "Done").getBytes());
		assertEquals("[Admin] [Helpop] Done\nThis Commands Works!\n", type("Admin rhelpop"));
		assertEquals("[Steve] [Helpop] You do not have permission.\n", type("Steve rhelpop"));
		assertEquals("[console] [Helpop] Done\nThis Commands Works!\n", type("console rhelpop"));
		// Restores the file and reloads it, so later tests that share this proxy see the default
		// texts.
		Files.write(config, original);
		type("console rhelpop");
	}
}
