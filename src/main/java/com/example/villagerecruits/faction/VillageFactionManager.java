/*
 * Holds the server's factions in one static map shared by all levels. VillageFactionSaveData fills
 * it on load and writes it out on save, and VillageRecruits clears it when the server stops.
 * create and claimCenter change the map or a faction and then mark the save data changed, so the
 * changes are written at the next save.
 */
package com.example.villagerecruits.faction;

import com.example.villagerecruits.data.VillageCenterOwnershipData;
import com.example.villagerecruits.data.VillageFactionSaveData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** The factions of the running server, by id. */
public final class VillageFactionManager {

    /** The owner given to recruits that serve a faction rather than a player. */
    public static final UUID FAKE_OWNER = UUID.nameUUIDFromBytes("village_recruits:faction".getBytes(StandardCharsets.UTF_8));

    /**
     * Filled by VillageFactionSaveData.load, which clears it first; insertion order decides the
     * saved order.
     */
    public static final Map<String, VillageFaction> FACTIONS = new LinkedHashMap<>();

    private VillageFactionManager() {}

    public static VillageFaction getFaction(String id) { return FACTIONS.get(id); }

    public static Collection<BlockPos> getAllCentersOfFaction(VillageFaction f) { return f.centers.keySet(); }

    /** A new faction, with the scoreboard team of its id. */
    public static VillageFaction create(ServerLevel level, String id) {
        // An existing faction is returned unchanged, so calling create twice with one id keeps its
        // centers and enemies.
        VillageFaction f = FACTIONS.computeIfAbsent(id, VillageFaction::new);
        // A team is added only when the lookup finds none with this name, so repeated calls add no
        // second team.
        if (level.m_6188_().m_83489_(id) == null) level.m_6188_().m_83492_(id);
        VillageFactionSaveData.get(level).m_77762_();
        return f;
    }

    public static void claimCenter(ServerLevel level, VillageFaction f, BlockPos center) {
        // putIfAbsent keeps the men already banked when a faction claims a center it already
        // holds.
        f.centers.putIfAbsent(center, new ArrayList<>());
        VillageCenterOwnershipData owners = VillageCenterOwnershipData.get(level);
        // Replaces any earlier owner of this center in the given level's record.
        owners.getAll().put(center, f.id);
        // Both save records are marked changed, since the center is stored in the ownership data
        // and in the faction.
        owners.m_77762_();
        VillageFactionSaveData.get(level).m_77762_();
    }
}
