/*
 * Drives RemoteTowerActivation on a stub server and judges it by the wall blocks that appear
 * beside each tower spawner. It covers probing unloaded candidates in grid order and BOOTSTRAP
 * holding a built site until a throttle lets the next one start. It also covers one placement at a
 * time, OFF mode, state that must not outlive a restart or reset(), and queueTickingNatural, which
 * builds once per spawner and only in the overworld.
 */
package com.example.villagerecruits.world;

import com.example.villagerecruits.ModBlocks;
import com.example.villagerecruits.ServerTest;
import com.example.villagerecruits.blocks.TowerSpawnerBlockEntity;
import com.example.villagerecruits.config.VRConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static com.example.villagerecruits.world.RemoteTowerActivation.*;

class RemoteTowerActivationTest extends ServerTest {

    private BlockPos spawner(ServerLevel level, int x, int z) {
        BlockPos pos = new BlockPos(x, 64, z);
        // Placing the tower spawner makes the level create its block entity, which the last test
        // reads back and casts.
        level.m_7731_(pos, ModBlocks.TOWER_SPAWNER.get().m_49966_(), 3);
        return pos;
    }

    /** The wall block beside the spawner at layer {@code layer}. */
    private boolean stands(ServerLevel level, BlockPos spawner, int layer) {
        return level.m_8055_(new BlockPos(spawner.m_123341_() + 3, 64 + layer, spawner.m_123343_())).m_60734_() == Blocks.f_50222_;
    }

    @Test
    void unloadedCandidateIsProbedQueuedAndBuiltThenLeftInStructureOnly() {
        // Block 133, 135 is in chunk 8, 8, while the player in chunk 5 loads only chunks 3 to 7,
        // so the site starts unloaded.
        BlockPos site = spawner(overworld, 8 * 16 + 5, 8 * 16 + 7);
        playerAt(overworld, new BlockPos(5 * 16, 64, 5 * 16));
        assertFalse(overworld.m_143340_(site));
        // Three probes a pass, in grid order: (8, 8) is the fourth candidate.
        ticks(2);
        assertTrue(overworld.m_143340_(site), "probe ticket loads the candidate");
        ticks(40);
        assertTrue(stands(overworld, site, 7));
        ticks(1);
        // With the build done and no bootstrap hold, nothing keeps the chunk past this tick.
        assertFalse(overworld.m_143340_(site), "no hold without bootstrap");
    }

    @Test
    void bootstrapHoldsTheSiteAndWaitsForTheThrottleBeforeASecond() {
        VRConfig.COMMON.REMOTE_TOWER_MODE.set(Mode.BOOTSTRAP);
        // The first site is in chunk 8, 0 and the second in chunk 8, 8, both outside the player's
        // loaded chunks 3 to 7.
        BlockPos first = spawner(overworld, 8 * 16 + 3, 3);
        BlockPos second = spawner(overworld, 8 * 16 + 3, 8 * 16 + 3);
        playerAt(overworld, new BlockPos(5 * 16, 64, 5 * 16));
        ticks(300);
        assertTrue(stands(overworld, first, 7));
        assertTrue(overworld.m_143340_(first), "held after the probe lapsed");
        assertFalse(stands(overworld, second, 0));
        // The second build must not have started by tick 300 yet must finish by tick 6100, which
        // bounds the throttle between the two builds.
        ticks(5800);
        assertTrue(stands(overworld, second, 7));
        assertFalse(overworld.m_143340_(first), "hold released");
    }

    @Test
    void aNewWorldDoesNotWaitOutTheLastWorldsRest() throws Exception {
        VRConfig.COMMON.REMOTE_TOWER_PLACEMENT_BUDGET_MICROS.set(1);
        ticks(400);
        playerAt(overworld, spawner(overworld, 4, 4));
        ticks(5);
        // After stop() and boot(), the same site must be built within 40 ticks, so nothing the old
        // server left behind may delay the new one.
        stop();
        boot();
        BlockPos site = spawner(overworld, 4, 4);
        playerAt(overworld, site);
        ticks(40);
        assertTrue(stands(overworld, site, 7));
    }

    @Test
    void onlyOnePlacementAtATime() {
        BlockPos a = spawner(overworld, 4, 4);
        BlockPos b = spawner(overworld, 4, 8 * 16 + 4);
        playerAt(overworld, a);
        playerAt(overworld, b);
        ticks(4);
        // After four ticks exactly one of the two sites has its bottom wall block, so the two
        // builds never overlap.
        assertNotEquals(stands(overworld, a, 0), stands(overworld, b, 0));
        ticks(60);
        assertTrue(stands(overworld, a, 7) && stands(overworld, b, 7));
    }

    @Test
    void offIgnoresLoadedCandidates() {
        VRConfig.COMMON.REMOTE_TOWER_MODE.set(Mode.OFF);
        BlockPos site = spawner(overworld, 4, 4);
        playerAt(overworld, site);
        ticks(20);
        assertFalse(stands(overworld, site, 0));
    }

    @Test
    void tickingNaturalStartsOnceAndResetForgetsIt() {
        BlockPos pos = spawner(overworld, 20, 20);
        TowerSpawnerBlockEntity be = (TowerSpawnerBlockEntity) overworld.m_7702_(pos);
        playerAt(overworld, pos);
        queueTickingNatural(overworld, pos, be);
        reset();
        ticks(40);
        assertFalse(stands(overworld, pos, 0));

        queueTickingNatural(overworld, pos, be);
        ticks(40);
        assertTrue(stands(overworld, pos, 7));

        // Already activated: a broken wall is not rebuilt.
        overworld.m_7731_(new BlockPos(23, 64, 20), Blocks.f_50016_.m_49966_(), 3);
        queueTickingNatural(overworld, pos, be);
        ticks(40);
        assertFalse(stands(overworld, pos, 0));

        ServerLevel nether = server.m_129880_(Level.f_46429_);
        BlockPos there = spawner(nether, 20, 20);
        playerAt(nether, there);
        // A nether spawner is queued the same way but is never built.
        queueTickingNatural(nether, there, (TowerSpawnerBlockEntity) nether.m_7702_(there));
        ticks(40);
        assertFalse(stands(nether, there, 0));
    }
}
