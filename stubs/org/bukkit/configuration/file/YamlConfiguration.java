// Stand-in for the Bukkit server API (1.7.2 era): only what the plug-in, its tests and the example call.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	@Override
	@SuppressWarnings("unchecked")
	public void loadFromString(String contents) {
		Object loaded = new Yaml().load(contents);
		// Non-map text empties it; Bukkit throws InvalidConfigurationException.
		root = loaded instanceof Map ? (Map<String, Object>) loaded : new LinkedHashMap<String, Object>();
	}

	@Override
	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(root);
	}
}
