/*
 * Starts the Lands addon on a Bukkit server. onEnable checks that UClans is present in an accepted
 * version, then probes the optional plugins (vanish, PlaceholderAPI, dynmap, Vault, WorldGuard and
 * Paper) and records each result in a flag. It then binds commands and listeners, builds the API
 * and manager objects, connects the database and loads data before starting the autosave task. A
 * failed required step disables the plugin and returns early, so the later steps never run. The
 * class keeps itself in a static instance and exposes its flags, managers and fixed strings to the
 * rest of the program through getters and setters.
 */
package me.ulrich.lands;

import me.ulrich.clans.Clans;
import me.ulrich.lands.hooks.WorldGuardFlags;
import me.ulrich.lands.api.DynAPI;
import me.ulrich.lands.api.GuiAPI;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.command.LandsCommand;
import me.ulrich.lands.command.UlandCommand;
import me.ulrich.lands.tasks.AutoSaveTask;
import me.ulrich.lands.listeners.BlockBurnListener;
import me.ulrich.lands.listeners.BlockEditListener;
import me.ulrich.lands.listeners.ClanDeleteListener;
import me.ulrich.lands.listeners.ClanTagChangeListener;
import me.ulrich.lands.listeners.EnderPearlListener;
import me.ulrich.lands.listeners.EntityDamageListener;
import me.ulrich.lands.listeners.EntityProtectionListener;
import me.ulrich.lands.listeners.ChunkEnterListener;
import me.ulrich.lands.listeners.ExplosionListener;
import me.ulrich.lands.listeners.InventoryClickListener;
import me.ulrich.lands.listeners.LandBlockListener;
import me.ulrich.lands.listeners.LandCallListener;
import me.ulrich.lands.listeners.LandClaimListener;
import me.ulrich.lands.listeners.LeafDecayListener;
import me.ulrich.lands.listeners.MobGriefListener;
import me.ulrich.lands.listeners.MobSpawnListener;
import me.ulrich.lands.listeners.PistonListener;
import me.ulrich.lands.listeners.ProtectionListener;
import me.ulrich.lands.message.VersionComparator;
import me.ulrich.lands.storage.BaseDataManager;
import me.ulrich.lands.storage.ConfigFile;
import me.ulrich.lands.storage.DatabaseManager;
import me.ulrich.lands.storage.GuiManager;
import me.ulrich.lands.storage.PlaceholderHook;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.dynmap.DynmapAPI;

public class Lands extends JavaPlugin {

	/**
	 * Set at the start of onEnable and never cleared, so getCore returns null only before the
	 * plugin has been enabled.
	 */
	private static Lands instance;
	/**
	 * Prepended to console messages. The UClans version warning does not use it, because that
	 * warning goes through the UClans logger.
	 */
	private String logPrefix = "[Lands-Addon] ";
	private LandsAPI landsApi;
	private GuiAPI guiApi;
	private BaseDataManager landsManager;
	private GuiManager guiManager;
	private DatabaseManager databaseManager;

	/**
	 * The hook flags start false, and onEnable only ever sets them to true when the matching
	 * plugin or service is found.
	 */
	private boolean vaultHooked = false;
	private boolean placeholderHooked = false;
	private boolean uClansHooked = false;
	private boolean vanishHooked = false;
	private Economy economy;

