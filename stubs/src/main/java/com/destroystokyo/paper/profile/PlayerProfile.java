// Stand-in for the Paper API: a game profile with named properties such as "textures".
package com.destroystokyo.paper.profile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayerProfile {

    private final UUID id;
    private final Map<String, ProfileProperty> properties = new HashMap<>();

    public PlayerProfile(UUID id) {
        this.id = id;
    }

    public void setProperty(ProfileProperty property) {
        properties.put(property.getName(), property);
    }
}
