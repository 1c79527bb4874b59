// Stand-in for the Paper API: an online player, acted by the stand-in server's console.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerQuitEvent;

public class Player extends HumanEntity implements CommandSender {

    private final InetSocketAddress address;
    private final Set<String> permissions;
    private boolean online = true;

    public Player(String name, UUID uniqueId, Location location, InetSocketAddress address, Set<String> permissions) {
        super(name, uniqueId, location);
        this.address = address;
        this.permissions = permissions;
    }

    private void print(String line) {
        Bukkit.getServer().print("[" + getName() + "] " + line);
    }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean hasPermission(String name) {
        // Only names in the set given when the player was made count; Bukkit also grants ops and
        // permission defaults, which this stub ignores.
        return permissions.contains(name);
    }

    @Override
    public void sendMessage(String message) {
        print("message: " + message);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(plain(message));
    }

    @Override
    public void showTitle(Title title) {
        print("title: " + plain(title.title()) + " | " + plain(title.subtitle()));
    }

    /**
     * The location is ignored and no sound plays; the sound and its numbers are only printed to
     * the console.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        print("sound: " + sound + " " + volume + " " + pitch);
    }

    public void kick(Component reason) {
        print("kicked: " + plain(reason));
        disconnect();
    }

    /** What the server does when the player leaves: the inventory closes, then PlayerQuitEvent. */
    public void disconnect() {
        if (online) {
            closeInventory();
            online = false;
            print("left");
            Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(this));
        }
    }
}
