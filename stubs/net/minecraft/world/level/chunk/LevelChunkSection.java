// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunkSection: 16x16x16 block states with a palette.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    // Like the game's palette, it keeps every state ever set here.
    private final List<BlockState> palette = new ArrayList<>();
    /**
     * Only this one count is kept, while the game's section also counts ticking blocks and fluids.
     */
    private int nonAir;

    public boolean m_188008_() { return nonAir == 0; }

    public boolean m_63002_(Predicate<BlockState> test) { return palette.stream().anyMatch(test); }

    public BlockState m_62982_(int x, int y, int z) {
        BlockState s = states[(y << 8) | (z << 4) | x];
        return s == null ? Blocks.f_50016_.m_49966_() : s;
    }

    public BlockState m_62986_(int x, int y, int z, BlockState state) {
        BlockState old = m_62982_(x, y, z);
        boolean air = state.m_60734_() == Blocks.f_50016_;
        nonAir += (air ? 0 : 1) - (old.m_60734_() == Blocks.f_50016_ ? 0 : 1);
        if (!palette.contains(state)) palette.add(state);
        states[(y << 8) | (z << 4) | x] = air ? null : state;
        return old;
    }
}
