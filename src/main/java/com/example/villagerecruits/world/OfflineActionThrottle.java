package com.example.villagerecruits.world;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Spaces out work done where no player is: one start of a kind per cooldown of game time. */
public final class OfflineActionThrottle {

    public enum Kind { WORLD }

    /** Game ticks between two starts of the same kind (5 minutes). */
    public static final long COOLDOWN_TICKS = 6000L;

    private static final Map<ServerLevel, Map<Kind, Long>> LAST_START = new WeakHashMap<>();

    private OfflineActionThrottle() {}

    public static boolean canStart(ServerLevel level, Kind kind, BlockPos pos) {
        Long last = LAST_START.getOrDefault(level, Map.of()).get(kind);
        return last == null || level.m_46467_() - last >= COOLDOWN_TICKS;
    }

    public static void noteStarted(ServerLevel level, Kind kind, BlockPos pos) {
        LAST_START.computeIfAbsent(level, l -> new EnumMap<>(Kind.class)).put(kind, level.m_46467_());
    }
}
