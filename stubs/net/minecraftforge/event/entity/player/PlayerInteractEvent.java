// Stand-in for the host (Forge).
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent extends Event {
    /** A player right-clicks a block. */
    public static class RightClickBlock extends PlayerInteractEvent {
        private final Player player;
        private final BlockPos pos;

        /**
         * Has no hand, face or hit result; Forge's event carries all three.
         */
        public RightClickBlock(Player player, BlockPos pos) {
            this.player = player;
            this.pos = pos;
        }

        public Player getPlayer() { return player; }

        public Level getWorld() { return player.f_19853_; }

        public BlockPos getPos() { return pos; }
    }
}
