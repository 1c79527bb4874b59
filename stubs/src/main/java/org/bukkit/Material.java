// Stand-in for the Paper API: the item types that the plugin creates.
package org.bukkit;

public enum Material {
    PLAYER_HEAD
}
