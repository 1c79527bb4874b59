/*
 * Forwards each player join and quit to AuthenticationService unchanged. The listener keeps no
 * state of its own, so all join and quit handling lives in handlePlayerJoin and handlePlayerQuit.
 */
package com.talmedor.listener;

import com.talmedor.service.AuthenticationService;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerConnectionListener implements Listener {

    private final AuthenticationService authService;

    public PlayerConnectionListener(AuthenticationService authService) {
        this.authService = authService;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        authService.handlePlayerJoin(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        authService.handlePlayerQuit(event.getPlayer());
    }
}
