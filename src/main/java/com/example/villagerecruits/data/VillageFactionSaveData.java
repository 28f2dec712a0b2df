/*
 * Persists the static VillageFactionManager.FACTIONS map and keeps no state of its own. load
 * clears that map and refills it from NBT; m_7176_ writes whatever the map holds at save time.
 * onServerStarted calls get so that loading happens when the server starts, and onServerStopped
 * clears the map again.
 */
package com.example.villagerecruits.data;

import com.example.villagerecruits.economy.AbstractRecruit;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Saves the factions of {@link VillageFactionManager}; loading it fills the manager. */
public class VillageFactionSaveData extends SavedData {

    /** Factions span the dimensions, so they are kept with the overworld. */
    public static VillageFactionSaveData get(ServerLevel level) {
        // Whatever level is passed, the storage used is the overworld's, so every caller shares
        // one instance and the factions are loaded once per server, not per dimension.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                VillageFactionSaveData::load, VillageFactionSaveData::new, "village_recruits_factions");
    }

    static VillageFactionSaveData load(CompoundTag tag) {
        // Clearing first drops any faction put into the map before this load runs; a faction id
        // listed twice ends up as its later entry.
        VillageFactionManager.FACTIONS.clear();
        ListTag list = tag.m_128437_("factions", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            VillageFaction f = new VillageFaction(t.m_128461_("id"));
            ListTag centers = t.m_128437_("centers", Tag.TAG_COMPOUND);
            for (int c = 0; c < centers.size(); c++) {
                CompoundTag ct = centers.m_128728_(c);
                // Each center's banked men are stored under men in the format of
                // AbstractRecruit.saveAll.
                f.centers.put(BlockPos.m_122022_(ct.m_128454_("pos")), AbstractRecruit.loadAll(ct, "men"));
            }
            ListTag enemies = t.m_128437_("enemies", Tag.TAG_COMPOUND);
            // Enemies are kept as compounds holding only an id, the shape m_7176_ writes.
            for (int e = 0; e < enemies.size(); e++) f.enemies.add(enemies.m_128728_(e).m_128461_("id"));
            VillageFactionManager.FACTIONS.put(f.id, f);
        }
        // The returned object is only a handle for the storage: the loaded data already lives in
        // the manager's map.
        return new VillageFactionSaveData();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // Faction order follows the manager's LinkedHashMap, so the saved list keeps creation
        // order.
        for (VillageFaction f : VillageFactionManager.FACTIONS.values()) {
            CompoundTag t = new CompoundTag();
            t.m_128359_("id", f.id);
            ListTag centers = new ListTag();
            f.centers.forEach((pos, men) -> {
                CompoundTag ct = new CompoundTag();
                ct.m_128356_("pos", pos.m_121878_());
                ct.m_128365_("men", AbstractRecruit.saveAll(men));
                centers.add(ct);
            });
            t.m_128365_("centers", centers);
            ListTag enemies = new ListTag();
            for (String enemy : f.enemies) {
                CompoundTag et = new CompoundTag();
                et.m_128359_("id", enemy);
                enemies.add(et);
            }
            t.m_128365_("enemies", enemies);
            list.add(t);
        }
        tag.m_128365_("factions", list);
        return tag;
    }
}
