package com.talmedor.listener;

import com.talmedor.gui.InventoryScreen;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

/**
 * Hands clicks and closes to the player's registered screen. Only events for the screen's current
 * inventory reach it: PinScreen opens a new inventory on each digit, and the close of the one it
 * replaces must not reset the input.
 */
public class InventoryListener implements Listener {

    private final Map<UUID, InventoryScreen> screens = new ConcurrentHashMap<>();

    public void registerScreen(UUID uuid, InventoryScreen screen) {
        screens.put(uuid, screen);
    }

    public InventoryScreen getScreen(UUID uuid) {
        return screens.get(uuid);
    }

    public void unregisterScreen(UUID uuid) {
        screens.remove(uuid);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        InventoryScreen screen = screens.get(event.getWhoClicked().getUniqueId());
        if (screen != null && event.getInventory().equals(screen.getInventory())) {
            screen.handleClick(event);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        InventoryScreen screen = screens.get(event.getPlayer().getUniqueId());
        if (screen != null && event.getInventory().equals(screen.getInventory())) {
            screen.handleClose(event);
        }
    }
}
