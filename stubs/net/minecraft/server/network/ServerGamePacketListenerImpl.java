// Stand-in for the host (Minecraft): a connection; it keeps each packet.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

public class ServerGamePacketListenerImpl {
    public final List<Object> received = new ArrayList<>();

    public void m_141995_(Object packet) { received.add(packet); } // send
}
