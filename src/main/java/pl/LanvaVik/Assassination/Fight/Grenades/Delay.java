/*
 * Holds the plugin instance in a static field; onDelay has an empty body.
 */
package pl.LanvaVik.Assassination.Fight.Grenades;

import org.bukkit.entity.Item;

import pl.LanvaVik.Assassination.Main;

public class Delay {
	public static Main plugin;
	public Delay(Main instance){
        plugin = instance;
    }
	public void onDelay(Item g, String t){
	}
	
}
