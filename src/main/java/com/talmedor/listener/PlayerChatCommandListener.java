/*
 * Cancels chat messages and commands whenever RestrictionService refuses them for the player. The
 * command check gets the whole typed message, leading slash included, so the service decides by
 * the command text.
 */
package com.talmedor.listener;

import com.talmedor.service.RestrictionService;

import io.papermc.paper.event.player.AsyncChatEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class PlayerChatCommandListener implements Listener {

    private final RestrictionService restrictionService;

    public PlayerChatCommandListener(RestrictionService restrictionService) {
        this.restrictionService = restrictionService;
    }

    @EventHandler
    public void onChat(AsyncChatEvent event) {
        // AsyncChatEvent can fire off the main thread, so canChat may run on an async thread.
        if (!restrictionService.canChat(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        if (!restrictionService.canExecuteCommand(event.getPlayer(), event.getMessage())) {
            event.setCancelled(true);
        }
    }
}
