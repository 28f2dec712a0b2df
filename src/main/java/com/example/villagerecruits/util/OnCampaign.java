package com.example.villagerecruits.util;

import com.example.villagerecruits.npcgroups.TroopColumnManager;
import com.example.villagerecruits.sleep.RecruitSleep;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * The one answer to "is this recruit away from its post on a campaign", judged by the
 * turn-in state, the campaign markers in its persistent data and troop column marching.
 */
public final class OnCampaign {

    private OnCampaign() {}

    /**
     * Is this recruit away from its post right now? Covers both the runtime turn-in state
     * and the persistent campaign markers.
     *
     * <p>Safe on any {@link Entity} — entities without the markers simply read as not away.
     */
    public static boolean isAway(ServerLevel level, Entity e) {
        // Null reads as not away.
        if (e == null) return false;
        // The runtime turn-in state is checked first and wins. A recruit turning in is away even
        // with no marker set.
        if (RecruitSleep.isTurningIn(e)) return true;
        return isAwayOnDuty(level, e);
    }

    /**
     * Persistent-only variant: reads the campaign markers in {@code e.getPersistentData()},
     * falling back to whether the entity is marching in a troop column. Safe on any entity.
     */
    public static boolean isAwayOnDuty(ServerLevel level, Entity e) {
        if (e == null) return false;
        CompoundTag pd = e.getPersistentData();
        // Any one marker set means away, so their order does not matter. A new campaign marker
        // counts only once it is added here.
        if (pd.m_128471_("VR_Attacker")) return true;
        if (pd.m_128471_("VR_InAttack")) return true;
        if (pd.m_128471_("VR_Battle")) return true;
        if (pd.m_128471_("VR_FieldCmd")) return true;
        if (pd.m_128471_("VR_Convoy")) return true;
        if (pd.m_128471_("VR_ConvoyRaider")) return true;
        if (pd.m_128471_("VR_Scout")) return true;
        if (pd.m_128471_("VR_Hunter")) return true;
        if (pd.m_128471_("VR_HunterScout")) return true;
        if (pd.m_128471_("VR_Settler")) return true;
        if (pd.m_128471_("VR_TankCrew")) return true;
        if (pd.m_128441_("VR_TankJob")) return true;
        if (pd.m_128471_("vr_air_sortie")) return true;
        // Troop column marching decides only when no marker is set.
        return TroopColumnManager.isMarching(level, e);
    }
}
