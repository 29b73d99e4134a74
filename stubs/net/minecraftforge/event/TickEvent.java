// Stand-in for the host (Forge).
package net.minecraftforge.event;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public class TickEvent extends Event {
    public enum Phase { START, END }

    /**
     * Holds side and phase itself; Forge keeps them, with a type, on TickEvent.
     */
    public static class WorldTickEvent extends TickEvent {
        public final LogicalSide side;
        public final Phase phase;
        public final Level world;

        public WorldTickEvent(LogicalSide side, Phase phase, Level world) {
            this.side = side;
            this.phase = phase;
            this.world = world;
        }
    }
}
