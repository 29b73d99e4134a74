// Stand-in for the host (Minecraft): the players of every level.
package net.minecraft.server.players;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public record PlayerList(MinecraftServer server) {
    public List<ServerPlayer> m_11314_() { return server.overworld.m_6907_(); } // getPlayers
}
