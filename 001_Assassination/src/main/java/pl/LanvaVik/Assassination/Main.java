package pl.LanvaVik.Assassination;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import pl.LanvaVik.Assassination.EagleVision.EagleVision;
import pl.LanvaVik.Assassination.Fight.Detect;
import pl.LanvaVik.Assassination.Fight.Grenades.GSmoke;
import pl.LanvaVik.Assassination.Fight.HiddenBlade;
import pl.LanvaVik.Assassination.Fight.Knife;
import pl.LanvaVik.Assassination.Fight.RopeDart;
import pl.LanvaVik.Assassination.Fight.Tomahawk;
import pl.LanvaVik.Assassination.Parkour.Landing;
import pl.LanvaVik.Assassination.Parkour.Parkour;
import pl.LanvaVik.Assassination.ScoreBoard.SBMenager;

public class Main extends JavaPlugin {

	/**
	 * Built with new rather than by the server, so this instance is separate from the one the
	 * server enables.
	 */
	public static final Main plugin = new Main();
	
	public final Logger logger = Logger.getLogger("Minecraft");
	public final HashMap<Player, Boolean> ac = new HashMap<Player, Boolean>();
	public final HashMap<Player, Boolean> guard = new HashMap<Player, Boolean>();
	public final HashMap<Player, Boolean> wspin = new HashMap<Player, Boolean>();
	public final HashMap<Player, Boolean> odb = new HashMap<Player, Boolean>();
	public final HashMap<Player, Boolean> wyk = new HashMap<Player, Boolean>();
	public final HashMap<Entity, Boolean> knife = new HashMap<Entity, Boolean>();
	public final HashMap<Entity, Boolean> arrow = new HashMap<Entity, Boolean>();
	public final HashMap<Entity, Boolean> missile = new HashMap<Entity, Boolean>();
	public final HashMap<Entity, String> grenade = new HashMap<Entity, String>();
	
	/**
	 * These listeners receive this instance during construction, before onEnable has run.
	 */
	public final Parkour pk = new Parkour(this);
	public final Landing lad = new Landing(this);
	public final Detect dt = new Detect(this);
	public final HiddenBlade hb = new HiddenBlade(this);
	public final Tomahawk th = new Tomahawk(this);
	public final RopeDart rd = new RopeDart(this);
	public final Knife kn = new Knife(this);
	public final GSmoke gs = new GSmoke(this);
	public final Vanish va = new Vanish(this);
	public final Fight123 fl = new Fight123(this);
	public final EagleVision ev = new EagleVision(this);
	public final SBMenager sbm = new SBMenager(this);
	
	public static File pluginFolder;
	public static File languagesFolder;
	public static File languageFile;
	public static FileConfiguration languageConfig;
	public static File pl_PLFile;
	public static File en_USFile;
	
