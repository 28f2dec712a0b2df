package com.example.villagerecruits.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;

/** Where to put a body in the world. */
public final class VRSpawn {

    private VRSpawn() {}

    /** The surface spot {@code radius} blocks from {@code center} at {@code angle}; null where its chunk is not loaded. */
    public static BlockPos deploySpotAround(ServerLevel level, BlockPos center, double radius, double angle) {
        int x = center.m_123341_() + (int) Math.round(Math.cos(angle) * radius);
        int z = center.m_123343_() + (int) Math.round(Math.sin(angle) * radius);
        if (!level.m_143340_(new BlockPos(x, center.m_123342_(), z))) return null;
        return new BlockPos(x, level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z), z);
    }
}
