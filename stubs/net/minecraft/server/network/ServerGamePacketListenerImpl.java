// Stand-in for the host (Minecraft): a connection.
package net.minecraft.server.network;

public class ServerGamePacketListenerImpl {
    public void m_141995_(Object packet) {} // send
}
