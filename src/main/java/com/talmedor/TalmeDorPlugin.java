/*
 * Starts the plugin. onEnable builds each service in dependency order, keeps them in fields,
 * registers the listeners, the "/talmedor" command and an optional PlaceholderAPI hook, then
 * prints a startup banner to the console. The logger service comes first because
 * ConfigurationService.loadConfig casts the plugin and uses its logger service. Themes are built
 * on the loaded configuration. The database is initialized before the SQL repositories are built
 * on it, and those repositories feed AuthenticationService, which in turn backs the restriction
 * service and the listeners. onDisable cancels scheduled tasks and then closes the database. The
 * getters hand shared services to code that receives the plugin, such as ReloadCommand and
 * PinScreen.
 */
package com.talmedor;

import com.talmedor.command.CommandManager;
import com.talmedor.command.impl.ReloadCommand;
import com.talmedor.config.ConfigurationService;
import com.talmedor.database.DatabaseService;
import com.talmedor.gui.theme.ThemeService;
import com.talmedor.hook.TalmeDorExpansion;
import com.talmedor.listener.InventoryListener;
import com.talmedor.listener.PlayerChatCommandListener;
import com.talmedor.listener.PlayerConnectionListener;
import com.talmedor.listener.PlayerInteractionListener;
import com.talmedor.listener.PlayerMovementListener;
import com.talmedor.log.LoggerService;
import com.talmedor.repository.PlayerRepository;
import com.talmedor.repository.SQLPlayerRepository;
import com.talmedor.repository.SQLSessionRepository;
import com.talmedor.repository.SessionRepository;
import com.talmedor.scheduler.BukkitSchedulerService;
import com.talmedor.scheduler.SchedulerService;
import com.talmedor.security.SecurityService;
import com.talmedor.service.AuthenticationService;
import com.talmedor.service.RestrictionService;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class TalmeDorPlugin extends JavaPlugin {

    /**
     * Each field stays null until onEnable assigns it. An exception partway through enabling can
     * leave the later ones unset, which is why onDisable null-checks the two it uses.
     */
    private SchedulerService schedulerService;
    private ConfigurationService configurationService;
    private ThemeService themeService;
    private SecurityService securityService;
    private DatabaseService databaseService;
    private PlayerRepository playerRepository;
    private SessionRepository sessionRepository;
    private InventoryListener inventoryListener;
    private AuthenticationService authenticationService;
    private RestrictionService restrictionService;
    private CommandManager commandManager;
    private LoggerService loggerService;

    @Override
    public void onEnable() {
        // Marks the start of the enable sequence whose duration the banner reports.
        long startTime = System.currentTimeMillis();
        
        // Must exist before loadConfig runs, since loadConfig calls
        // getLoggerService().setDebugEnabled on this plugin and would fail on a null logger
        // service.
        this.loggerService = new LoggerService(this);

        this.schedulerService = new BukkitSchedulerService(this);
        this.securityService = new SecurityService();
        
        this.configurationService = new ConfigurationService(this);
        // Loaded before the theme service, which is constructed with this configuration service
        // and loads right after.
        this.configurationService.loadConfig();
        this.themeService = new ThemeService(this, configurationService);
        this.themeService.loadThemes();
        
        this.databaseService = new DatabaseService(this);
        // Initialized before the two SQL repositories below are built on this database service.
        this.databaseService.initialize();

        // Both repositories share the same database and scheduler services.
        this.playerRepository = new SQLPlayerRepository(this.databaseService, this.schedulerService);
        this.sessionRepository = new SQLSessionRepository(this.databaseService, this.schedulerService);
        
        this.authenticationService = new AuthenticationService(
            this, this.playerRepository, this.sessionRepository, 
            this.securityService, this.configurationService, this.schedulerService
        );
        
        // Register Listeners
        getServer().getPluginManager().registerEvents(new PlayerConnectionListener(authenticationService), this);

        // Kept in a field so that getInventoryListener returns this same registered instance.
        this.inventoryListener = new InventoryListener();
        getServer().getPluginManager().registerEvents(inventoryListener, this);
        // Built after AuthenticationService because it depends on it. The movement, interaction
        // and chat-command listeners all delegate to this one instance.
        this.restrictionService = new RestrictionService(this, authenticationService, configurationService);
        getServer().getPluginManager().registerEvents(new PlayerMovementListener(restrictionService), this);
        getServer().getPluginManager().registerEvents(new PlayerInteractionListener(restrictionService), this);
        getServer().getPluginManager().registerEvents(new PlayerChatCommandListener(restrictionService), this);
        
        // Register Command Framework
        this.commandManager = new CommandManager(this);
        // Reload is the only subcommand registered here.
        this.commandManager.register(new ReloadCommand(this));
        
        // getCommand returns null unless "talmedor" is declared in the plugin descriptor, and in that
        // case this line throws.
        getCommand("talmedor").setExecutor(commandManager);
        // The same manager that executes the command also answers tab completion for it.
        getCommand("talmedor").setTabCompleter(commandManager);

        // Register PlaceholderAPI
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new TalmeDorExpansion(this, authenticationService).register();
            getLogger().info("Hooked into PlaceholderAPI.");
        }
        
        // Startup Banner
        long diff = System.currentTimeMillis() - startTime;
        // -1 marks an unknown count, and the banner prints "Unknown" for any negative value.
        int users = -1;
        try {
            // A synchronous query during enable. Any exception only logs a warning and leaves the
            // count at -1.
            users = playerRepository.getRegisteredUserCountSync();
        } catch (Exception e) {
            getLogger().warning("Failed to fetch registered user count.");
        }
        
        // Read from the freshly loaded config. With no setting present this is "white".
        String theme = configurationService.getDefaultTheme(); 

        ConsoleCommandSender console = Bukkit.getConsoleSender();
        // Legacy section-sign colour code, prefixed to every banner line.
        String lime = "§a";
        
        console.sendMessage(lime + "       _             ____  _");
        console.sendMessage(lime + "      / \\   _ __    |  _ \\(_) _ __");
        console.sendMessage(lime + "     / _ \\ | '__|   | |_) | || '_ \\");
        console.sendMessage(lime + "    / ___ \\| |      |  __/| || | | |");
        console.sendMessage(lime + "   /_/   \\_\\_|      |_|   |_||_| |_|");
        console.sendMessage("");
        console.sendMessage(lime + "  By: example_author");
        console.sendMessage(lime + "  Active Theme: " + theme);
        console.sendMessage(lime + "  Registered Users: " + (users >= 0 ? users : "Unknown"));
        console.sendMessage(lime + "  Version: " + getDescription().getVersion());
        // diff was taken before the user-count query, so the reported time excludes that query.
        console.sendMessage(lime + "  Started in " + diff + "ms");
        console.sendMessage("");
        
        getLogger().info("TalmeDor Initialization Complete.");
    }

    @Override
    public void onDisable() {
        getLogger().info("TalmeDor is disabling...");
        // These null checks let disable run after an enable that failed partway.
        if (schedulerService != null) {
            // Scheduled tasks are cancelled before the database is closed.
            schedulerService.cancelAllTasks();
        }
        if (databaseService != null) {
            databaseService.close();
        }
    }

    /**
     * This and the getters below return the instances created in onEnable; each is null until
     * enable reaches it.
     */
    public ConfigurationService getConfigurationService() {
        return configurationService;
    }

    public ThemeService getThemeService() {
        return themeService;
    }

    public InventoryListener getInventoryListener() {
        return inventoryListener;
    }

    public LoggerService getLoggerService() {
        return loggerService;
    }
}
