/*
 * Sets up Grenades.yml: creates the plugin data folder if it is missing, copies the bundled
 * Grenades.yml there if no copy exists, and loads it into the static grenadesConfig. Every failure
 * is swallowed, so if the file cannot be read, grenadesConfig stays empty. CreateConfig needs
 * plugin, which the constructor sets.
 */
package pl.LanvaVik.Assassination.Fight.Grenades;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import pl.LanvaVik.Assassination.Main;

public class GConfig {
	public static Main plugin;	
	public GConfig(Main instance){
        plugin = instance;
    }
	public static File pluginFolder;
	public static File grenadesFile;
	public static FileConfiguration grenadesConfig;
	public void CreateConfig(){
		pluginFolder = plugin.getDataFolder();
		if(!pluginFolder.exists()){
			try{
				pluginFolder.mkdir();
			}catch(Exception e){}
		}
		grenadesFile = new File(pluginFolder, "Grenades.yml");
		if(!grenadesFile.exists()){
			try {plugin.saveResource("Grenades.yml", false);} catch (Exception e) {}
		}	
		grenadesConfig = new YamlConfiguration();
		try {
			grenadesConfig.load(grenadesFile);
		} catch (Exception e) {}
	}
	
}
