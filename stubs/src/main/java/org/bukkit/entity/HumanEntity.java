// Stand-in for the Paper API: an entity that can have an inventory open.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class HumanEntity extends Entity {

    private Inventory openInventory;

    public HumanEntity(String name, UUID uniqueId, Location location) {
        super(name, uniqueId, location);
    }

    /** The inventory shown now, or null: what the stand-in's click line clicks in. */
    public Inventory getOpenTopInventory() {
        return openInventory;
    }

    /** Closes the inventory shown now first, as a server does, then shows and prints this one. */
    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
        Bukkit.getServer().print("[" + getName() + "] inventory " + inventory);
    }

    public void closeInventory() {
        Inventory closed = openInventory;
        if (closed != null) {
            openInventory = null;
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
        }
    }
}
