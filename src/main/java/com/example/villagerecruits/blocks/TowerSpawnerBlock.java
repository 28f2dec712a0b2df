package com.example.villagerecruits.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The block world generation leaves where a village tower is to stand. */
public class TowerSpawnerBlock extends Block implements EntityBlock {

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TowerSpawnerBlockEntity(pos, state);
    }
}
