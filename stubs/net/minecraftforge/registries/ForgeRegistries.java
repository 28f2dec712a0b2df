// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries.
package net.minecraftforge.registries;

import net.minecraft.world.level.block.Block;

public final class ForgeRegistries {
    /**
     * Holds no blocks here.
     */
    public static final IForgeRegistry<Block> BLOCKS = new IForgeRegistry<>() {};

    private ForgeRegistries() {}
}