	public void onEnable(){
		// Copies defaults into the saved config so that the keys read below exist on first start.
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		pluginFolder = this.getDataFolder();
		if (!pluginFolder.exists()){
			try{
				pluginFolder.mkdir();
			} catch(Exception e){
			}
		}
		languagesFolder = new File(pluginFolder, "Languages");
		if (!languagesFolder.exists()){
			try{
				languagesFolder.mkdir();
			} catch(Exception e){
			}
		}
		en_USFile = new File(languagesFolder, "en_US");
		// saveResource is called with replace false, so existing language files that were edited
		// are kept.
		if (!en_USFile.exists()){
			try{
				this.saveResource("Languages/en_US", false);
			} catch(Exception e){
			}
		}
		pl_PLFile = new File(languagesFolder, "pl_PL");
		if (!pl_PLFile.exists()){
			try{
				this.saveResource("Languages/pl_PL", false);
			} catch(Exception e){
			}
		}
		
		// The file name comes from LanguageFile. If loading fails, the failure is only logged and
		// languageConfig stays empty.
		languageFile = new File(languagesFolder, getConfig().getString("LanguageFile"));
		languageConfig = new YamlConfiguration();
		try{
			languageConfig.load(languageFile);
		} catch(Exception e){
			loggMessage("Incorect Language file: " + ChatColor.DARK_RED + getConfig().getString("LanguageFile") + ChatColor.DARK_GRAY + "!");
		}
		
		// Every recipe below gets its result item from a numeric id in the config; an id with no
		// matching material gives a null material.
		if (getConfig().getBoolean("EnableCrafting")){
			
			//Missile
			ItemStack M = new ItemStack(Material.getMaterial(getConfig().getInt("Bullet")), 1);
			ItemMeta Mm = M.getItemMeta();
		    Mm.setDisplayName("Missle");
		    ArrayList<String> loreM = new ArrayList<String>();
		    Mm.setLore(loreM);
		    M.setItemMeta(Mm);
		    
		    // The result is smelted from an iron ingot.
		    FurnaceRecipe Missle = new FurnaceRecipe(new ItemStack(M), Material.IRON_INGOT);		    
		    
		    getServer().addRecipe(Missle);
		    
		    
		    //#Hiddengun-Poison Ingredients-list                          
		    ItemStack HBgp = new ItemStack(Material.getMaterial(getConfig().getInt("Hiddenblade")), 1);
			ItemMeta HBgpm = HBgp.getItemMeta();
		    HBgpm.setDisplayName("Hiddenblade");
		    ArrayList<String> loreHBgp = new ArrayList<String>();
		    loreHBgp.add("Gun");
		    loreHBgp.add("Poison");
		    HBgpm.setLore(loreHBgp);
		    HBgp.setItemMeta(HBgpm);
		    
		    // This and the three recipes after it share one configured item and the name
		    // Hiddenblade; only the lore (Gun, Poison, both, or none) and the extra ingredients
		    // differ.
		    ShapedRecipe HiddengunPoison = new ShapedRecipe(HBgp).shape(new String[] { "15", "14", "23" }).setIngredient('1', Material.IRON_INGOT).setIngredient('2', Material.LEATHER).setIngredient('3', Material.LEVER).setIngredient('4', Material.GHAST_TEAR).setIngredient('5', Material.SPIDER_EYE);
		    
		    getServer().addRecipe(HiddengunPoison);
		    
		    //#Hiddengun Ingredients-list                          
		    ItemStack HBg = new ItemStack(Material.getMaterial(getConfig().getInt("Hiddenblade")), 1);
			ItemMeta HBgm = HBg.getItemMeta();
		    HBgm.setDisplayName("Hiddenblade");
		    ArrayList<String> loreHBg = new ArrayList<String>();
		    loreHBg.add("Gun");
		    HBgm.setLore(loreHBg);
		    HBg.setItemMeta(HBgm);
		    
		    ShapedRecipe Hiddengun = new ShapedRecipe(HBg).shape(new String[] { "1 ", "14", "23" }).setIngredient('1', Material.IRON_INGOT).setIngredient('2', Material.LEATHER).setIngredient('3', Material.LEVER).setIngredient('4', Material.GHAST_TEAR);
		    
		    getServer().addRecipe(Hiddengun);
		    
		    //#HiddenblendePoison Ingredients-list
		    ItemStack HBp = new ItemStack(Material.getMaterial(getConfig().getInt("Hiddenblade")), 1);
			ItemMeta HBpm = HBp.getItemMeta();
		    HBpm.setDisplayName("Hiddenblade");
		    ArrayList<String> loreHBp = new ArrayList<String>();
		    loreHBp.add("Poison");
		    HBpm.setLore(loreHBp);
		    HBp.setItemMeta(HBpm);
		    
		    ShapedRecipe HiddenPoison = new ShapedRecipe(HBp).shape(new String[] { "1 ", "14", "23" }).setIngredient('1', Material.IRON_INGOT).setIngredient('2', Material.LEATHER).setIngredient('3', Material.LEVER).setIngredient('4', Material.SPIDER_EYE);

		    getServer().addRecipe(HiddenPoison);
		    
		   //#Hiddenblade Ingredients-list
		    ItemStack HB = new ItemStack(Material.getMaterial(getConfig().getInt("Hiddenblade")), 1);
			ItemMeta HBm = HB.getItemMeta();
		    HBm.setDisplayName("Hiddenblade");
		    ArrayList<String> loreHB = new ArrayList<String>();
		    HBm.setLore(loreHB);
		    HB.setItemMeta(HBm);
		    
		    ShapedRecipe Hiddenblade = new ShapedRecipe(HB).shape(new String[] { "1 ", "1 ", "23" }).setIngredient('1', Material.IRON_INGOT).setIngredient('2', Material.LEATHER).setIngredient('3', Material.LEVER);
		    
		    getServer().addRecipe(Hiddenblade);
		    
		   //#Tomahawk Ingredients-list
		    ItemStack TH = new ItemStack(Material.getMaterial(getConfig().getInt("Tomahawk")), 1);
			ItemMeta THm = TH.getItemMeta();
		    THm.setDisplayName("Tomahawk");
		    ArrayList<String> loreTH = new ArrayList<String>();
		    THm.setLore(loreTH);
		    TH.setItemMeta(THm);
		    
		    ShapedRecipe Tomahawk = new ShapedRecipe(TH).shape(new String[] { "01" }).setIngredient('0', Material.STICK).setIngredient('1', Material.IRON_INGOT);
		    
		    getServer().addRecipe(Tomahawk);
		    
		   //#Ropedart Ingredients-list
		    ItemStack RD = new ItemStack(Material.getMaterial(getConfig().getInt("RopeDart")), 1);
			ItemMeta RDm = RD.getItemMeta();
		    RDm.setDisplayName("Rope dart");
		    ArrayList<String> loreRD = new ArrayList<String>();
		    RDm.setLore(loreRD);
		    RD.setItemMeta(RDm);
		    
		    ShapedRecipe RopeDart = new ShapedRecipe(RD).shape(new String[] { "0 ", " 1" }).setIngredient('0', Material.IRON_INGOT).setIngredient('1', Material.STRING);
		    
		    getServer().addRecipe(RopeDart);
		    
		   //#Knife Ingredients-list
		    ItemStack K = new ItemStack(Material.getMaterial(getConfig().getInt("Knife")), 1);
			ItemMeta Km = K.getItemMeta();
		    Km.setDisplayName("Knife");
		    ArrayList<String> loreK = new ArrayList<String>();
		    Km.setLore(loreK);
		    K.setItemMeta(Km);
		    
		    ShapedRecipe Knife = new ShapedRecipe(K).shape(new String[] { "1", "2" }).setIngredient('1', Material.IRON_INGOT).setIngredient('2', Material.STICK);
		    
		    getServer().addRecipe(Knife);
		    
		   //#Smoke Ingredients-list
		    ItemStack GS = new ItemStack(Material.getMaterial(getConfig().getInt("Grenade.Smoke")), 1);
			ItemMeta GSm = GS.getItemMeta();
		    GSm.setDisplayName("Grenade");
		    ArrayList<String> loreGS = new ArrayList<String>();
		    loreGS.add("Smoke");
		    GSm.setLore(loreGS);
		    GS.setItemMeta(GSm);
		    
		    // The first ingredient is a data variant picked by a numeric id and a data byte, not
		    // by a named material.
		    ShapedRecipe Grenade = new ShapedRecipe(GS).shape(new String[] { "121", "232", "121" }).setIngredient('1', Material.getMaterial(351).getNewData((byte) 15)).setIngredient('2', Material.IRON_INGOT).setIngredient('3', Material.SULPHUR);
		    
		    getServer().addRecipe(Grenade);
		    
		   //#Frag Ingredients-list
		    ItemStack GFr = new ItemStack(Material.getMaterial(getConfig().getInt("Grenade.Frag.ID")), 1);
			ItemMeta GFrm = GFr.getItemMeta();
		    GFrm.setDisplayName("Grenade");
		    ArrayList<String> loreGFr = new ArrayList<String>();
		    loreGFr.add("Frag");
		    GFrm.setLore(loreGFr);
		    GFr.setItemMeta(GFrm);
		    
		    ShapedRecipe GFrr = new ShapedRecipe(GFr).shape(new String[] { "121", "232", "121" }).setIngredient('1', Material.FLINT).setIngredient('2', Material.IRON_INGOT).setIngredient('3', Material.SULPHUR);
		    
		    getServer().addRecipe(GFrr);
		    
		   //#PoisonArrow Ingredients-list
		    ItemStack PA = new ItemStack(Material.getMaterial(getConfig().getInt("PoisonArrow")), 1);
			ItemMeta PAm = PA.getItemMeta();
		    ArrayList<String> lorePA = new ArrayList<String>();
		    lorePA.add("Poison");
		    PAm.setLore(lorePA);
		    PA.setItemMeta(PAm);
		    
		    ShapedRecipe PoisonArrow = new ShapedRecipe(PA).shape(new String[] { "1", "2" }).setIngredient('1', Material.SPIDER_EYE).setIngredient('2', Material.ARROW);
		    
		    getServer().addRecipe(PoisonArrow);	    
		}	
		
		//registering events
		PluginManager pm = this.getServer().getPluginManager();
		// Detect (dt) and Fight123 (fl) are constructed but not registered here.
		pm.registerEvents(this.pk, this);
		pm.registerEvents(this.lad, this);
		pm.registerEvents(this.hb, this);
		pm.registerEvents(this.th, this);
		pm.registerEvents(this.rd, this);
		pm.registerEvents(this.kn, this);
		pm.registerEvents(this.gs, this);
		pm.registerEvents(this.ev, this);
		pm.registerEvents(this.va, this);
		
	}
	
