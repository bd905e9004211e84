/*
 * Sets up the plugin when the server enables it and tears down its recipes when it disables.
 * Enabling writes the default config, creates the data and Languages folders, and copies the
 * bundled en_US and pl_PL files out if absent. It then loads the language file named by
 * LanguageFile. When EnableCrafting is set, it adds one smelting recipe and thirty-four shaped
 * recipes for custom items told apart by display name and lore, and in every case it registers
 * eighteen listener components. Every recipe passes through addRecipe, which records its result so
 * onDisable can remove recipes producing those results. The one command toggles a player's
 * presence in ac, and sendMessage prefixes chat lines and resolves their text from the loaded
 * language file.
 */
package pl.LanvaVik.Assassination;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import pl.LanvaVik.Assassination.EagleVision.EagleVision;
import pl.LanvaVik.Assassination.Fight.Detect;
import pl.LanvaVik.Assassination.Fight.Grenades.BloodBomb;
import pl.LanvaVik.Assassination.Fight.Grenades.CherryBomb;
import pl.LanvaVik.Assassination.Fight.Grenades.DaturaBomb;
import pl.LanvaVik.Assassination.Fight.Grenades.GFrag;
import pl.LanvaVik.Assassination.Fight.Grenades.GSmoke;
import pl.LanvaVik.Assassination.Fight.Grenades.GoldBomb;
import pl.LanvaVik.Assassination.Fight.Grenades.SmokeDecoy;
import pl.LanvaVik.Assassination.Fight.Grenades.SmokeScreen;
import pl.LanvaVik.Assassination.Fight.HiddenBlade;
import pl.LanvaVik.Assassination.Fight.Knife;
import pl.LanvaVik.Assassination.Fight.RopeDart;
import pl.LanvaVik.Assassination.Fight.Tomahawk;
import pl.LanvaVik.Assassination.Parkour.Landing;
import pl.LanvaVik.Assassination.Parkour.Parkour;
import pl.LanvaVik.Assassination.ScoreBoard.SBMenager;

/**
 * The server creates this class, so every field initializer below runs, and each component
 * receives this instance, before onEnable has set any folder, language or recipe state.
 */
public class Main extends JavaPlugin {

	/**
	 * Assigned only at the start of onEnable, so it holds null during construction and before the
	 * first enable.
	 */
	public Main plugin;
	
	/**
	 * This is the shared logger named Minecraft, not the plugin's own logger, so loggMessage adds
	 * the [Assassination] prefix itself.
	 */
	public final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Only key presence is used here: onCommand stores a player with a null value and tests
	 * containsKey. A get call would return null for members and non-members alike, so membership
	 * must be checked with containsKey.
	 */
	public final HashMap<Player, Boolean> ac = new HashMap<Player, Boolean>();
	public final HashMap<Player, Boolean> guard = new HashMap<Player, Boolean>();
	public final HashMap<Player, Boolean> wspin = new HashMap<Player, Boolean>();
	public final HashMap<Player, Boolean> odb = new HashMap<Player, Boolean>();
	public final HashMap<Player, Boolean> wyk = new HashMap<Player, Boolean>();
	public final HashMap<Entity, Boolean> knife  = new HashMap<Entity, Boolean>();
	public final HashMap<Entity, Boolean> arrow  = new HashMap<Entity, Boolean>();
	public final HashMap<Entity, Boolean> missile  = new HashMap<Entity, Boolean>();
	public final HashMap<Entity, String> frag  = new HashMap<Entity, String>();
	public final HashMap<Entity, String> grenade  = new HashMap<Entity, String>();
	/**
	 * The results of the recipes added in onEnable, so that onDisable takes out only those.
	 */
	public final ArrayList<ItemStack> recipes = new ArrayList<ItemStack>();
	/**
	 * These components are built during construction with this plugin as argument, before onEnable
	 * runs, so the static folder and language fields are still null at that point.
	 */
	public final Parkour pk = new Parkour(this);
	public final Landing lad = new Landing(this);
	public final Detect dt = new Detect(this);
	public final HiddenBlade hb = new HiddenBlade(this);
    public final Tomahawk th = new Tomahawk(this);
    public final RopeDart rd = new RopeDart(this);
    public final Knife kn = new Knife(this);
    public final GSmoke gs = new GSmoke(this);
    public final GFrag gf = new GFrag(this);
    public final BloodBomb gbb = new BloodBomb(this);
    public final SmokeScreen gsm = new SmokeScreen(this);
    public final DaturaBomb gdb = new DaturaBomb(this);
    public final CherryBomb gcb = new CherryBomb(this);
    public final SmokeDecoy gsd = new SmokeDecoy(this);
    public final GoldBomb ggb = new GoldBomb(this);
    public final Vanish va = new Vanish(this);
    public final Fight123 fl = new Fight123(this);
    public final EagleVision ev = new EagleVision(this);
    public final SBMenager sbm = new SBMenager(this);

