// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk: 24 sections (y -64..319) and block entities.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    private final ChunkPos pos;
    /**
     * Always 24 sections here, whereas Minecraft sizes them from the level's height.
     */
    private final LevelChunkSection[] sections = new LevelChunkSection[24];
    public final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(ChunkPos pos) {
        this.pos = pos;
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public ChunkPos m_7697_() { return pos; }
    public int m_151559_() { return sections.length; }
    public LevelChunkSection m_183278_(int i) { return sections[i]; }
    public int m_151568_(int i) { return i - 4; }
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
}
