/*
 * A PlaceholderAPI expansion that answers each request from AuthenticationService state and
 * configuration values. onPlaceholderRequest returns an empty string when there is no player or no
 * stored data, a string for each recognised identifier, and null for anything else.
 */
package com.talmedor.hook;

import com.talmedor.TalmeDorPlugin;
import com.talmedor.model.PlayerData;
import com.talmedor.service.AuthenticationService;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Serves the "talmedor" placeholder identifiers from the player's stored authentication data.
 */
public class TalmeDorExpansion extends PlaceholderExpansion {

    private final TalmeDorPlugin plugin;
    private final AuthenticationService authService;

    public TalmeDorExpansion(TalmeDorPlugin plugin, AuthenticationService authService) {
        this.plugin = plugin;
        this.authService = authService;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "talmedor";
    }

    @Override
    public @NotNull String getAuthor() {
        return "PluginDevs";
    }

    @Override
    public @NotNull String getVersion() {
        // Reports the plugin's own version from its descriptor.
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Staying registered across reloads means this expansion does not need to register itself
        // again.
        return true; // keep registered across PlaceholderAPI reloads
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String identifier) {
        // A missing player or missing PlayerData yields an empty string rather than null, so the
        // placeholder renders blank instead of staying unreplaced.
        if (player == null) {
            return "";
        }

        PlayerData data = authService.getPlayerData(player.getUniqueId());
        if (data == null) {
            return "";
        }

        switch (identifier.toLowerCase()) {
            case "authenticated":
                return authService.isAuthenticated(player.getUniqueId()) ? "true" : "false";
            case "state":
                return data.getAuthState().name();
            case "theme":
                // Reports the configured theme name, not the "white" fallback that ThemeService
                // may actually use.
                return plugin.getConfigurationService().getDefaultTheme();
            case "attempts":
                return String.valueOf(data.getFailedAttempts());
            case "attempts_remaining":
                int max = plugin.getConfigurationService().getMaxAttempts();
                // Clamped at zero, so with a maximum of 3 and 5 failed attempts it shows 0 rather
                // than -2.
                return String.valueOf(Math.max(0, max - data.getFailedAttempts()));
            case "pin_length":
                return String.valueOf(plugin.getConfigurationService().getMaxPinLength());
            case "last_login":
                // The raw value is converted with String.valueOf and not formatted.
                return String.valueOf(data.getLastAuthentication());
            case "lockout":
                return authService.isLockedOut(player.getUniqueId()) ? "true" : "false";
            default:
                // Returning null tells PlaceholderAPI the identifier is unknown.
                return null;
        }
    }
}
