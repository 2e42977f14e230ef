/*
 * Sends a staff reply in which the first argument names the target player, matched ignoring case,
 * and the remaining arguments form the message. The target sees it with the respond label and the
 * sender's name. Every bh.receive holder sees a sender, symbol, target copy. If no name matches,
 * the sender is told that player is not online.
 */
package acosta.bungeehelpop;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class RespondCommand extends Command {
	
	public RespondCommand() {
		super("respond", "bh.respond");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (sender instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) sender;
			// At least a name and one word are required; with fewer, the usage text is sent
			// without the prefix.
			if (args.length > 1) {
				String msg = "";
				for (int i = 1; i < args.length; i++) {
					// The messages entry goes before every word, not once, so words a and b give
					// messages+"a "+messages+"b ".
					msg += BungeeHelpop.config.getString("messages") + args[i] + " ";
				}
				boolean found = false;
				for (ProxiedPlayer jugador : BungeeCord.getInstance().getPlayers()) {
					if (jugador.getName().equalsIgnoreCase(args[0])) {
						jugador.sendMessage(message(BungeeHelpop.config.getString("prefix") + BungeeHelpop.config.getString("respond") + " " + BungeeHelpop.config.getString("color-nick") + p.getName() + ChatColor.DARK_GRAY + ":" + " " + ChatColor.WHITE + msg));
						for (ProxiedPlayer pers : BungeeCord.getInstance().getPlayers()) {
							if (pers.hasPermission("bh.receive")) {
								pers.sendMessage(message(BungeeHelpop.config.getString("prefix") + BungeeHelpop.config.getString("color-nick") + p.getName() + " " + BungeeHelpop.config.getString("response-symbol") + " " + BungeeHelpop.config.getString("color-nick") + jugador.getName() + ChatColor.DARK_GRAY + ":" + " " + ChatColor.WHITE + msg));
							}
						}
						// The loop does not stop at a match, so every player whose name matches
						// gets the reply and its staff copy.
						found = true;
					}
				}
				if (!found) {
					p.sendMessage(message(BungeeHelpop.config.getString("prefix") + BungeeHelpop.config.getString("player") + args[0] + BungeeHelpop.config.getString("no-online")));
					
				}
			} else {
				p.sendMessage(message(BungeeHelpop.config.getString("respond-use")));
			}
		}
	}

	private BaseComponent[] message(String message) {
		return new ComponentBuilder(ChatColor.translateAlternateColorCodes('&', message)).create();
	}
}
