package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.food.FoodRetreat;
import com.example.villagerecruits.util.OnCampaign;
import com.example.villagerecruits.util.RecruitCombatActivity;
import com.example.villagerecruits.util.VRSpawn;
import com.example.villagerecruits.util.VRTeleport;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * Recall engine - pulls a village troop's members back to its center by teleport,
 * fanned out in a ring around the anchor.
 */
public final class VillageRecallManager {

    private VillageRecallManager() {}

    /**
     * Teleport all members (and the leader) of the faction's troop found near
     * {@code searchCenter} to a fan-out ring around the troop's patrol center,
     * clearing their target and navigation. Members away on campaign are skipped;
     * retreating members get the teleport deferred.
     *
     * No-op when RECALL_ON_ATTACK_ENABLED is off or no troop is found.
     *
     * @param level  the server level hosting the troop
     * @param factionId  the troop's faction id
     * @param searchCenter   anchor for finding the nearest troop; fallback recall point
     */
    public static void recallToCenter(ServerLevel level, String factionId, BlockPos searchCenter) {
        // The config switch is checked first, so a disabled recall does nothing whatever the
        // arguments are.
        if (!VRConfig.COMMON.RECALL_ON_ATTACK_ENABLED.get()) return;
        if (level == null || factionId == null || factionId.isEmpty() || searchCenter == null) return;

        VillageNPCGroupManager.NPCGroup group =
                VillageNPCGroupManager.findVillageGroupNear(level, factionId, searchCenter, 64.0);
        if (group == null) return;

        BlockPos anchor = (group.patrolCenter != null) ? group.patrolCenter : searchCenter;

        // Drop the stale target so the resumed defence picks fresh intruders.
        group.sharedTarget = null;
        group.targetFinder = null;

        List<UUID> ids = new ArrayList<>(group.members);
        // The leader is added only if it is not already a member, so it is never teleported twice.
        if (group.leader != null && !ids.contains(group.leader)) ids.add(group.leader);
        if (ids.isEmpty()) return;

        double radius = VRConfig.COMMON.RECALL_RADIUS.get();
        int placed = 0;
        // Slots count every id, including members skipped below. For example, 4 ids give angles 0,
        // π/2, π and 3π/2, and skipped members leave those angles unused.
        int slots = Math.max(1, ids.size());

        for (UUID id : ids) {
            Entity e = level.m_8791_(id);
            if (!(e instanceof AbstractRecruitEntity r)) continue;
            if (!r.m_6084_() || r.m_213877_()) continue;
            if (OnCampaign.isAway(level, r)) continue;

            double ang = (2 * Math.PI * placed) / slots;
            BlockPos spot = VRSpawn.deploySpotAround(
                    level, anchor, radius, ang);
            // Retreating members get the teleport deferred instead.
            if (FoodRetreat.isRetreating(r)) {
                FoodRetreat.deferTeleport(r,
                    spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
                placed++;
                continue;
            }
            VRTeleport.hardTeleport(level, r,
                    spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
            // The target and path are cleared after the teleport, so the member does not run back
            // toward its old target.
            if (r.m_5448_() != null) r.m_6710_(null);
            r.m_21573_().m_26573_();
            placed++;
        }
    }

    /**
     * Pull straggling defenders back to the anchor. Only acts when the defending party has
     * between one and {@code maxDefenders} members, and only on those at least
     * {@code stragglerDistance} from the anchor that have not fought within the combat grace.
     * Returns how many were teleported.
     */
    public static int recallStragglers(ServerLevel level, BlockPos anchor,
                                       List<AbstractRecruitEntity> defenders,
                                       int maxDefenders, double stragglerDistance,
                                       long now, int combatGraceTicks) {
        if (!VRConfig.COMMON.SIEGE_RECALL_STRAGGLERS.get()) return 0;
        if (level == null || anchor == null || defenders == null || defenders.isEmpty()) return 0;
        // Larger parties are left alone, and a cap of zero or less turns this off.
        if (maxDefenders <= 0 || defenders.size() > maxDefenders) return 0;
        double minSq = stragglerDistance * stragglerDistance;
        double radius = VRConfig.COMMON.RECALL_RADIUS.get();
        int placed = 0;
        int slots = Math.max(1, defenders.size()), slot = 0;
        for (AbstractRecruitEntity r : defenders) {
            if (r == null || !r.m_6084_() || r.m_213877_()) continue;
            if (OnCampaign.isAway(level, r)) continue;
            // The body's own y is used, so only the horizontal distance to the anchor counts.
            if (r.m_20275_(anchor.m_123341_() + 0.5, r.m_20186_(), anchor.m_123343_() + 0.5) < minSq) continue;
            // Skip anyone who fought within the combat grace window.
            if (RecruitCombatActivity.recentOpponent(r, now, combatGraceTicks) != null) continue;
            double ang = (2 * Math.PI * slot++) / slots;
            BlockPos spot = VRSpawn.deploySpotAround(
                level, anchor, radius, ang);
            if (FoodRetreat.isRetreating(r)) {
                FoodRetreat.deferTeleport(r,
                    spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
                continue;
            }
            VRTeleport.hardTeleport(level, r,
                spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
            if (r.m_5448_() != null) r.m_6710_(null);
            r.m_21573_().m_26573_();
            placed++;
        }
        // Deferred members are not counted.
        return placed;
    }
}
