package com.example.villagerecruits.util;

import com.example.villagerecruits.reve.ReveManager;
import com.example.villagerecruits.thaiflush.ThaiFlushManager;
import com.example.villagerecruits.world.VillageChunkLoader;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Shared helpers for the player's own companions. {@link #isCompanion} is the one predicate,
 * so a new kind of companion is added in one place.
 */
public final class PlayerCompanions {

    private PlayerCompanions() {}

    /**
     * Is this entity one of the player's own companions — Reve, Herobrine, a summon, or a
     * Thai Flush?
     */
    public static boolean isCompanion(Entity e) {
        // Null is never a companion.
        if (e == null) return false;
        return ReveManager.isReve(e)
                || ReveManager.isHerobrine(e)
                || ReveManager.isSummon(e)
                || ThaiFlushManager.isThaiFlush(e);
    }

    /** Ticks the chunk hold lasts while fetching an unloaded companion. */
    public static final long FETCH_HOLD_TICKS = 20 * 10L;

    /** Cooldown between fetch attempts, in ticks. */
    public static final long FETCH_COOLDOWN = 20 * 10L;

    /**
     * Load the chunk an unloaded companion sits in and hand its entity back.
     *
     * <p>In the overworld the chunk is held through {@link VillageChunkLoader}; in other
     * dimensions the chunk is loaded directly.
     *
     * @return the entity, or null when it could not be found.
     */
    public static AbstractRecruitEntity fetchUnloaded(
            ServerPlayer owner, UUID id,
            BlockPos lastAt, String lastDim) {
        // Any missing input returns null before a level is searched. A blank dimension name is
        // rejected here.
        if (owner == null || id == null || lastAt == null || lastDim == null || lastDim.isBlank()) return null;
        ServerLevel where = null;
        // lastDim is compared with each level's dimension id as a string, so it must be stored in
        // that same form. The first match wins.
        for (ServerLevel candidate : owner.m_20194_().m_129785_()) {
            if (candidate.m_46472_().m_135782_().toString().equals(lastDim)) {
                where = candidate;
                break;
            }
        }
        if (where == null) return null;
        // Overworld chunks are held for FETCH_HOLD_TICKS (20 * 10 = 200 ticks) through the village
        // chunk loader. Every other dimension takes the direct load below.
        if (where.m_46472_() == Level.f_46428_) {
            VillageChunkLoader.hold(where, lastAt, FETCH_HOLD_TICKS, "companion: fetching an unloaded companion");
            // Null when the lookup finds nothing or finds an entity that is not a recruit.
            return where.m_8791_(id) instanceof AbstractRecruitEntity found ? found : null;
        }
        where.m_6325_(lastAt.m_123341_() >> 4, lastAt.m_123343_() >> 4);
        return where.m_8791_(id) instanceof AbstractRecruitEntity found ? found : null;
    }
}
