// Stand-in for the host (Minecraft).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/**
 * Holds only a server and a player list; Minecraft's level also holds chunks and other entities.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server) { this.server = server; }

    public MinecraftServer m_142572_() { return server; } // getServer

    public List<ServerPlayer> m_6907_() { return players; } // players
}