    /**
     * Static and assigned in onEnable. languageConfig is read by onCommand and sendMessage, so
     * both rely on an enable having happened first.
     */
    public static File pluginFolder;
    public static File languagesFolder;
    public static File languageFile;
    public static FileConfiguration languageConfig;
    public static File pl_PLFile;
    public static File en_USFile;

    @Override
    public void onEnable() {
    	
        // Set first, so the rest of onEnable and any later use see a non-null plugin reference.
        plugin = this;

		// copyDefaults(true) merges keys missing from the saved config with the defaults bundled
		// in the jar, and saveConfig writes the merged result. Keys that exist in the bundled
		// defaults are therefore present on disk even on a first run.
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		/* Folders */
        pluginFolder = getDataFolder();
        // mkdir creates one level and reports a normal failure by returning false; the catch only
        // absorbs exceptions such as a SecurityException. The data folder must be made before
        // Languages, because Languages lives inside it.
        if(!pluginFolder.exists()){
        	try{
        		pluginFolder.mkdir();
        	}catch(Exception ignored){}
        }
        // Languages is a subfolder of the data folder, and both bundled language files and the one
        // chosen in config are looked up inside it.
        languagesFolder = new File(pluginFolder, "Languages");
        if(!languagesFolder.exists()){
        	try{
        		languagesFolder.mkdir();
        	}catch(Exception ignored){}
        }
        
        /* Languages */
        en_USFile = new File(languagesFolder, "en_US");
        // saveResource copies the jar entry at this relative path into the data folder. The exists
        // check keeps a copy the user has edited, and the catch swallows the exception thrown when
        // the jar has no such resource.
        if(!en_USFile.exists()){
        	try{
        		saveResource("Languages/en_US", false);
        	}catch(Exception ignored){}
        }
        
        // Same copy-if-absent step as en_US, so both bundled languages end up on disk before the
        // configured one is loaded.
        pl_PLFile = new File(languagesFolder, "pl_PL");
        if(!pl_PLFile.exists()){
        	try{
        		saveResource("Languages/pl_PL", false);
        	}catch(Exception ignored){}
        }
        
        // The file name is taken directly from config; with LanguageFile set to pl_PL, the file
        // read is Languages/pl_PL under the data folder.
        languageFile = new File(languagesFolder, getConfig().getString("LanguageFile"));
        // A fresh empty configuration is created before loading, so a failed load still leaves a
        // usable object whose lookups return null.
        languageConfig = new YamlConfiguration();
        // If loading fails, only a log line is written and languageConfig stays empty. Every
        // getString then returns null, and sendMessage falls back to printing raw keys such as
        // AssassinModeOn.
        try{
			languageConfig.load(languageFile);
		}catch(Exception langConfig){
			loggMessage("Incorect Language file: "+ChatColor.DARK_RED+getConfig().getString("LanguageFile")+ChatColor.DARK_GRAY+"!");
		}
		
        /* Craftings */
        if(getConfig().getBoolean("EnableCrafting")){
        	// Each result item's type comes from an integer in config passed to the numeric
        	// Material lookup. Here the Bullet item is named Missle and given an empty lore list.
        	ItemStack M = new ItemStack(Material.getMaterial(getConfig().getInt("Bullet")), 1);
    		ItemMeta Mm = M.getItemMeta();
    		Mm.setDisplayName("Missle");
    		ArrayList<String> loreM = new ArrayList<String>();
    		Mm.setLore(loreM);
    		M.setItemMeta(Mm);
    		// The smelting recipe turns one iron ingot into a copy of the Missle stack, so later
    		// edits to M do not change the registered result.
    		FurnaceRecipe Missle = new FurnaceRecipe(new ItemStack(M), Material.IRON_INGOT);
    		addRecipe(Missle);
        	
    		// Four Hiddenblade recipes follow, all with the same item type and display name and
    		// told apart only by lore: Gun plus Poison, Gun, Poison, or none.
    		ItemStack HBgp = new ItemStack(Material.getMaterial(getConfig().getInt("Hiddenblade")), 1);
    		ItemMeta HBgpm = HBgp.getItemMeta();
    		HBgpm.setDisplayName("Hiddenblade");
    		ArrayList<String> loreHBgp = new ArrayList<String>();
    		loreHBgp.add("Gun");
    		loreHBgp.add("Poison");
    		HBgpm.setLore(loreHBgp);
    		HBgp.setItemMeta(HBgpm);
    		// Shape rows run top to bottom and each character maps to the ingredient set for it.
    		// Iron ingots fill the left column above leather, a lever sits bottom right, a spider
    		// eye top right and a ghast tear middle right.
    		ShapedRecipe HiddengunPoison = new ShapedRecipe(HBgp)
    		.shape("15", "14", "23")
    		.setIngredient('1', Material.IRON_INGOT)
    		.setIngredient('2', Material.LEATHER)
    		.setIngredient('3', Material.LEVER)
    		.setIngredient('4', Material.GHAST_TEAR)
    		.setIngredient('5', Material.SPIDER_EYE);	
    		addRecipe(HiddengunPoison);
    		
    		ItemStack HBg = new ItemStack(Material.getMaterial(getConfig().getInt("Hiddenblade")), 1);
    		ItemMeta HBgm = HBg.getItemMeta();
    		HBgm.setDisplayName("Hiddenblade");
    		ArrayList<String> loreHBg = new ArrayList<String>();
    		loreHBg.add("Gun");
    		HBgm.setLore(loreHBg);
    		HBg.setItemMeta(HBgm);
    		// Same frame as the combined version, but the space leaves the top-right slot empty,
    		// so only the ghast tear in slot 4 marks the Gun result.
    		ShapedRecipe Hiddengun = new ShapedRecipe(HBg)
    		.shape("1 ", "14", "23")
    		.setIngredient('1', Material.IRON_INGOT)
    		.setIngredient('2', Material.LEATHER)
    		.setIngredient('3', Material.LEVER)
    		.setIngredient('4', Material.GHAST_TEAR);	
    		addRecipe(Hiddengun);
    		
    		ItemStack HBp = new ItemStack(Material.getMaterial(getConfig().getInt("Hiddenblade")), 1);
    		ItemMeta HBpm = HBp.getItemMeta();
    		HBpm.setDisplayName("Hiddenblade");
    		ArrayList<String> loreHBp = new ArrayList<String>();
    		loreHBp.add("Poison");
    		HBpm.setLore(loreHBp);
    		HBp.setItemMeta(HBpm);
    		// Same grid as Hiddengun, but slot 4 is bound to a spider eye, which yields the Poison
    		// lore instead of Gun.
    		ShapedRecipe HiddenPoison = new ShapedRecipe(HBp)
    		.shape("1 ", "14", "23")
    		.setIngredient('1', Material.IRON_INGOT)
    		.setIngredient('2', Material.LEATHER)
    		.setIngredient('3', Material.LEVER)
    		.setIngredient('4', Material.SPIDER_EYE);	
    		addRecipe(HiddenPoison);
        	
    		ItemStack HB = new ItemStack(Material.getMaterial(getConfig().getInt("Hiddenblade")), 1);
    		ItemMeta HBm = HB.getItemMeta();
    		HBm.setDisplayName("Hiddenblade");
    		ArrayList<String> loreHB = new ArrayList<String>();
    		HBm.setLore(loreHB);
    		HB.setItemMeta(HBm);
    		// The plain frame is two stacked iron ingots on the left with leather and lever below
    		// and the rest empty. Filling middle right, or also top right, selects one of the lore
    		// variants above.
    		ShapedRecipe Hiddenblade = new ShapedRecipe(HB)
    		.shape("1 ", "1 ", "23")
    		.setIngredient('1', Material.IRON_INGOT)
    		.setIngredient('2', Material.LEATHER)
    		.setIngredient('3', Material.LEVER);		
    		addRecipe(Hiddenblade);
        	
    		ItemStack TH = new ItemStack(Material.getMaterial(getConfig().getInt("Tomahawk")), 1);
    		ItemMeta THm = TH.getItemMeta();
    		THm.setDisplayName("Tomahawk");
    		ArrayList<String> loreTH = new ArrayList<String>();
    		THm.setLore(loreTH);
    		TH.setItemMeta(THm);
    		// A one-row shape, so the stick and iron ingot can be laid side by side, stick on the
    		// left, in any row of the grid.
    		ShapedRecipe Tomahawk = new ShapedRecipe(TH)
    		.shape("01")
    		.setIngredient('0', Material.STICK)
    		.setIngredient('1', Material.IRON_INGOT);		
    		addRecipe(Tomahawk);
    		
    		ItemStack RD = new ItemStack(Material.getMaterial(getConfig().getInt("RopeDart")), 1);
    		ItemMeta RDm = RD.getItemMeta();
    		RDm.setDisplayName("Rope dart");
    		ArrayList<String> loreRD = new ArrayList<String>();
    		RDm.setLore(loreRD);
    		RD.setItemMeta(RDm);
    		// Diagonal two-by-two shape: an iron ingot top left, string bottom right, and the
    		// other two cells empty.
    		ShapedRecipe RopeDart = new ShapedRecipe(RD)
    		.shape("0 ", " 1")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.STRING);		
    		addRecipe(RopeDart);
    		
    		ItemStack K = new ItemStack(Material.getMaterial(getConfig().getInt("Knife")), 1);
    		ItemMeta Km = K.getItemMeta();
    		Km.setDisplayName("Knife");
    		ArrayList<String> loreK = new ArrayList<String>();
    		Km.setLore(loreK);
    		K.setItemMeta(Km);
    		// One-column shape: an iron ingot directly above a stick, in any column.
    		ShapedRecipe Knife = new ShapedRecipe(K)
    		.shape("1", "2")
    		.setIngredient('1', Material.IRON_INGOT)
    		.setIngredient('2', Material.STICK);		
    		addRecipe(Knife);
    		
    		ItemStack GS = new ItemStack(Material.getMaterial(getConfig().getInt("Grenade.Smoke")), 1);
    		ItemMeta GSm = GS.getItemMeta();
    		GSm.setDisplayName("Grenade");
    		ArrayList<String> loreGS = new ArrayList<String>();
    		loreGS.add("Smoke");
    		GSm.setLore(loreGS);
    		GS.setItemMeta(GSm);
    		// The 121/232/121 grid puts ingredient 1 in the four corners, 2 on the four edge
    		// centres and 3 in the middle. The corner ingredient is material 351 with data 15
    		// through getNewData, with iron ingots and sulphur for 2 and 3. The item type is read
    		// from Grenade.Smoke.
    		ShapedRecipe Grenade = new ShapedRecipe(GS).shape(new String[] { "121", "232", "121" }).setIngredient('1', Material.getMaterial(351).getNewData((byte) 15)).setIngredient('2', Material.IRON_INGOT).setIngredient('3', Material.SULPHUR);
    		addRecipe(Grenade);
    		
    		// This one reads its type from Grenade.Frag.ID, unlike the Grenades.* paths used by
    		// the bomb families below.
    		ItemStack GFr = new ItemStack(Material.getMaterial(getConfig().getInt("Grenade.Frag.ID")), 1);
    		ItemMeta GFrm = GFr.getItemMeta();
    		GFrm.setDisplayName("Grenade");
    		ArrayList<String> loreGFr = new ArrayList<String>();
    		loreGFr.add("Frag");
    		GFrm.setLore(loreGFr);
    		GFr.setItemMeta(GFrm);
    		// Same ring layout as the smoke grenade, with flint in the corners.
    		ShapedRecipe GFrr = new ShapedRecipe(GFr).shape(new String[] { "121", "232", "121" }).setIngredient('1', Material.FLINT).setIngredient('2', Material.IRON_INGOT).setIngredient('3', Material.SULPHUR);
    		addRecipe(GFrr);
    		
    		// Six bomb families follow, each with four recipes yielding four items, told apart by
    		// lore: Impact Shell, Fuse Shell, Trip Wire or Sticky Pouch. In 333/020/010, iron
    		// ingots take four side cells, the family ingredient sits in the centre and sulphur
    		// bottom centre. The top row sets the shell: sulphur for Impact Shell, redstone for
    		// Trip Wire, slime ball for Sticky Pouch.
    		ItemStack GBBIS = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.BloodBomb.ImpactShell")), 4);
    		ItemMeta GBBISm = GBBIS.getItemMeta();
    		GBBISm.setDisplayName("Blood Bomb");
    		ArrayList<String> loreGBBIS = new ArrayList<String>();
    		loreGBBIS.add("Impact Shell");
    		GBBISm.setLore(loreGBBIS);
    		GBBIS.setItemMeta(GBBISm);
    		// The Blood Bomb family ingredient is material 351 with data 1. Slots 1 and 3 are both
    		// sulphur here, so this grid holds four sulphur.
    		ShapedRecipe GBBISr = new ShapedRecipe(GBBIS)
    		.shape("333", "020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.getMaterial(351).getNewData((byte) 1))
    		.setIngredient('3', Material.SULPHUR);	
    		addRecipe(GBBISr);
    		
    		ItemStack GBBFS = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.BloodBomb.FuseShell")), 4);
    		ItemMeta GBBFSm = GBBFS.getItemMeta();
    		GBBFSm.setDisplayName("Blood Bomb");
    		ArrayList<String> loreGBBFS = new ArrayList<String>();
    		loreGBBFS.add("Fuse Shell");
    		GBBFSm.setLore(loreGBBFS);
    		GBBFS.setItemMeta(GBBFSm);
    		// Fuse Shell drops the top row, so the two-row shape can sit in the upper or lower two
    		// rows of the grid.
    		ShapedRecipe GBBFSr = new ShapedRecipe(GBBFS)
    		.shape("020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.getMaterial(351).getNewData((byte) 1));
    		addRecipe(GBBFSr);
    		
    		ItemStack GBBTW = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.BloodBomb.TripWire")), 4);
    		ItemMeta GBBTWm = GBBTW.getItemMeta();
    		GBBTWm.setDisplayName("Blood Bomb");
    		ArrayList<String> loreGBBTW = new ArrayList<String>();
    		loreGBBTW.add("Trip Wire");
    		GBBTWm.setLore(loreGBBTW);
    		GBBTW.setItemMeta(GBBTWm);
    		ShapedRecipe GBBTWr = new ShapedRecipe(GBBTW)
    		.shape("333", "020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.getMaterial(351).getNewData((byte) 1))
    		.setIngredient('3', Material.REDSTONE);	
    		addRecipe(GBBTWr);
    		
    		ItemStack GBBSP = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.BloodBomb.StickyPouch")), 4);
    		ItemMeta GBBSPm = GBBSP.getItemMeta();
    		GBBSPm.setDisplayName("Blood Bomb");
    		ArrayList<String> loreGBBSP = new ArrayList<String>();
    		loreGBBSP.add("Sticky Pouch");
    		GBBSPm.setLore(loreGBBSP);
    		GBBSP.setItemMeta(GBBSPm);
    		ShapedRecipe GBBSPr = new ShapedRecipe(GBBSP)
    		.shape("333", "020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.getMaterial(351).getNewData((byte) 1))
    		.setIngredient('3', Material.SLIME_BALL);	
    		addRecipe(GBBSPr);
    		
    		// The Smoke Screen family uses the same grids as Blood Bomb, with glowstone dust in
    		// the centre slot.
    		ItemStack GSSIS = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.SmokeScreen.ImpactShell")), 4);
    		ItemMeta GSSISm = GSSIS.getItemMeta();
    		GSSISm.setDisplayName("Smoke Screen");
    		ArrayList<String> loreGSSIS = new ArrayList<String>();
    		loreGSSIS.add("Impact Shell");
    		GSSISm.setLore(loreGSSIS);
    		GSSIS.setItemMeta(GSSISm);
    		ShapedRecipe GSSISr = new ShapedRecipe(GSSIS)
    		.shape("333", "020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.GLOWSTONE_DUST)
    		.setIngredient('3', Material.SULPHUR);	
    		addRecipe(GSSISr);
    		
    		ItemStack GSSFS = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.SmokeScreen.FuseShell")), 4);
    		ItemMeta GSSFSm = GSSFS.getItemMeta();
    		GSSFSm.setDisplayName("Smoke Screen");
    		ArrayList<String> loreGSSFS = new ArrayList<String>();
    		loreGSSFS.add("Fuse Shell");
    		GSSFSm.setLore(loreGSSFS);
    		GSSFS.setItemMeta(GSSFSm);
    		ShapedRecipe GSSFSr = new ShapedRecipe(GSSFS)
    		.shape("020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.GLOWSTONE_DUST);
    		addRecipe(GSSFSr);
    		
    		ItemStack GSSTW = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.SmokeScreen.TripWire")), 4);
    		ItemMeta GSSTWm = GSSTW.getItemMeta();
    		GSSTWm.setDisplayName("Smoke Screen");
    		ArrayList<String> loreGSSTW = new ArrayList<String>();
    		loreGSSTW.add("Trip Wire");
    		GSSTWm.setLore(loreGSSTW);
    		GSSTW.setItemMeta(GSSTWm);
    		ShapedRecipe GSSTWr = new ShapedRecipe(GSSTW)
    		.shape("333", "020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.GLOWSTONE_DUST)
    		.setIngredient('3', Material.REDSTONE);	
    		addRecipe(GSSTWr);
    		
    		ItemStack GSSSP = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.SmokeScreen.StickyPouch")), 4);
    		ItemMeta GSSSPm = GSSSP.getItemMeta();
    		GSSSPm.setDisplayName("Smoke Screen");
    		ArrayList<String> loreGSSSP = new ArrayList<String>();
    		loreGSSSP.add("Sticky Pouch");
    		GSSSPm.setLore(loreGSSSP);
    		GSSSP.setItemMeta(GSSSPm);
    		ShapedRecipe GSSSPr = new ShapedRecipe(GSSSP)
    		.shape("333", "020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.GLOWSTONE_DUST)
    		.setIngredient('3', Material.SLIME_BALL);	
    		addRecipe(GSSSPr);
    		
    		// The Datura Bomb family differs from Blood Bomb only by data value 14 on material 351
    		// in the centre slot.
    		ItemStack GDBIS = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.DaturaBomb.ImpactShell")), 4);
    		ItemMeta GDBISm = GDBIS.getItemMeta();
    		GDBISm.setDisplayName("Datura Bomb");
    		ArrayList<String> loreGDBIS = new ArrayList<String>();
    		loreGDBIS.add("Impact Shell");
    		GDBISm.setLore(loreGDBIS);
    		GDBIS.setItemMeta(GDBISm);
    		ShapedRecipe GDBISr = new ShapedRecipe(GDBIS)
    		.shape("333", "020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.getMaterial(351).getNewData((byte) 14))
    		.setIngredient('3', Material.SULPHUR);	
    		addRecipe(GDBISr);
    		
    		ItemStack GDBFS = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.DaturaBomb.FuseShell")), 4);
    		ItemMeta GDBFSm = GDBFS.getItemMeta();
    		GDBFSm.setDisplayName("Datura Bomb");
    		ArrayList<String> loreGDBFS = new ArrayList<String>();
    		loreGDBFS.add("Fuse Shell");
    		GDBFSm.setLore(loreGDBFS);
    		GDBFS.setItemMeta(GDBFSm);
    		ShapedRecipe GDBFSr = new ShapedRecipe(GDBFS)
    		.shape("020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.getMaterial(351).getNewData((byte) 14));
    		addRecipe(GDBFSr);
    		
    		ItemStack GDBTW = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.DaturaBomb.TripWire")), 4);
    		ItemMeta GDBTWm = GDBTW.getItemMeta();
    		GDBTWm.setDisplayName("Datura Bomb");
    		ArrayList<String> loreGDBTW = new ArrayList<String>();
    		loreGDBTW.add("Trip Wire");
    		GDBTWm.setLore(loreGDBTW);
    		GDBTW.setItemMeta(GDBTWm);
    		ShapedRecipe GDBTWr = new ShapedRecipe(GDBTW)
    		.shape("333", "020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.getMaterial(351).getNewData((byte) 14))
    		.setIngredient('3', Material.REDSTONE);	
    		addRecipe(GDBTWr);
    		
    		ItemStack GDBSP = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.DaturaBomb.StickyPouch")), 4);
    		ItemMeta GDBSPm = GDBSP.getItemMeta();
    		GDBSPm.setDisplayName("Datura Bomb");
    		ArrayList<String> loreGDBSP = new ArrayList<String>();
    		loreGDBSP.add("Sticky Pouch");
    		GDBSPm.setLore(loreGDBSP);
    		GDBSP.setItemMeta(GDBSPm);
    		ShapedRecipe GDBSPr = new ShapedRecipe(GDBSP)
    		.shape("333", "020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.getMaterial(351).getNewData((byte) 14))
    		.setIngredient('3', Material.SLIME_BALL);	
    		addRecipe(GDBSPr);
    		
    		// The Cherry Bomb family binds slot 2 to sulphur as well, so its Impact Shell grid is
    		// five sulphur and four iron ingots.
    		ItemStack GCBIS = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.CherryBomb.ImpactShell")), 4);
    		ItemMeta GCBISm = GCBIS.getItemMeta();
    		GCBISm.setDisplayName("Cherry Bomb");
    		ArrayList<String> loreGCBIS = new ArrayList<String>();
    		loreGCBIS.add("Impact Shell");
    		GCBISm.setLore(loreGCBIS);
    		GCBIS.setItemMeta(GCBISm);
    		ShapedRecipe GCBISr = new ShapedRecipe(GCBIS)
    		.shape("333", "020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.SULPHUR)
    		.setIngredient('3', Material.SULPHUR);	
    		addRecipe(GCBISr);
    		
    		ItemStack GCBFS = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.CherryBomb.FuseShell")), 4);
    		ItemMeta GCBFSm = GCBFS.getItemMeta();
    		GCBFSm.setDisplayName("Cherry Bomb");
    		ArrayList<String> loreGCBFS = new ArrayList<String>();
    		loreGCBFS.add("Fuse Shell");
    		GCBFSm.setLore(loreGCBFS);
    		GCBFS.setItemMeta(GCBFSm);
    		// With slots 1 and 2 both sulphur, this Fuse Shell is two sulphur stacked in the
    		// middle column, between iron ingots.
    		ShapedRecipe GCBFSr = new ShapedRecipe(GCBFS)
    		.shape("020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.SULPHUR);
    		addRecipe(GCBFSr);
    		
    		ItemStack GCBTW = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.CherryBomb.TripWire")), 4);
    		ItemMeta GCBTWm = GCBTW.getItemMeta();
    		GCBTWm.setDisplayName("Cherry Bomb");
    		ArrayList<String> loreGCBTW = new ArrayList<String>();
    		loreGCBTW.add("Trip Wire");
    		GCBTWm.setLore(loreGCBTW);
    		GCBTW.setItemMeta(GCBTWm);
    		ShapedRecipe GCBTWr = new ShapedRecipe(GCBTW)
    		.shape("333", "020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.SULPHUR)
    		.setIngredient('3', Material.REDSTONE);	
    		addRecipe(GCBTWr);
    		
    		ItemStack GCBSP = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.CherryBomb.StickyPouch")), 4);
    		ItemMeta GCBSPm = GCBSP.getItemMeta();
    		GCBSPm.setDisplayName("Cherry Bomb");
    		ArrayList<String> loreGCBSP = new ArrayList<String>();
    		loreGCBSP.add("Sticky Pouch");
    		GCBSPm.setLore(loreGCBSP);
    		GCBSP.setItemMeta(GCBSPm);
    		ShapedRecipe GCBSPr = new ShapedRecipe(GCBSP)
    		.shape("333", "020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.SULPHUR)
    		.setIngredient('3', Material.SLIME_BALL);	
    		addRecipe(GCBSPr);
    		
    		// The Smoke Decoy family uses sugar as its centre ingredient in all four grids.
    		ItemStack GSDIS = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.SmokeDecoy.ImpactShell")), 4);
    		ItemMeta GSDISm = GSDIS.getItemMeta();
    		GSDISm.setDisplayName("Smoke Decoy");
    		ArrayList<String> loreGSDIS = new ArrayList<String>();
    		loreGSDIS.add("Impact Shell");
    		GSDISm.setLore(loreGSDIS);
    		GSDIS.setItemMeta(GSDISm);
    		ShapedRecipe GSDISr = new ShapedRecipe(GSDIS)
    		.shape("333", "020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.SUGAR)
    		.setIngredient('3', Material.SULPHUR);	
    		addRecipe(GSDISr);
    		
    		ItemStack GSDFS = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.SmokeDecoy.FuseShell")), 4);
    		ItemMeta GSDFSm = GSDFS.getItemMeta();
    		GSDFSm.setDisplayName("Smoke Decoy");
    		ArrayList<String> loreGSDFS = new ArrayList<String>();
    		loreGSDFS.add("Fuse Shell");
    		GSDFSm.setLore(loreGSDFS);
    		GSDFS.setItemMeta(GSDFSm);
    		ShapedRecipe GSDFSr = new ShapedRecipe(GSDFS)
    		.shape("020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.SUGAR);
    		addRecipe(GSDFSr);
    		
    		ItemStack GSDTW = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.SmokeDecoy.TripWire")), 4);
    		ItemMeta GSDTWm = GSDTW.getItemMeta();
    		GSDTWm.setDisplayName("Smoke Decoy");
    		ArrayList<String> loreGSDTW = new ArrayList<String>();
    		loreGSDTW.add("Trip Wire");
    		GSDTWm.setLore(loreGSDTW);
    		GSDTW.setItemMeta(GSDTWm);
    		ShapedRecipe GSDTWr = new ShapedRecipe(GSDTW)
    		.shape("333", "020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.SUGAR)
    		.setIngredient('3', Material.REDSTONE);	
    		addRecipe(GSDTWr);
    		
    		ItemStack GSDSP = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.SmokeDecoy.StickyPouch")), 4);
    		ItemMeta GSDSPm = GSDSP.getItemMeta();
    		GSDSPm.setDisplayName("Smoke Decoy");
    		ArrayList<String> loreGSDSP = new ArrayList<String>();
    		loreGSDSP.add("Sticky Pouch");
    		GSDSPm.setLore(loreGSDSP);
    		GSDSP.setItemMeta(GSDSPm);
    		ShapedRecipe GSDSPr = new ShapedRecipe(GSDSP)
    		.shape("333", "020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.SUGAR)
    		.setIngredient('3', Material.SLIME_BALL);	
    		addRecipe(GSDSPr);
    		
    		// The Gold Bomb family uses a gold nugget as its centre ingredient in all four grids.
    		ItemStack GGBIS = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.GoldBomb.ImpactShell")), 4);
    		ItemMeta GGBISm = GGBIS.getItemMeta();
    		GGBISm.setDisplayName("Gold Bomb");
    		ArrayList<String> loreGGBIS = new ArrayList<String>();
    		loreGGBIS.add("Impact Shell");
    		GGBISm.setLore(loreGGBIS);
    		GGBIS.setItemMeta(GGBISm);
    		ShapedRecipe GGBISr = new ShapedRecipe(GGBIS)
    		.shape("333", "020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.GOLD_NUGGET)
    		.setIngredient('3', Material.SULPHUR);	
    		addRecipe(GGBISr);
    		
    		ItemStack GGBFS = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.GoldBomb.FuseShell")), 4);
    		ItemMeta GGBFSm = GGBFS.getItemMeta();
    		GGBFSm.setDisplayName("Gold Bomb");
    		ArrayList<String> loreGGBFS = new ArrayList<String>();
    		loreGGBFS.add("Fuse Shell");
    		GGBFSm.setLore(loreGGBFS);
    		GGBFS.setItemMeta(GGBFSm);
    		ShapedRecipe GGBFSr = new ShapedRecipe(GGBFS)
    		.shape("020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.GOLD_NUGGET);
    		addRecipe(GGBFSr);
    		
    		ItemStack GGBTW = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.GoldBomb.TripWire")), 4);
    		ItemMeta GGBTWm = GGBTW.getItemMeta();
    		GGBTWm.setDisplayName("Gold Bomb");
    		ArrayList<String> loreGGBTW = new ArrayList<String>();
    		loreGGBTW.add("Trip Wire");
    		GGBTWm.setLore(loreGGBTW);
    		GGBTW.setItemMeta(GGBTWm);
    		ShapedRecipe GGBTWr = new ShapedRecipe(GGBTW)
    		.shape("333", "020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.GOLD_NUGGET)
    		.setIngredient('3', Material.REDSTONE);	
    		addRecipe(GGBTWr);
    		
    		ItemStack GGBSP = new ItemStack(Material.getMaterial(getConfig().getInt("Grenades.GoldBomb.StickyPouch")), 4);
    		ItemMeta GGBSPm = GGBSP.getItemMeta();
    		GGBSPm.setDisplayName("Gold Bomb");
    		ArrayList<String> loreGGBSP = new ArrayList<String>();
    		loreGGBSP.add("Sticky Pouch");
    		GGBSPm.setLore(loreGGBSP);
    		GGBSP.setItemMeta(GGBSPm);
    		ShapedRecipe GGBSPr = new ShapedRecipe(GGBSP)
    		.shape("333", "020", "010")
    		.setIngredient('0', Material.IRON_INGOT)
    		.setIngredient('1', Material.SULPHUR)
    		.setIngredient('2', Material.GOLD_NUGGET)
    		.setIngredient('3', Material.SLIME_BALL);	
    		addRecipe(GGBSPr);
    		
    		// The poison arrow gets no display name, only the lore Poison.
    		ItemStack PA = new ItemStack(Material.getMaterial(getConfig().getInt("PoisonArrow")), 1);
    		ItemMeta PAm = PA.getItemMeta();
    		ArrayList<String> lorePA = new ArrayList<String>();
    		lorePA.add("Poison");
    		PAm.setLore(lorePA);
    		PA.setItemMeta(PAm);
    		// A spider eye placed directly above an arrow, in any column.
    		ShapedRecipe PoisonArrow = new ShapedRecipe(PA)
    		.shape("1", "2")
    		.setIngredient('1', Material.SPIDER_EYE)
    		.setIngredient('2', Material.ARROW);		
    		addRecipe(PoisonArrow);
        }
        
        // Listeners are registered whether or not crafting is enabled, with this plugin as owner,
        // so the server ties them to this plugin's lifetime.
        PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(pk, this);
		pm.registerEvents(lad, this);
		pm.registerEvents(hb, this);
		pm.registerEvents(th, this);
		pm.registerEvents(rd, this);
		pm.registerEvents(kn, this);
		pm.registerEvents(gs, this);
		pm.registerEvents(gf, this);
		pm.registerEvents(gbb, this);
		pm.registerEvents(gsm, this);
		pm.registerEvents(gdb, this);
		pm.registerEvents(gcb, this);
		pm.registerEvents(gsd, this);
		pm.registerEvents(ggb, this);
		pm.registerEvents(ev, this);
		pm.registerEvents(va, this);
		pm.registerEvents(dt, this);
		pm.registerEvents(fl, this);
    }

    @Override
    public void onDisable() {
        // Only the recipes added in onEnable are taken out; the server's own stay. They are
        // re-added on the next enable when EnableCrafting is on.
        Iterator<Recipe> it = getServer().recipeIterator();
        while(it.hasNext()){
        	// contains compares with ItemStack.equals, which covers type, amount and meta, so any
        	// recipe whose result equals a stored stack is removed. The removal goes through the
        	// iterator, which deletes from the server list during this walk.
        	if(recipes.contains(it.next().getResult())){
        		it.remove();
        	}
        }
        // Clearing lets the next enable start from an empty list instead of keeping results from
        // recipes already removed.
        recipes.clear();
    }
    
    /**
     * Adds a recipe to the server and keeps its result in recipes.
     */
    public void addRecipe(Recipe recipe){
    	getServer().addRecipe(recipe);
    	// The result is stored after the server call. A recipe added with getServer().addRecipe
    	// directly would not be recorded, so onDisable would leave it in place.
    	recipes.add(recipe.getResult());
    }
    
    @Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
    	// A console sender gets the raw ConsoleCommandFail text, without the prefix or '='
    	// substitution that sendMessage applies, and the method then returns false.
    	if(!(sender instanceof Player))
    		sender.sendMessage(languageConfig.getString("ConsoleCommandFail"));
    	else{
    		Player player = (Player) sender;
    		// A different command name or a missing assassination.onoff permission skips this
    		// block and returns false, and no message about the permission is sent.
    		if(cmd.getName().equalsIgnoreCase("assassination") && player.hasPermission("assassination.onoff")) {
    			if(args.length == 0) { 
    				// Toggle by presence: a player already in ac is removed and sent
    				// AssassinModeOn, while a player not in it is added with a null value and sent
    				// AssassinModeOff.
    				if(ac.containsKey(player)) {
    					ac.remove(player);
    					sendMessage(player, "AssassinModeOn");
    				}else{
    					ac.put(player, null);
    					sendMessage(player, "AssassinModeOff");
    				}
    			}else if(args.length > 0)
					sendMessage(player, "TooManyArgs");
    			saveConfig();
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    /**
     * Builds the same coloured [Assassination] prefix as sendMessage, and the colour codes reach
     * the logger as part of the text.
     */
    public void loggMessage(String message){
		logger.info(ChatColor.DARK_GRAY+"["+ChatColor.DARK_GREEN+"Assassination"+ChatColor.DARK_GRAY+"]: "+message);
    }
    
    /**
     * Treats message as a key in the language file and turns every '=' into the section sign
     * Minecraft uses for formatting codes, so a stored =aReady reaches the player as §aReady.
     */
    public void sendMessage(Player player, String message){
    	try{
    		player.sendMessage(ChatColor.DARK_GRAY+"["+ChatColor.DARK_GREEN+"Assassination"+ChatColor.DARK_GRAY+"]: "+languageConfig.getString(message).replace("=", "§"));
    	}catch(Exception langReadException){
    		// If the key is missing, getString returns null and the replace call throws, so the
    		// key itself is sent, for example [Assassination]: TooManyArgs.
    		player.sendMessage(ChatColor.DARK_GRAY+"["+ChatColor.DARK_GREEN+"Assassination"+ChatColor.DARK_GRAY+"]: "+message);
    	}
    }
    
}
