/*
 * A Bukkit event carrying the player who passed PIN authentication and a flag for whether the
 * success came from a remembered session. The static handler list follows Bukkit's getHandlerList
 * pattern.
 */
package com.talmedor.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerAuthenticationSuccessEvent extends Event {

    /**
     * One list is shared by every instance; Bukkit finds it through the static getHandlerList.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private final boolean wasRemembered;

    public PlayerAuthenticationSuccessEvent(Player player, boolean wasRemembered) {
        this.player = player;
        this.wasRemembered = wasRemembered;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean wasRemembered() {
        return wasRemembered;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
