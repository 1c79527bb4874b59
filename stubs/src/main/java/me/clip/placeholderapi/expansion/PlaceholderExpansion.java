// Stand-in for PlaceholderAPI: the base of a plugin's placeholder expansion.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public abstract class PlaceholderExpansion {

    public abstract @NotNull String getIdentifier();

    public abstract @NotNull String getAuthor();

    public abstract @NotNull String getVersion();

    public boolean persist() {
        return false;
    }

    public String onPlaceholderRequest(Player player, @NotNull String params) {
        return null;
    }

    /**
     * Registers unconditionally here, whereas the real class first checks canRegister and may
     * return false.
     */
    public boolean register() {
        return PlaceholderAPI.registerExpansion(this);
    }
}
