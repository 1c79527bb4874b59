/*
 * Loads settings and message templates from the plugin configuration into fields and a map. It
 * also renders messages as MiniMessage components with a prefix and with placeholder text
 * substituted. loadConfig must run before the getters return real values, and each call replaces
 * every cached value. The hidden PIN character and the reopen delay are the exceptions: they read
 * the current config object on every call.
 */
package com.talmedor.config;

import com.talmedor.TalmeDorPlugin;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public class ConfigurationService {

    private final Plugin plugin;

    /**
     * Maps a message key to its raw MiniMessage template. loadConfig fills it from the direct
     * children of the "messages" section.
     */
    private final Map<String, String> messages = new HashMap<>();

    // Settings
    private String defaultTheme;
    /**
     * These hold zero, false or null until loadConfig runs. After that, each takes its default
     * when its key is absent.
     */
    private int maxAttempts;
    private int authTimeout;
    private boolean rememberSession;
    private boolean rememberByIp;
    private int expirationHours;
    private int minPinLength;
    private int maxPinLength;

    public ConfigurationService(Plugin plugin) {
        this.plugin = plugin;
    }

    public void loadConfig() {
        // saveDefaultConfig writes the bundled default only when no file exists yet. reloadConfig
        // then re-reads the file, so a reload picks up edits made on disk.
        plugin.saveDefaultConfig();
        plugin.reloadConfig(); // Safely reloads file from disk
        // The casts below assume the plugin is a TalmeDorPlugin whose logger service already exists.
        FileConfiguration config = plugin.getConfig();

        // Logger Initialization
        boolean debug = config.getBoolean("logging.debug", false);
        ((TalmeDorPlugin) this.plugin).getLoggerService().setDebugEnabled(debug);

        // Config version check
        int version = config.getInt("config-version", 1);
        // A missing key reads as 1, so only an explicit value below 1 logs this warning. Nothing
        // is migrated.
        if (version < 1) {
            plugin.getLogger().warning("Outdated config detected. (Future implementation: run migrations)");
        }

        // Load Settings
        defaultTheme = config.getString("settings.theme", "white");
        maxAttempts = config.getInt("settings.max-attempts", 3);
        authTimeout = config.getInt("settings.auth-timeout", 30);
        minPinLength = config.getInt("settings.pin-length.min", 4);
        maxPinLength = config.getInt("settings.pin-length.max", 6);
        rememberSession = config.getBoolean("session.remember-session", true);
        rememberByIp = config.getBoolean("session.remember-by-ip", true);
        expirationHours = config.getInt("session.expiration-hours", 24);

        // Load Messages
        messages.clear();
        // The map was cleared first, so keys removed from the file disappear on reload. Without a
        // messages section, every lookup falls back to the defaults in getMessage.
        if (config.isConfigurationSection("messages")) {
            for (String key : config.getConfigurationSection("messages").getKeys(false)) {
                messages.put(key, config.getString("messages." + key));
            }
        }

        ((TalmeDorPlugin) this.plugin).getLoggerService().debug("Configuration loaded successfully.");
    }

    /**
     * Joins the prefix and the template, replaces each placeholder key as literal text, then
     * parses the result as MiniMessage. Example: template "Wrong PIN, %left% left" with {"%left%":
     * "2"} renders as the prefix followed by "Wrong PIN, 2 left". Replacement happens before
     * parsing, so tags inside placeholder values are parsed as formatting. An unknown key renders
     * a red "Missing message" line instead of throwing.
     */
    public Component getMessage(String key, Map<String, String> placeholders) {
        String prefix = messages.getOrDefault("prefix", "<gray>[<gold>TalmeDor</gold>]</gray> ");
        String msg = messages.getOrDefault(key, "<red>Missing message: " + key + "</red>");

        // Asking for the prefix message itself returns it without a second prefix in front.
        if (key.equals("prefix")) {
            prefix = "";
        }

        String fullMsg = prefix + msg;

        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                // Uses plain String.replace in the map's iteration order, so the prefix text is
                // also subject to replacement.
                fullMsg = fullMsg.replace(entry.getKey(), entry.getValue());
            }
        }

        return MiniMessage.miniMessage().deserialize(fullMsg);
    }

    public Component getMessage(String key) {
        return getMessage(key, null);
    }

    public String getDefaultTheme() {
        return defaultTheme;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public int getAuthTimeout() {
        return authTimeout;
    }

    public boolean isRememberSession() {
        return rememberSession;
    }

    public boolean isRememberByIp() {
        return rememberByIp;
    }

    public int getExpirationHours() {
        return expirationHours;
    }

    public int getMinPinLength() {
        return minPinLength;
    }

    public int getMaxPinLength() {
        return maxPinLength;
    }

    /**
     * Unlike the cached settings, this and the reopen delay read the plugin's current config
     * object on each call.
     */
    public String getHiddenPinChar() {
        return plugin.getConfig().getString("settings.hidden-pin-char", "●");
    }

    public long getInventoryReopenDelay() {
        return plugin.getConfig().getLong("settings.inventory-reopen-delay", 2L);
    }
}
