/*
 * Reloads the plugin configuration through BungeeHelpop.registerConfig and confirms it with the
 * configured reload text. Players need bh.reload, while any other sender, such as the console,
 * reloads with no permission check.
 */
package acosta.bungeehelpop;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class ReloadCommand extends Command {
	public ReloadCommand() {
		super("rhelpop");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (sender instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) sender;
			if (p.hasPermission("bh.reload")) {
				// The reload runs before the reply is built, so the confirmation uses the newly
				// loaded prefix and text.
				BungeeHelpop.registerConfig();
				p.sendMessage(message(BungeeHelpop.config.getString("prefix") + BungeeHelpop.config.getString("reload")));
				System.out.println("This Commands Works!");
			} else {
				// The denial text comes from the configuration as it was last loaded.
				p.sendMessage(message(BungeeHelpop.config.getString("prefix")+ BungeeHelpop.config.getString("without-perms")));
			}
		} else { 
			BungeeHelpop.registerConfig();
			sender.sendMessage(message(BungeeHelpop.config.getString("prefix") + BungeeHelpop.config.getString("reload")));
			System.out.println("This Commands Works!");
		}
	}
	
	private BaseComponent[] message(String message) {
		return new ComponentBuilder(ChatColor.translateAlternateColorCodes('&', message)).create();
	}
}
