/*
 * Stands in for the proxy with a Mockito mock whose players, scheduler and senders print each
 * message to stdout as "[name] text".
 */
package standin;

import static org.mockito.Mockito.*;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Logger;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.protocol.packet.Chat;

/**
 * Stand-in for the BungeeCord proxy, the host, which no registry serves: it loads the plug-in jars of a
 * folder with the API's PluginManager and runs input lines (see type). Mockito fills what nothing calls.
 */
public class StandInProxy {
	public static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
	public static final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
	private static final CommandSender console = listen(mock(CommandSender.class), "console");
	private static PluginManager pluginManager;

	public static void start(File pluginsFolder) {
		BungeeCord proxy = mock(BungeeCord.class, RETURNS_DEEP_STUBS);
		when(proxy.getLogger()).thenReturn(Logger.getLogger("Proxy"));
		pluginManager = new PluginManager(proxy);
		when(proxy.getPluginManager()).thenReturn(pluginManager);
		when(proxy.getPluginsFolder()).thenReturn(pluginsFolder);
		when(proxy.getPlayers()).thenReturn(players.values());
		// Gives the message key back unchanged, unlike BungeeCord, which looks it up in its
		// message bundle.
		when(proxy.getTranslation(anyString(), any(Object[].class))).thenAnswer(call -> call.getArgument(0));
		// Queues the task on the local executor and returns null, unlike BungeeCord, whose
		// scheduler returns a ScheduledTask.
		when(proxy.getScheduler().schedule(any(), any(), anyLong(), any())).thenAnswer(call -> {
			executor.schedule((Runnable) call.getArgument(1), call.getArgument(2), call.getArgument(3));
			return null;
		});
		when(console.hasPermission(anyString())).thenReturn(true);
		ProxyServer.setInstance(proxy);
		pluginManager.detectPlugins(pluginsFolder);
		pluginManager.loadPlugins();
		pluginManager.enablePlugins();
	}

	public static void main(String[] args) {
		start(new File(args[0]));
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			type(in.nextLine());
		}
		System.exit(0);
	}

	/** Runs "join <player> <server> [permission...]" or "<player|console> <command line>". */
	public static void type(String line) {
		String[] words = line.trim().split(" +");
		if (words[0].equals("join")) {
			List<String> permissions = Arrays.asList(words).subList(3, words.length);
			ProxiedPlayer player = listen(mock(ProxiedPlayer.class, RETURNS_DEEP_STUBS), words[1]);
			when(player.hasPermission(anyString())).thenAnswer(call -> permissions.contains(call.getArgument(0)));
			when(player.getServer().getInfo().getName()).thenReturn(words[2]);
			Connection.Unsafe unsafe = player.unsafe();
			doAnswer(call -> say(words[1], ((Chat) call.getArgument(0)).getMessage())).when(unsafe).sendPacket(any());
			players.put(words[1], player);
			return;
		}
		CommandSender sender = words[0].equals("console") ? console : players.get(words[0]);
		if (sender == null) {
			System.out.println("Nobody is online as " + words[0]);
		} else {
			pluginManager.dispatchCommand(sender, String.join(" ", Arrays.copyOfRange(words, 1, words.length)));
		}
	}

	private static <T extends CommandSender> T listen(T sender, String name) {
		when(sender.getName()).thenReturn(name);
		doAnswer(call -> say(name, call.getArgument(0))).when(sender).sendMessage(anyString());
		doAnswer(call -> say(name, BaseComponent.toPlainText((BaseComponent[]) call.getRawArguments()[0]))).when(sender).sendMessage(any(BaseComponent[].class));
		return sender;
	}

	private static Object say(String name, String text) {
		System.out.println("[" + name + "] " + text);
		return null;
	}
}
