/*
 * Declares the mod's block registry and its one Tower Spawner block; the VillageRecruits
 * constructor attaches BLOCKS to the mod event bus, which is what registers the entry.
 */
package com.example.villagerecruits;

import com.example.villagerecruits.blocks.TowerSpawnerBlock;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's blocks. */
public final class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, VillageRecruits.MODID);

    /**
     * get() only resolves once registration has run, which is why ExampleServer calls it after
     * boot.
     */
    public static final RegistryObject<Block> TOWER_SPAWNER = BLOCKS.register("tower_spawner", TowerSpawnerBlock::new);

    private ModBlocks() {}
}
