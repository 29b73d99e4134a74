// Stand-in for the host (Forge).
package net.minecraftforge.event.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    /** A player breaks the block; posted before it is removed. */
    public static class BreakEvent extends BlockEvent {
        private final Level world;
        private final BlockPos pos;
        private final Player player;

        /**
         * Unlike Forge's BreakEvent, this stub keeps no block state or experience to drop.
         */
        public BreakEvent(Level world, BlockPos pos, Player player) {
            this.world = world;
            this.pos = pos;
            this.player = player;
        }

        public Level getWorld() { return world; }

        public BlockPos getPos() { return pos; }

        public Player getPlayer() { return player; }
    }
}
