package com.example.villagerecruits.world;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;

/** Keeps the chunks around a spot loaded for a while, with a region ticket. */
public final class VillageChunkLoader {

    /** Chunks held around the spot's chunk on each side. */
    private static final int HOLD_RADIUS = 2;
    /** No lifespan: a hold lasts until {@link #tick} releases it. */
    private static final TicketType<ChunkPos> HOLD = TicketType.m_9465_(
            "village_recruits_hold", Comparator.comparingLong(ChunkPos::m_45588_), 0);

    /** Held chunk to the game time its hold runs out, per level. */
    private static final Map<ServerLevel, Map<ChunkPos, Long>> HOLDS = new WeakHashMap<>();

    private VillageChunkLoader() {}

    /** Hold the chunks around {@code pos} for {@code ticks}; a second hold of the same chunk extends the first. */
    public static void hold(ServerLevel level, BlockPos pos, long ticks, String reason) {
        ChunkPos cp = new ChunkPos(pos);
        Map<ChunkPos, Long> holds = HOLDS.computeIfAbsent(level, l -> new HashMap<>());
        if (!holds.containsKey(cp)) level.m_7726_().m_8387_(HOLD, cp, HOLD_RADIUS, cp);
        holds.merge(cp, level.m_46467_() + ticks, Math::max);
    }

    /** Release the holds that ran out. */
    public static void tick(ServerLevel level) {
        Map<ChunkPos, Long> holds = HOLDS.get(level);
        if (holds == null) return;
        holds.entrySet().removeIf(e -> {
            if (e.getValue() > level.m_46467_()) return false;
            level.m_7726_().m_8438_(HOLD, e.getKey(), HOLD_RADIUS, e.getKey());
            return true;
        });
    }
}
