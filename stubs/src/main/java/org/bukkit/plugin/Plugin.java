// Stand-in for the Paper API: a loaded plugin.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Declares only a few of Paper's Plugin methods.
 */
public interface Plugin {

    Server getServer();

    Logger getLogger();

    PluginDescriptionFile getDescription();

    String getName();

    File getDataFolder();

    FileConfiguration getConfig();

    void saveDefaultConfig();

    void reloadConfig();

    void saveResource(String resourcePath, boolean replace);

    void onEnable();

    void onDisable();
}
