// Stand-in for the host (Minecraft): a player, with their connection.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(); // connection

    public ServerPlayer(ServerLevel level, String name) { super(level, name); }
}
