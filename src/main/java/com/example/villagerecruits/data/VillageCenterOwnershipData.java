/*
 * Records, for one level, which faction id owns each village center, saved under the key
 * village_recruits_center_owners. getAll hands out the live map, so callers such as
 * VillageFactionManager.claimCenter change it directly and then mark the data changed. Saving
 * writes one compound per center holding a packed position and the faction id.
 */
package com.example.villagerecruits.data;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Which faction owns each village center of a level. */
public class VillageCenterOwnershipData extends SavedData {

    /**
     * Insertion-ordered, so centers save and reload in the order they were first claimed; a new
     * owner for a known center replaces the value without moving its place.
     */
    private final Map<BlockPos, String> owners = new LinkedHashMap<>();

    public static VillageCenterOwnershipData get(ServerLevel level) {
        return level.m_8895_().m_164861_(VillageCenterOwnershipData::load, VillageCenterOwnershipData::new,
                "village_recruits_center_owners");
    }

    /** Center to the id of its owning faction. */
    public Map<BlockPos, String> getAll() { return owners; }

    static VillageCenterOwnershipData load(CompoundTag tag) {
        VillageCenterOwnershipData data = new VillageCenterOwnershipData();
        ListTag list = tag.m_128437_("owners", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            // If a center appears twice in the list, the later faction wins.
            data.owners.put(BlockPos.m_122022_(list.m_128728_(i).m_128454_("pos")), list.m_128728_(i).m_128461_("faction"));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        owners.forEach((pos, faction) -> {
            CompoundTag t = new CompoundTag();
            t.m_128356_("pos", pos.m_121878_());
            t.m_128359_("faction", faction);
            list.add(t);
        });
        tag.m_128365_("owners", list);
        return tag;
    }
}
