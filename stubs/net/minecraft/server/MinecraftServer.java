// Stand-in for the host (Minecraft): a server with one level.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public class MinecraftServer {
    public Difficulty difficulty = Difficulty.EASY;
    public final ServerLevel overworld = new ServerLevel(this);

    public PlayerList m_6846_() { return new PlayerList(this); } // getPlayerList

    public void m_129827_(Difficulty difficulty, boolean forced) { this.difficulty = difficulty; } // setDifficulty

    /** One tick: the day time goes on, then the world tick's start, the effects' countdown, the tick's end. */
    public void tick() {
        overworld.dayTime++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, overworld));
        overworld.m_6907_().forEach(LivingEntity::tickEffects);
        MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, overworld));
    }
}
