// Stand-in for the host (Minecraft).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.TextComponent;

public record ClientboundSetSubtitleTextPacket(TextComponent text) {}
