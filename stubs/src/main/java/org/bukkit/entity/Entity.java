// Stand-in for the Paper API: something in the world with a name, an id and a place.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class Entity {

    private final String name;
    private final UUID uniqueId;
    private Location location;

    public Entity(String name, UUID uniqueId, Location location) {
        this.name = name;
        this.uniqueId = uniqueId;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    @Override
    public String toString() {
        return name;
    }
}
