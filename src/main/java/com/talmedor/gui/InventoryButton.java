package com.talmedor.gui;

import java.util.function.Consumer;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * An item in a screen slot and what a click on it does.
 */
public class InventoryButton {

    private final ItemStack item;
    private final Consumer<InventoryClickEvent> action;

    public InventoryButton(ItemStack item, Consumer<InventoryClickEvent> action) {
        this.item = item;
        this.action = action;
    }

    public ItemStack getItem() {
        return item;
    }

    public void click(InventoryClickEvent event) {
        action.accept(event);
    }
}