	private String clanName = "";
	/**
	 * Bukkit's server class lives in a package such as org.bukkit.craftbukkit.v1_16_R3. Replacing
	 * the dots with commas and splitting gives four parts, and index 3 is the "v1_16_R3" tag that
	 * getVersionNumber reads. This initializer runs at construction, so a package name with fewer
	 * than four segments would throw.
	 */
	private String serverVersion = getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];
	private boolean paperHooked = false;

	private String guiKey = "ulandsgui";
	private String guiTypeKey = "ulandsgui_type";
	private String guiItemKey = "ulandsgui_item";
	private String guiIdKey = "ulandsgui_id";
	private String guiExtraKey = "ulandsgui_extra";

	/**
	 * These two strings bound the UClans version that onEnable accepts: UClans must compare at or
	 * above pluginVersion and at or below requiredClansVersion.
	 */
	private String pluginVersion = "2.4.0";
	private String requiredClansVersion = "3.9.9";
	/**
	 * Assigned only after a WorldGuardFlags object reports isReady in onEnable, so it stays null
	 * whenever WorldGuard is missing or its setup failed.
	 */
	@SuppressWarnings("unused")
	private WorldGuardFlags worldGuardHook;
	private boolean worldGuardHooked = false;

	private boolean dynmapHooked = false;
	private DynAPI dynApi;
	/**
	 * Filled by hookDynmap from the server's plugin list and left null when dynmap is not enabled.
	 */
	private DynmapAPI dynmapApi = null;

	/**
	 * Runs once, when the server enables the plugin. The order of steps matters: the static
	 * instance and config files come first, the UClans check can abort before anything is
	 * registered, and the database must connect before bases and GUIs are loaded.
	 */
	public void onEnable() {
		System.out.println("========================================");
		setCore(this);
		ConfigFile.loadFiles();

		// Without UClans the addon disables itself and returns, leaving every hook flag false and
		// no command, listener or manager set up.
		if (Bukkit.getPluginManager().isPluginEnabled("UClans")) {
			String uClansVer = String.valueOf(Bukkit.getPluginManager().getPlugin("UClans").getDescription().getVersion());
			// The UClans version is accepted only when both VersionComparator checks pass.
			// Otherwise a warning names the accepted range and the plugin disables itself.
			if (new VersionComparator(uClansVer).compare(new VersionComparator(getPluginVersion())) >= 0
					&& new VersionComparator(uClansVer).compare(new VersionComparator(getRequiredClansVersion())) <= 0) {
				setUClansHooked(true);
				System.out.println("Hook: UClans");
			} else {
				Clans.getCore().getLogger().warning(
						"Lands-Addon plugin requires Ultimate Clans in version " + getPluginVersion() + " to " + getRequiredClansVersion());
				Bukkit.getPluginManager().disablePlugin(this);
				return;
			}
		} else {
			System.out.println(getLogPrefix() + "This is an addon plugin and depends on Ulimate Clans to work!");
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}

		// Either vanish plugin sets the same flag, and the flag does not record which one is
		// present.
		if (Bukkit.getPluginManager().isPluginEnabled("SuperVanish")
				|| Bukkit.getPluginManager().isPluginEnabled("PremiumVanish")) {
			System.out.println(getLogPrefix() + "Hook: SuperVanish/PremiumVanish");
			setVanishHooked(true);
		}

		if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
			setPlaceholderHooked(true);
			System.out.println(getLogPrefix() + "Hook: PlaceholderAPI");
		}

		// hookDynmap stores dynmapApi before the DynAPI object is created and the flag is set.
		if (Bukkit.getPluginManager().isPluginEnabled("dynmap")) {
			this.hookDynmap(this);
			setDynApi(new DynAPI());
			setDynmapHooked(true);
			System.out.println(getLogPrefix() + "Hook: Dynmap");
		}

		// Vault is optional. When setupVault returns false, vaultHooked stays false and economy is
		// null, so check isVaultHooked before using getEconomy.
		if (setupVault()) {
			setVaultHooked(true);
			System.out.println(getLogPrefix() + "Hook: Vault");
		} else {
			System.out.println(getLogPrefix() + "Vault not found, billing system off!");
		}

		if (Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
			// The local object is stored on the plugin only when isReady passes, which needs
			// setEnabled(true) and a WorldGuard 6+ hook. Otherwise worldGuardHooked stays false.
			WorldGuardFlags worldGuardHook = new WorldGuardFlags();
			worldGuardHook.setupWorldGuard(this);
			worldGuardHook.setEnabled(true);
			if (worldGuardHook.isReady()) {
				setWorldGuardHooked(true);
				setWorldGuardHook(worldGuardHook);
			}
		}

		// Paper is detected by loading one of its classes. Class.forName either returns a class or
		// throws, so success sets the flag and ClassNotFoundException leaves it at its false
		// default.
		try {
			if (Class.forName("com.destroystokyo.paper.util.VersionFetcher") != null) {
				setPaperHooked(true);
			} else {
				setPaperHooked(false);
			}
		} catch (ClassNotFoundException e) {
		}

		// One executor instance per command family is shared by all of that family's aliases.
		UlandCommand ulandCommand = new UlandCommand(this);
		LandsCommand landsCommand = new LandsCommand(this);

		// getCommand returns null for a name the plugin description does not declare, so each
		// alias is bound only after checking that it is declared.
		if (getDescription().getCommands().containsKey("land"))
			getCommand("land").setExecutor(landsCommand);
		if (getDescription().getCommands().containsKey("lands"))
			getCommand("lands").setExecutor(landsCommand);
		if (getDescription().getCommands().containsKey("chunk"))
			getCommand("chunk").setExecutor(landsCommand);
		if (getDescription().getCommands().containsKey("chunks"))
			getCommand("chunks").setExecutor(landsCommand);
		if (getDescription().getCommands().containsKey("terreno"))
			getCommand("terreno").setExecutor(landsCommand);
		if (getDescription().getCommands().containsKey("terrenos"))
			getCommand("terrenos").setExecutor(landsCommand);
		if (getDescription().getCommands().containsKey("uland")) getCommand("uland").setExecutor(ulandCommand);
		if (getDescription().getCommands().containsKey("ulands")) getCommand("ulands").setExecutor(ulandCommand);
		if (getDescription().getCommands().containsKey("ul")) getCommand("ul").setExecutor(ulandCommand);

		// Listeners are registered here, before the managers below are created and before the
		// database connects.
		Bukkit.getPluginManager().registerEvents(new ProtectionListener(), this);
		Bukkit.getPluginManager().registerEvents(new MobSpawnListener(), this);
		Bukkit.getPluginManager().registerEvents(new InventoryClickListener(), this);
		Bukkit.getPluginManager().registerEvents(new PistonListener(), this);
		Bukkit.getPluginManager().registerEvents(new BlockEditListener(), this);
		Bukkit.getPluginManager().registerEvents(new ChunkEnterListener(), this);
		Bukkit.getPluginManager().registerEvents(new BlockBurnListener(), this);
		Bukkit.getPluginManager().registerEvents(new LeafDecayListener(), this);
		Bukkit.getPluginManager().registerEvents(new LandBlockListener(), this);
		Bukkit.getPluginManager().registerEvents(new EnderPearlListener(), this);
		Bukkit.getPluginManager().registerEvents(new EntityProtectionListener(), this);
		Bukkit.getPluginManager().registerEvents(new ExplosionListener(), this);
		Bukkit.getPluginManager().registerEvents(new MobGriefListener(), this);
		Bukkit.getPluginManager().registerEvents(new EntityDamageListener(), this);
		Bukkit.getPluginManager().registerEvents(new LandCallListener(), this);
		Bukkit.getPluginManager().registerEvents(new ClanTagChangeListener(), this);
		Bukkit.getPluginManager().registerEvents(new ClanDeleteListener(), this);
		Bukkit.getPluginManager().registerEvents(new me.ulrich.lands.listeners.PlayerRegionListener(), this);

		Bukkit.getPluginManager().registerEvents(new LandClaimListener(), this);

		getVersionNumber();

		// All managers are built before the connection attempt, and the loading calls after a
		// successful connect rely on these getters returning them.
		setLandsApi(new LandsAPI());
		setGuiApi(new GuiAPI());
		setLandsManager(new BaseDataManager());
		setGuiManager(new GuiManager());
		setDatabaseManager(new DatabaseManager());
		
		// On a failed connection, the plugin disables itself and onEnable returns here, so no
		// command or listener runs without the data.
		if (!DatabaseManager.getInstance().connect()) {
			System.out.println("========================================");
			System.out.println("Error when enabling the plugin because it depends on the connection!");
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		
		// Reached only after a successful connect. Bases load first, then the GUI data.
		getLandsManager().loadBases();
		getGuiManager().loadCosmeticItem();
		getGuiManager().loadLandsGuis();
		getGuiManager().loadPaginationGuis();

		// Asynchronous repeating task whose first run comes after 100 ticks and then every 12000
		// ticks, which is about 5 seconds and then 10 minutes at 20 ticks per second. It runs off
		// the main server thread.
		new AutoSaveTask().runTaskTimerAsynchronously(this, 100, 12000);

		System.out.println("========================================");
		// The placeholder expansion is registered last, once all data has loaded.
		if (isPlaceholderHooked()) {
			new PlaceholderHook().register();
		}

	}

	/**
	 * Closes the store that connect() opened; before the managers exist there is nothing to close.
	 */
	public void onDisable() {
		if (getDatabaseManager() != null) {
			getDatabaseManager().disconnect();
		}
	}

	/**
	 * Looks up the dynmap plugin and casts it to DynmapAPI, so a plugin under that name that is
	 * not a DynmapAPI throws ClassCastException. If the lookup returns null, the plugin passed in
	 * is disabled.
	 */
	public void hookDynmap(JavaPlugin plugin) {
		setDynmapApi((DynmapAPI) Bukkit.getServer().getPluginManager().getPlugin("dynmap"));
		if (getDynmapApi() == null) {
			Bukkit.getServer().getPluginManager().disablePlugin(plugin);
		}
	}

	/**
	 * Maps the version tag to a number by prefix; for example, "v1_16_R3" gives 1.16. A null tag,
	 * or any tag not listed here, gives 0.
	 */
	public double getVersionNumber() {
		String version = getServerVersion();
		if (version == null) {
			return 0;
		}
		if (version.startsWith("v1_7")) {
			return 1.7;
		}
		if (version.startsWith("v1_8")) {
			return 1.8;
		}
		if (version.startsWith("v1_9")) {
			return 1.9;
		}
		if (version.startsWith("v1_10")) {
			return 1.1;
		}
		if (version.startsWith("v1_11")) {
			return 1.11;
		}
		if (version.startsWith("v1_12")) {
			return 1.12;
		}
		if (version.startsWith("v1_13")) {
			return 1.13;
		}
		if (version.startsWith("v1_14")) {
			return 1.14;
		}
		if (version.startsWith("v1_15")) {
			return 1.15;
		}
		if (version.startsWith("v1_16")) {
			return 1.16;
		}
		if (version.startsWith("v1_17")) {
			return 1.17;
		}
		return 0;
	}

	/**
	 * Returns true only when Vault is installed, an Economy registration exists in the services
	 * manager and its provider is not null. As a side effect, it stores that provider in economy.
	 */
	private boolean setupVault() {
		if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			return false;
		}
		setEconomy(rsp.getProvider());
		return getEconomy() != null;
	}

	/**
	 * Returns the instance stored by setCore, which is null until onEnable has run.
	 */
	public static Lands getCore() {
		return instance;
	}

	public static void setCore(Lands core) {
		instance = core;
	}

	public String getLogPrefix() {
		return logPrefix;
	}

	public void setLogPrefix(String logPrefix) {
		this.logPrefix = logPrefix;
	}

	public boolean isVaultHooked() {
		return vaultHooked;
	}

	public void setVaultHooked(boolean vaultHooked) {
		this.vaultHooked = vaultHooked;
	}

	public boolean isUClansHooked() {
		return uClansHooked;
	}

	public void setUClansHooked(boolean uClansHooked) {
		this.uClansHooked = uClansHooked;
	}

	public boolean isPlaceholderHooked() {
		return placeholderHooked;
	}

	public void setPlaceholderHooked(boolean placeholderHooked) {
		this.placeholderHooked = placeholderHooked;
	}

	public Economy getEconomy() {
		return economy;
	}

	public void setEconomy(Economy economy) {
		this.economy = economy;
	}

	public String getClanName() {
		return clanName;
	}

	public void setClanName(String clanName) {
		this.clanName = clanName;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public boolean isPaperHooked() {
		return paperHooked;
	}

	public void setPaperHooked(boolean paperHooked) {
		this.paperHooked = paperHooked;
	}

	public LandsAPI getLandsApi() {
		return landsApi;
	}

	public void setLandsApi(LandsAPI landsApi) {
		this.landsApi = landsApi;
	}

	public BaseDataManager getLandsManager() {
		return landsManager;
	}

	public void setLandsManager(BaseDataManager landsManager) {
		this.landsManager = landsManager;
	}

	public GuiManager getGuiManager() {
		return guiManager;
	}

	public void setGuiManager(GuiManager guiManager) {
		this.guiManager = guiManager;
	}

	public String getGuiKey() {
		return guiKey;
	}

	public void setGuiKey(String guiKey) {
		this.guiKey = guiKey;
	}

	public String getGuiTypeKey() {
		return guiTypeKey;
	}

	public void setGuiTypeKey(String guiTypeKey) {
		this.guiTypeKey = guiTypeKey;
	}

	public String getGuiItemKey() {
		return guiItemKey;
	}

	public void setGuiItemKey(String guiItemKey) {
		this.guiItemKey = guiItemKey;
	}

	public String getGuiExtraKey() {
		return guiExtraKey;
	}

	public void setGuiExtraKey(String guiExtraKey) {
		this.guiExtraKey = guiExtraKey;
	}

	public String getGuiIdKey() {
		return guiIdKey;
	}

	public void setGuiIdKey(String guiIdKey) {
		this.guiIdKey = guiIdKey;
	}

	public DatabaseManager getDatabaseManager() {
		return databaseManager;
	}

	public void setDatabaseManager(DatabaseManager databaseManager) {
		this.databaseManager = databaseManager;
	}

	public GuiAPI getGuiApi() {
		return guiApi;
	}

	public void setGuiApi(GuiAPI guiApi) {
		this.guiApi = guiApi;
	}

	public boolean isVanishHooked() {
		return vanishHooked;
	}

	public void setVanishHooked(boolean vanishHooked) {
		this.vanishHooked = vanishHooked;
	}

	public String getPluginVersion() {
		return pluginVersion;
	}

	public void setPluginVersion(String pluginVersion) {
		this.pluginVersion = pluginVersion;
	}

	public WorldGuardFlags getWorldGuardHook() {
		return worldGuardHook;
	}

	public void setWorldGuardHook(WorldGuardFlags worldGuardHook) {
		this.worldGuardHook = worldGuardHook;
	}

	public boolean isWorldGuardHooked() {
		return worldGuardHooked;
	}

	public void setWorldGuardHooked(boolean worldGuardHooked) {
		this.worldGuardHooked = worldGuardHooked;
	}

	public boolean isDynmapHooked() {
		return dynmapHooked;
	}

	public void setDynmapHooked(boolean dynmapHooked) {
		this.dynmapHooked = dynmapHooked;
	}

	public DynAPI getDynApi() {
		return dynApi;
	}

	public void setDynApi(DynAPI dynApi) {
		this.dynApi = dynApi;
	}

	public DynmapAPI getDynmapApi() {
		return dynmapApi;
	}

	public void setDynmapApi(DynmapAPI dynmapApi) {
		this.dynmapApi = dynmapApi;
	}

	public String getRequiredClansVersion() {
		return requiredClansVersion;
	}

	public void setRequiredClansVersion(String requiredClansVersion) {
		this.requiredClansVersion = requiredClansVersion;
	}

}
