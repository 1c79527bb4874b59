/*
 * Cancels block breaking and placing, interactions, attacks, item drops and inventory clicks
 * whenever the matching RestrictionService check refuses the player. Each event type is tied to
 * its own check, so the service can allow some of these actions and block others.
 */
package com.talmedor.listener;

import com.talmedor.service.RestrictionService;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Inventory clicks are cancelled, but the keypad still opens and InventoryListener still hands
 * its clicks to PinScreen.
 */
public class PlayerInteractionListener implements Listener {

    private final RestrictionService restrictionService;

    public PlayerInteractionListener(RestrictionService restrictionService) {
        this.restrictionService = restrictionService;
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Each handler here only ever sets cancelled to true on a refusal and never clears it, so
        // an event that was already cancelled stays cancelled.
        if (!restrictionService.canBreakBlocks(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!restrictionService.canPlaceBlocks(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (!restrictionService.canInteract(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        // Only attacks whose damager is the player entity itself are checked. Damage from any
        // other entity, such as an arrow the player shot, is not examined here.
        if (event.getDamager() instanceof Player player && !restrictionService.canEngageCombat(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        if (!restrictionService.canUseItems(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // The pattern match skips clickers that are not players. Cancelling keeps items from
        // moving, but because the handler is not set to ignore cancelled events, the event still
        // goes on to other listeners.
        if (event.getWhoClicked() instanceof Player player && !restrictionService.canUseInventory(player)) {
            event.setCancelled(true);
        }
    }
}
