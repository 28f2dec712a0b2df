// Stand-in for Minecraft's net.minecraft.world.level.Level: blocks kept in chunks, game time, dimension.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> f_46429_ = new ResourceKey<>(new ResourceLocation("minecraft", "the_nether"));

    public final RandomSource f_46441_ = new RandomSource();
    private final ResourceKey<Level> dimension;
    private final WorldBorder border = new WorldBorder();
    /** Every chunk generated so far, loaded or not. */
    protected final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension) { this.dimension = dimension; }

    public long m_46467_() { return gameTime; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public WorldBorder m_6857_() { return border; }
    public abstract Scoreboard m_6188_();

    protected LevelChunk chunk(int cx, int cz) {
        return chunks.computeIfAbsent(new ChunkPos(cx, cz), LevelChunk::new);
    }

    private LevelChunk chunk(BlockPos pos) { return chunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    public BlockState m_8055_(BlockPos pos) {
        return chunk(pos).m_183278_((pos.m_123342_() >> 4) + 4).m_62982_(pos.m_123341_() & 15, pos.m_123342_() & 15, pos.m_123343_() & 15);
    }

    /**
     * The flags are ignored here, so none of the neighbour updates or client sync that the game
     * drives from them happen.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        LevelChunk c = chunk(pos);
        c.m_183278_((pos.m_123342_() >> 4) + 4).m_62986_(pos.m_123341_() & 15, pos.m_123342_() & 15, pos.m_123343_() & 15, state);
        BlockPos at = pos.m_7949_();
        c.blockEntities.remove(at);
        if (state.m_60734_() instanceof EntityBlock eb) c.blockEntities.put(at, eb.m_142194_(at, state));
        return true;
    }

    public BlockEntity m_7702_(BlockPos pos) { return chunk(pos).m_7702_(pos); }

    /** The flat ground is at y = 64; a block set above it raises the surface. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored here, so every type gives the same answer, whereas the
        // game keeps a separate heightmap per type.
        for (int y = 319; y >= 64; y--) {
            if (m_8055_(new BlockPos(x, y, z)).m_60734_() != Blocks.f_50016_) return y + 1;
        }
        return 64;
    }
}
