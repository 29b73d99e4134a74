// Stand-in for the host (Minecraft).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class Level {
    /**
     * A plain field here; Minecraft keeps day time in the level data.
     */
    public long dayTime;
    public final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public long m_46468_() { return dayTime; } // getDayTime

    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); } // getBlockEntity, or null
}
