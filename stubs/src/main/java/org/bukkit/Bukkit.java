// Stand-in for the Paper API: static access to the running server.
package org.bukkit;

import com.destroystokyo.paper.profile.PlayerProfile;

import java.util.UUID;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    /** Called by the stand-in server when it starts. */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Server getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static Logger getLogger() {
        return server.getLogger();
    }

    /**
     * The owner is ignored in this stub, unlike Paper, whose created inventory returns it from
     * getHolder.
     */
    public static Inventory createInventory(InventoryHolder owner, InventoryType type, Component title) {
        return new Inventory(type.getDefaultSize(), title);
    }

    public static PlayerProfile createProfile(UUID uuid) {
        return new PlayerProfile(uuid);
    }
}
