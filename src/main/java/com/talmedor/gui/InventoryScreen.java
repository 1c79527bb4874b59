/*
 * Contract for an inventory GUI. It opens and closes for a player, fills slots with buttons,
 * redraws, and handles the click and close events for its inventory.
 */
package com.talmedor.gui;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public interface InventoryScreen {
    
    void open(Player player);
    
    void close(Player player);
    
    void updateSlot(int slot, InventoryButton button);
    
    void render();
    
    void handleClick(InventoryClickEvent event);
    
    void handleClose(InventoryCloseEvent event);
    
    Inventory getInventory();
}
