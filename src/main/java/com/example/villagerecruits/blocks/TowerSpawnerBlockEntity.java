package com.example.villagerecruits.blocks;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A Tower Spawner: builds its tower once, a few layers at a time. */
public class TowerSpawnerBlockEntity extends BlockEntity {

    /** Blocks from the spawner to the tower wall. */
    private static final int RADIUS = 3;
    private static final int HEIGHT = 8;

    private boolean activated;

    public TowerSpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /**
     * Starts the tower of this spawner and hands the job to {@code onStart}. Returns the tower's
     * center, or null when this spawner was already activated.
     */
    public static BlockPos activateIncrementally(ServerLevel level, BlockPos pos, TowerSpawnerBlockEntity be,
                                                 Consumer<IncrementalPlacement> onStart) {
        if (be.activated) return null;
        be.activated = true;
        IncrementalPlacement job = new IncrementalPlacement(level, pos.m_7949_());
        onStart.accept(job);
        return job.center();
    }

    /** A tower under construction: a hollow square of stone bricks around the spawner. */
    public static final class IncrementalPlacement {
        private final ServerLevel level;
        private final BlockPos spawner;
        private int nextLayer;

        IncrementalPlacement(ServerLevel level, BlockPos spawner) {
            this.level = level;
            this.spawner = spawner;
        }

        public BlockPos spawnerPos() { return spawner; }

        public BlockPos center() { return spawner; }

        /** Places up to {@code layers} layers before the deadline; true once the top layer stands. */
        public boolean tick(int layers, long deadlineNanos) {
            for (int i = 0; i < layers && nextLayer < HEIGHT && System.nanoTime() < deadlineNanos; i++, nextLayer++) {
                int y = spawner.m_123342_() + nextLayer;
                for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                    for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                        // Only the wall: the inside stays open, the spawner with it.
                        if (Math.abs(dx) != RADIUS && Math.abs(dz) != RADIUS) continue;
                        level.m_7731_(new BlockPos(spawner.m_123341_() + dx, y, spawner.m_123343_() + dz),
                                Blocks.f_50222_.m_49966_(), 3);
                    }
                }
            }
            return nextLayer >= HEIGHT;
        }
    }
}
