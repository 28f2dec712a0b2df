package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.entities.ai.FactionTargeting;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/** Whether enemy troops stand in a settlement. */
public final class VillageUnderAttack {

    /** Blocks around the settlement that count as inside it. */
    public static final double RADIUS = 32;

    private VillageUnderAttack() {}

    /** A living recruit of a faction at war with {@code factionId} stands near {@code pos}. */
    public static boolean isUnderAttack(ServerLevel level, String factionId, BlockPos pos) {
        for (Entity e : level.m_8583_()) {
            if (e instanceof AbstractRecruitEntity r && r.m_6084_()
                    && FactionTargeting.atWar(factionId, r.getPersistentData().m_128461_("VillageFactionID"))
                    && r.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5) <= RADIUS * RADIUS) {
                return true;
            }
        }
        return false;
    }
}
