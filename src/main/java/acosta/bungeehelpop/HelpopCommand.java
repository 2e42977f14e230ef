/*
 * Relays a player's help request to every online player holding bh.receive, tagged with the
 * sender's current server name, then puts the sender on a 30-second cooldown. The cooldown
 * collection lives on the plugin instance kept in the static main field, and a scheduled task
 * later removes the name from it. Each reply text comes from config keys, prefixed with the prefix
 * entry and passed through the ampersand colour translation in message.
 */
package acosta.bungeehelpop;

import java.util.concurrent.TimeUnit;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.protocol.packet.Chat;

public class HelpopCommand extends Command {
	public static BungeeHelpop main;
	
	/**
	 * execute reads main, so this constructor must have run before any player uses the command.
	 */
	public HelpopCommand(BungeeHelpop instance) {
		super("helpop", "bh.send");
		HelpopCommand.main = instance;
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (sender instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) sender;
			if (!main.cooldown.contains(p.getName())) {
				if (args.length > 0) {
					// Each argument gets a trailing space, so arguments need and help become "need
					// help " with a space at the end.
					String msg = "";
					for (int i = 0; i < args.length; i++) {
						msg += args[i] + " ";
					}
					int receivers = 0;
					for (ProxiedPlayer pers : BungeeCord.getInstance().getPlayers()) {
						if (pers.hasPermission("bh.receive")) {
							pers.unsafe().sendPacket(new Chat(ChatColor.GREEN + "Helpop " + ChatColor.DARK_RED + "[" + ChatColor.RED + p.getServer().getInfo().getName() + ChatColor.DARK_RED + "] " + ChatColor.YELLOW + p.getName() + ChatColor.DARK_GRAY + ": " + ChatColor.WHITE + msg));
							receivers++;
						}
					}
					// The cooldown is set only when at least one receiver got the request; with
					// none, the player can try again at once.
					if (receivers > 0) {
						p.sendMessage(message(BungeeHelpop.config.getString("prefix") + BungeeHelpop.config.getString("msg-sent")));
						main.cooldown.add(p.getName());
						// Lift the cooldown after 30 seconds
						main.getProxy().getScheduler().schedule(main, new Runnable() {
							public void run() {
								// Checking contains first makes the task do nothing if the name is
								// already gone.
								if (main.cooldown.contains(p.getName())) {
									main.cooldown.remove(p.getName());
								}
							}
						}, 30, TimeUnit.SECONDS);
					} else {
						p.sendMessage(message(BungeeHelpop.config.getString("prefix") + BungeeHelpop.config.getString("no-one")));
					}
				} else {
					p.sendMessage(message(BungeeHelpop.config.getString("prefix") + BungeeHelpop.config.getString("helpop-use")));
				}
			} else {
				p.sendMessage(message(BungeeHelpop.config.getString("prefix") + BungeeHelpop.config.getString("flash-mode")));
			}
		}
	}
	
	private BaseComponent[] message(String message) {
		return new ComponentBuilder(ChatColor.translateAlternateColorCodes('&', message)).create();
	}
}
