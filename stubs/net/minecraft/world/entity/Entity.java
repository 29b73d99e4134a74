// Stand-in for the host (Minecraft).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.level.Level;

public class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final TextComponent name;
    public Level f_19853_; // level

    public Entity(Level level, String name) {
        f_19853_ = level;
        this.name = new TextComponent(name);
    }

    public UUID m_142081_() { return uuid; } // getUUID

    /**
     * Returns the constructor's name; Minecraft takes it from a custom name or the entity type.
     */
    public TextComponent m_7755_() { return name; } // getName
}
