package com.example.villagerecruits.npcgroups;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** The village troops of each level: a faction's men patrolling a center under a leader. */
public final class VillageNPCGroupManager {

    public static final class NPCGroup {
        public final String factionId;
        public BlockPos patrolCenter;
        public UUID leader;
        public final List<UUID> members = new ArrayList<>();
        /** The intruder the troop is after, and the member that found it. */
        public UUID sharedTarget, targetFinder;

        NPCGroup(String factionId) { this.factionId = factionId; }
    }

    private static final Map<ServerLevel, List<NPCGroup>> GROUPS = new WeakHashMap<>();

    private VillageNPCGroupManager() {}

    public static NPCGroup formGroup(ServerLevel level, String factionId, BlockPos patrolCenter, UUID leader, List<UUID> members) {
        NPCGroup group = new NPCGroup(factionId);
        group.patrolCenter = patrolCenter;
        group.leader = leader;
        group.members.addAll(members);
        GROUPS.computeIfAbsent(level, l -> new ArrayList<>()).add(group);
        return group;
    }

    /** The faction's group whose patrol center is nearest {@code pos}, within {@code radius}; null if none. */
    public static NPCGroup findVillageGroupNear(ServerLevel level, String factionId, BlockPos pos, double radius) {
        NPCGroup best = null;
        double bestDist = radius * radius;
        for (NPCGroup g : GROUPS.getOrDefault(level, List.of())) {
            if (!g.factionId.equals(factionId) || g.patrolCenter == null) continue;
            double d = g.patrolCenter.m_123331_(pos);
            if (d > bestDist || best != null && d == bestDist) continue;
            best = g;
            bestDist = d;
        }
        return best;
    }
}
