package com.example.villagerecruits.expansion;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/** Where natural village towers may stand: one candidate chunk on a regular grid. */
public final class VillageSiteSpacing {

    /** Chunks between two candidate sites along each axis. */
    public static final int SPACING_CHUNKS = 8;

    private VillageSiteSpacing() {}

    public static boolean isPotentialTowerChunk(ServerLevel level, int cx, int cz) {
        return Math.floorMod(cx, SPACING_CHUNKS) == 0 && Math.floorMod(cz, SPACING_CHUNKS) == 0;
    }

    /** The candidate chunks in the square of {@code radius} chunks around cx, cz. */
    public static List<ChunkPos> potentialTowerChunksInRadius(ServerLevel level, int cx, int cz, int radius) {
        List<ChunkPos> found = new ArrayList<>();
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                if (isPotentialTowerChunk(level, x, z)) found.add(new ChunkPos(x, z));
            }
        }
        return found;
    }
}
