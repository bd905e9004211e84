// Stand-in for the Bukkit server API (1.7.2 era): only what the plug-in, its tests and the example call.
package org.bukkit.command;

public abstract class Command {
	private final String name;

	protected Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
