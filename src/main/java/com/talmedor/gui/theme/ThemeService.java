/*
 * Reads themes.yml from the plugin data folder into a name-to-Theme map and serves the theme the
 * configuration selects. loadThemes must run before any lookup. It clears the map and head cache,
 * writes out the bundled file if none exists, and builds each child of the "themes" section
 * through parseTheme. parseTheme's helpers merge one level of "extends" inheritance on top of
 * built-in defaults. getActiveTheme re-reads the configured name on every call, so a changed
 * default theme name takes effect at once, but edits to themes.yml only appear after loadThemes
 * runs again.
 */
package com.talmedor.gui.theme;

import com.talmedor.TalmeDorPlugin;
import com.talmedor.config.ConfigurationService;
import com.talmedor.log.LoggerService;
import com.talmedor.util.HeadCacheUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class ThemeService {

    private final Plugin plugin;
    private final ConfigurationService configService;
    /**
     * Keyed by the section name under "themes"; emptied and refilled on each loadThemes call
     * rather than merged.
     */
    private final Map<String, Theme> themes = new HashMap<>();

    public ThemeService(Plugin plugin, ConfigurationService configService) {
        this.plugin = plugin;
        this.configService = configService;
    }

    public void loadThemes() {
        // Clearing first drops themes removed from the file since the last load, and the head
        // cache is reset in the same step so a reload starts empty.
        themes.clear();
        HeadCacheUtil.clearCache();

        File file = new File(plugin.getDataFolder(), "themes.yml");
        if (!file.exists()) {
            // The false argument keeps an existing file from being overwritten; this only runs
            // when the file is missing.
            plugin.saveResource("themes.yml", false);
        }

        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection themesSection = config.getConfigurationSection("themes");
        
        // With no "themes" section nothing is loaded, and the fallback warning below is logged.
        if (themesSection != null) {
            for (String key : themesSection.getKeys(false)) {
                // Each theme is parsed in its own try, so one malformed entry is logged and
                // skipped while the rest still load.
                try {
                    Theme theme = parseTheme(themesSection, key);
                    // parseTheme returns null when the key is a plain value rather than a section;
                    // such entries are skipped without a log line.
                    if (theme != null) {
                        themes.put(key, theme);
                    }
                } catch (Exception e) {
                    plugin.getLogger().log(Level.SEVERE, "Failed to load theme: " + key, e);
                }
            }
        }
        
        String activeKey = configService.getDefaultTheme();
        // Requires the plugin passed to the constructor to be a TalmeDorPlugin. Any other Plugin
        // throws ClassCastException here.
        LoggerService logger = ((TalmeDorPlugin) plugin).getLoggerService();
        
        logger.debug("Configured default theme: " + activeKey);
        
        // activeKey is only used for logging here; the switch to "white" is not stored, and
        // getActiveTheme repeats its own lookup.
        if (!themes.containsKey(activeKey)) {
            logger.warn("Active theme '" + activeKey + "' not found! Falling back to 'white'.");
            activeKey = "white";
        }
        
        logger.debug("Loaded theme: " + activeKey);
        logger.debug("Successfully loaded " + themes.size() + " themes.");
    }

    /**
     * Builds one Theme named key. Any field missing from both the theme and its parent takes the
     * helper's hard-coded default, so a theme with no inventory-size and no parent gets 54.
     */
    private Theme parseTheme(ConfigurationSection root, String key) {
        ConfigurationSection section = root.getConfigurationSection(key);
        if (section == null) return null;

        // Handle inheritance
        String parentKey = section.getString("extends");
        ConfigurationSection parentSection = null;
        // Only one level is followed, because the parent's own extends is never read. An extends
        // naming an absent key leaves parentSection null, so defaults apply directly.
        if (parentKey != null && root.contains(parentKey)) {
            parentSection = root.getConfigurationSection(parentKey);
        }

        String inventoryTitle = getStringWithInheritance(section, parentSection, "inventory-title", "<dark_gray>Enter your PIN...</dark_gray>");
        String createPinTitle = getStringWithInheritance(section, parentSection, "create-pin-title", "<dark_gray>Create a PIN...</dark_gray>");
        String confirmPinTitle = getStringWithInheritance(section, parentSection, "confirm-pin-title", "<dark_gray>Confirm your PIN...</dark_gray>");
        int size = getIntWithInheritance(section, parentSection, "inventory-size", 54);
        
        String digitColor = getStringWithInheritance(section, parentSection, "digit-color", "<white>");
        String successColor = getStringWithInheritance(section, parentSection, "success-color", "<green>");
        String errorColor = getStringWithInheritance(section, parentSection, "error-color", "<red>");
        String hiddenColor = getStringWithInheritance(section, parentSection, "hidden-pin-color", "<gray>");
        String titleColor = getStringWithInheritance(section, parentSection, "title-color", "<white>");
        String enteredPinColor = getStringWithInheritance(section, parentSection, "entered-pin-color", "<green>");
        String placeholderColor = getStringWithInheritance(section, parentSection, "placeholder-color", "<gray>");

        // Maps merge key by key instead of replacing the whole map, so a child defining one sound
        // key still keeps every other sound key of its parent.
        Map<String, String> sounds = getMapWithInheritance(section, parentSection, "sounds");
        Map<String, String> textures = getMapWithInheritance(section, parentSection, "textures");
        Map<String, Integer> layout = getIntMapWithInheritance(section, parentSection, "layout");

        return new Theme(key, inventoryTitle, createPinTitle, confirmPinTitle, size,
                digitColor, successColor, errorColor, hiddenColor, titleColor, enteredPinColor, placeholderColor,
                sounds, textures, layout);
    }

    /**
     * Precedence is child, then parent, then def; contains() is used so an explicit child value
     * wins even when it equals the default.
     */
    private String getStringWithInheritance(ConfigurationSection child, ConfigurationSection parent, String path, String def) {
        if (child.contains(path)) return child.getString(path);
        if (parent != null && parent.contains(path)) return parent.getString(path);
        return def;
    }

    private int getIntWithInheritance(ConfigurationSection child, ConfigurationSection parent, String path, int def) {
        if (child.contains(path)) return child.getInt(path);
        if (parent != null && parent.contains(path)) return parent.getInt(path);
        return def;
    }

    /**
     * Parent entries are written first and child entries second, so on a shared key the child's
     * value overwrites the parent's. If neither side has the path, the result is an empty map,
     * never null.
     */
    private Map<String, String> getMapWithInheritance(ConfigurationSection child, ConfigurationSection parent, String path) {
        Map<String, String> map = new HashMap<>();
        // Load parent values first
        if (parent != null && parent.contains(path)) {
            ConfigurationSection sec = parent.getConfigurationSection(path);
            if (sec != null) {
                for (String k : sec.getKeys(false)) map.put(k, sec.getString(k));
            }
        }
        // Overwrite/Add child values
        if (child.contains(path)) {
            ConfigurationSection sec = child.getConfigurationSection(path);
            if (sec != null) {
                for (String k : sec.getKeys(false)) map.put(k, sec.getString(k));
            }
        }
        return map;
    }

    /**
     * Same merge order as getMapWithInheritance, but values go through getInt so layout slots are
     * stored as Integers.
     */
    private Map<String, Integer> getIntMapWithInheritance(ConfigurationSection child, ConfigurationSection parent, String path) {
        Map<String, Integer> map = new HashMap<>();
        if (parent != null && parent.contains(path)) {
            ConfigurationSection sec = parent.getConfigurationSection(path);
            if (sec != null) {
                for (String k : sec.getKeys(false)) map.put(k, sec.getInt(k));
            }
        }
        if (child.contains(path)) {
            ConfigurationSection sec = child.getConfigurationSection(path);
            if (sec != null) {
                for (String k : sec.getKeys(false)) map.put(k, sec.getInt(k));
            }
        }
        return map;
    }

    /**
     * If the configured name was not loaded, this returns the "white" theme, and null when "white"
     * is missing too.
     */
    public Theme getActiveTheme() {
        String activeKey = configService.getDefaultTheme();
        Theme t = themes.get(activeKey);
        if (t == null) t = themes.get("white"); // Ensure fallback
        return t;
    }

    /**
     * Exact-name lookup with no fallback, so unknown names return null.
     */
    public Theme getTheme(String name) {
        return themes.get(name);
    }
}
