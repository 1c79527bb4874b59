// Stand-in for the Paper API: the sounds that the bundled themes name.
package org.bukkit;

public enum Sound {
    BLOCK_CHEST_OPEN,
    BLOCK_CHEST_CLOSE,
    BLOCK_NOTE_BLOCK_PLING,
    UI_BUTTON_CLICK,
    ENTITY_VILLAGER_NO,
    ENTITY_PLAYER_LEVELUP
}
