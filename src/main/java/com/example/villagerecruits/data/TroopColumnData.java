/*
 * Keeps a level's troop columns in saved data and turns them to and from NBT. get returns the
 * level's stored instance under the key village_recruits_columns, built by load from saved NBT or
 * fresh and empty. m_7176_ writes each column as one compound in list order, with positions packed
 * into longs, and load reads them back in the same order. Each column's party writes into and
 * reads from that same compound. Column.at places a column on the straight line between origin and
 * destination by how much of its travel time has passed.
 */
package com.example.villagerecruits.data;

import com.example.villagerecruits.party.Party;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** The troop columns marching in a level. */
public class TroopColumnData extends SavedData {

    public final List<Column> columns = new ArrayList<>();

    public static TroopColumnData get(ServerLevel level) {
        return level.m_8895_().m_164861_(TroopColumnData::load, TroopColumnData::new, "village_recruits_columns");
    }

    static TroopColumnData load(CompoundTag tag) {
        TroopColumnData data = new TroopColumnData();
        ListTag list = tag.m_128437_("columns", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            Column c = new Column(t.m_128342_("id"), t.m_128461_("faction"), t.m_128461_("host"),
                    BlockPos.m_122022_(t.m_128454_("origin")), BlockPos.m_122022_(t.m_128454_("destination")),
                    t.m_128454_("depart"), t.m_128454_("arrive"));
            c.recalled = t.m_128471_("recalled");
            // Party reads from the same compound as the column's own keys, so its keys must not
            // reuse id, faction, host, origin, destination, depart, arrive or recalled.
            c.party.load(t);
            data.columns.add(c);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Column c : columns) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("id", c.id);
            t.m_128359_("faction", c.factionID);
            t.m_128359_("host", c.hostFactionID);
            // Positions are stored as packed longs and unpacked by BlockPos.m_122022_ in load.
            t.m_128356_("origin", c.origin.m_121878_());
            t.m_128356_("destination", c.destination.m_121878_());
            t.m_128356_("depart", c.departTick);
            t.m_128356_("arrive", c.arriveTick);
            t.m_128379_("recalled", c.recalled);
            // Written after the column's own keys, so a party key with one of their names would
            // overwrite it.
            c.party.save(t);
            list.add(t);
        }
        tag.m_128365_("columns", list);
        return tag;
    }

    /** Men of {@code factionID} marching in a straight line, booked to {@code hostFactionID}. */
    public static class Column {
        public final UUID id;
        public final String factionID, hostFactionID;
        public final BlockPos origin, destination;
        public final long departTick, arriveTick;
        public final Party party = new Party();
        public boolean recalled;

        public Column(UUID id, String factionID, String hostFactionID, BlockPos origin, BlockPos destination,
                      long departTick, long arriveTick) {
            this.id = id;
            this.factionID = factionID;
            this.hostFactionID = hostFactionID;
            this.origin = origin;
            this.destination = destination;
            this.departTick = departTick;
            this.arriveTick = arriveTick;
        }

        /** Where the column is at {@code now}: the share of the line its travel time has run. */
        public BlockPos at(long now) {
            // A travel time of zero or less counts as already arrived: t is 1, so the column
            // stands at its destination and nothing is divided by zero.
            double t = arriveTick <= departTick ? 1 : (double) (now - departTick) / (arriveTick - departTick);
            // Clamped so the column waits at origin before departure and stays at destination
            // after arrival. Example: origin (0, 64, 0), destination (100, 64, 40), depart 1000,
            // arrive 1200, now 1050 gives t = 0.25 and the position (25, 64, 10).
            t = Math.max(0, Math.min(1, t));
            // Each axis is rounded to the nearest block on its own; a half rounds up, so 12.5
            // becomes 13.
            return new BlockPos(
                    (int) Math.round(origin.m_123341_() + (destination.m_123341_() - origin.m_123341_()) * t),
                    (int) Math.round(origin.m_123342_() + (destination.m_123342_() - origin.m_123342_()) * t),
                    (int) Math.round(origin.m_123343_() + (destination.m_123343_() - origin.m_123343_()) * t));
        }

        /** Lent to another faction's settlement. */
        public boolean isLoan() { return !Objects.equals(factionID, hostFactionID); }
    }
}
