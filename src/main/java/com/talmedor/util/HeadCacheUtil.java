package com.talmedor.util;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Player heads by base64 texture. Each head is built once and handed out as a copy, so callers
 * may change their copy's meta.
 */
public final class HeadCacheUtil {

    private static final Map<String, ItemStack> HEADS = new ConcurrentHashMap<>();

    private HeadCacheUtil() {
    }

    public static ItemStack getHead(String base64Texture) {
        return HEADS.computeIfAbsent(base64Texture, HeadCacheUtil::createHead).clone();
    }

    private static ItemStack createHead(String base64Texture) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        // The same texture always gets the same profile id.
        PlayerProfile profile = Bukkit.createProfile(UUID.nameUUIDFromBytes(base64Texture.getBytes(StandardCharsets.UTF_8)));
        profile.setProperty(new ProfileProperty("textures", base64Texture));
        meta.setPlayerProfile(profile);
        head.setItemMeta(meta);
        return head;
    }

    public static void clearCache() {
        HEADS.clear();
    }
}
