package net.md_5.bungee;

import net.md_5.bungee.api.ProxyServer;

/**
 * Stand-in for the proxy's main class, which no registry serves, under the name the commands call. It
 * stays out of the plug-in's jar.
 */
public abstract class BungeeCord extends ProxyServer {
	public static BungeeCord getInstance() {
		return (BungeeCord) ProxyServer.getInstance();
	}
}
