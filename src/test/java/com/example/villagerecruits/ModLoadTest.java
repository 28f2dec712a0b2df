/*
 * Checks that loading the mod registers its common config and its tower spawner block, and that a
 * spawner placed near a player has built a tower within 40 ticks.
 */
package com.example.villagerecruits;

import com.example.villagerecruits.blocks.TowerSpawnerBlock;
import com.example.villagerecruits.config.VRConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ModLoadTest extends ServerTest {

    @Test
    void loadingRegistersConfigAndBlockAndTheLevelTickBuildsTowers() {
        assertSame(VRConfig.SPEC, ModLoadingContext.get().configs.get(ModConfig.Type.COMMON));
        assertInstanceOf(TowerSpawnerBlock.class, ModBlocks.TOWER_SPAWNER.get());
        playerAt(overworld, new BlockPos(8, 64, 8));
        overworld.m_7731_(new BlockPos(4, 64, 4), ModBlocks.TOWER_SPAWNER.get().m_49966_(), 3);
        ticks(40);
        // (7, 71, 4) lies 3 blocks east of the spawner and 7 above it, so finding the expected
        // block there shows the build ran.
        assertSame(Blocks.f_50222_, overworld.m_8055_(new BlockPos(7, 71, 4)).m_60734_());
    }
}
