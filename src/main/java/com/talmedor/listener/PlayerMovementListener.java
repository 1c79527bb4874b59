/*
 * Cancels movement, turning and teleports that RestrictionService refuses. Each move event is
 * split into either a change of position or a pure turn, so the service can freeze a player in
 * place while deciding separately whether they may still look around.
 */
package com.talmedor.listener;

import com.talmedor.service.RestrictionService;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class PlayerMovementListener implements Listener {

    private final RestrictionService restrictionService;

    public PlayerMovementListener(RestrictionService restrictionService) {
        this.restrictionService = restrictionService;
    }

    /**
     * A move that changes position is checked as movement; one that only turns, as rotation.
     */
    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();
        // The doubles are compared exactly, so any shift in x, y or z counts as movement. A move
        // with equal coordinates that only changes yaw or pitch goes to canRotate.
        boolean changesPosition = from.getX() != to.getX() || from.getY() != to.getY() || from.getZ() != to.getZ();
        boolean allowed = changesPosition
                ? restrictionService.canMove(event.getPlayer())
                : restrictionService.canRotate(event.getPlayer());
        if (!allowed) {
            // A cancelled move sends the player back to the from location.
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onTeleport(PlayerTeleportEvent event) {
        if (!restrictionService.canTeleport(event.getPlayer())) {
            event.setCancelled(true);
        }
    }
}
