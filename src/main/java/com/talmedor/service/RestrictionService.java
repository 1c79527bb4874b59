/*
 * Decides, for each kind of player action, whether a player may perform it, based on the player's
 * state in AuthenticationService. Every block flag is a constant true, so each check reduces to
 * whether the player is still restricted. Commands are the exception: restricted players may still
 * run the whitelisted base commands.
 */
package com.talmedor.service;

import com.talmedor.auth.AuthState;
import com.talmedor.config.ConfigurationService;
import com.talmedor.model.PlayerData;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class RestrictionService {

    private final AuthenticationService authService;
    private final ConfigurationService configService;

    /**
     * Each can method checks its flag first. Setting a flag to false would allow that action
     * regardless of authentication.
     */
    private final boolean blockMovement = true;
    private final boolean blockRotation = true;
    private final boolean blockChat = true;
    private final boolean blockCommands = true;
    private final boolean blockInventory = true;
    private final boolean blockBlockBreak = true;
    private final boolean blockBlockPlace = true;
    private final boolean blockInteract = true;
    private final boolean blockCombat = true;
    private final boolean blockTeleport = true;
    private final boolean blockItemUsage = true;

    /**
     * Entries include the leading slash and are matched against the first word of the command line
     * only.
     */
    private final List<String> commandWhitelist = List.of(
            "/register", "/login", "/talmedor"
    );

    public RestrictionService(Plugin plugin, AuthenticationService authService, ConfigurationService configService) {
        this.authService = authService;
        this.configService = configService;
    }

    /**
     * Every state other than AUTHENTICATED is restricted, including VERIFYING_PIN, CONFIRMING_PIN
     * and LOCKED_OUT.
     */
    public boolean isRestricted(Player player) {
        // Player with talmedor.bypass permission is never restricted
        if (player.hasPermission("talmedor.bypass")) {
            return false;
        }

        PlayerData data = authService.getPlayerData(player.getUniqueId());
        if (data == null) {
            return true; // Not loaded yet or never created: enforce until authenticated
        }

        return data.getAuthState() != AuthState.AUTHENTICATED;
    }

    public boolean canMove(Player player) {
        if (!blockMovement) return true;
        return !isRestricted(player);
    }

    public boolean canRotate(Player player) {
        if (!blockRotation) return true;
        return !isRestricted(player);
    }

    public boolean canChat(Player player) {
        if (!blockChat) return true;
        return !isRestricted(player);
    }

    public boolean canExecuteCommand(Player player, String commandLine) {
        if (!blockCommands) return true;
        if (!isRestricted(player)) return true;

        // The line is split on single spaces. For example, "/LOGIN 1234" gives "/login", which
        // matches, while "/login:x" or a line without the slash does not match.
        String baseCommand = commandLine.split(" ")[0].toLowerCase();
        for (String whitelisted : commandWhitelist) {
            if (baseCommand.equalsIgnoreCase(whitelisted)) {
                return true;
            }
        }
        return false;
    }

    public boolean canUseInventory(Player player) {
        if (!blockInventory) return true;
        return !isRestricted(player);
    }

    public boolean canBreakBlocks(Player player) {
        if (!blockBlockBreak) return true;
        return !isRestricted(player);
    }

    public boolean canPlaceBlocks(Player player) {
        if (!blockBlockPlace) return true;
        return !isRestricted(player);
    }

    public boolean canInteract(Player player) {
        if (!blockInteract) return true;
        return !isRestricted(player);
    }

    public boolean canEngageCombat(Player player) {
        if (!blockCombat) return true;
        return !isRestricted(player);
    }

    public boolean canTeleport(Player player) {
        if (!blockTeleport) return true;
        return !isRestricted(player);
    }

    public boolean canUseItems(Player player) {
        if (!blockItemUsage) return true;
        return !isRestricted(player);
    }
}