  public void onDisable(){
	  // Removes every recipe on the server, including recipes this plugin did not add.
	  getServer().clearRecipes();
  }
  
  public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
	  if (!(sender instanceof Player)){
		  // The console gets a reply but the method still returns false.
		  sender.sendMessage(languageConfig.getString("ConsoleCommandFail"));
		  
	  } else if(cmd.getName().equalsIgnoreCase("assassination")){
		  Player player = (Player) sender;
		  if (player.hasPermission("assassination.onoff")){
			  if (args.length == 0){
				  // Having a key in ac means the mode is switched off; removing it turns the mode
				  // back on, so the message keys match that state.
				  if (ac.containsKey(player)){
					  ac.remove(player);
					  sendMessage(player, "AssassinModeOn");
				  } else {
					  // Only presence in the map matters; the value is null.
					  ac.put(player, null);
					  sendMessage(player, "AssassinModeOff");
				  }
				  
			  } else if (args.length > 0){
				  sendMessage(player, "TooManyArgs");
			  }
			  // Saves the config after any command from a player with permission, though the
			  // toggle itself lives only in memory and is lost on restart.
			  this.saveConfig();
			  return true;
		  }
	  }
	return false;
	  
  }
  
  /**
   * Prefixes messages with the plugin tag in colour codes.
   */
  public void loggMessage(String message){
	  logger.info(ChatColor.DARK_GRAY + "[" + ChatColor.DARK_GREEN + "Assassination" + ChatColor.DARK_GRAY  + "]: " + message);
  }
  
  public void sendMessage(Player player, String message){
	  try{
		  // Looks up the text by key and turns "=" into the colour-code character. A missing key
		  // makes getString return null, which throws, and the catch then sends the raw key.
		  player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.DARK_GREEN + "Assassination" + ChatColor.DARK_GRAY  + "]: " + this.languageConfig.getString(message).replace("=", "§"));
	  } catch (Exception e){
		  player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.DARK_GREEN + "Assassination" + ChatColor.DARK_GRAY  + "]: " + message);
	  }
  }
 

  
  
}
