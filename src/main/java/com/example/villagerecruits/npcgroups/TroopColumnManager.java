package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.battles.BattleJoin;
import com.example.villagerecruits.battles.BattleManager;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.data.TroopColumnData;
import com.example.villagerecruits.data.TroopColumnData.Column;
import com.example.villagerecruits.data.VillageCenterOwnershipData;
import com.example.villagerecruits.data.VillageFactionSaveData;
import com.example.villagerecruits.economy.AbstractRecruit;
import com.example.villagerecruits.entities.ai.FactionTargeting;
import com.example.villagerecruits.events.AttackGoalEvents;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.party.PartyMuster;
import com.example.villagerecruits.util.VRSpawn;
import com.example.villagerecruits.util.VRTeleport;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Moves raised troops between settlements as marching columns. A column advances along a straight
 * line over time; its bodies are put into the world around its current position, nearby compatible
 * columns merge, a column passing a battle joins it, and on arrival the men are banked at the
 * destination, sent into battle against a hostile owner, or sent home.
 *
 * MERGING: two columns with the same owner, the same host, the same destination and the same
 * recall state that come within 24 blocks of each other fold into one.
 */
public final class TroopColumnManager {

    /**
     * Columns are processed every 20 ticks, and the distance checks on this page assume steps of
     * that size.
     */
    public static final int INTERVAL_TICKS = 20;
    /** Column speed used to compute travel time. */
    private static final double BLOCKS_PER_TICK = 0.14;
    public static final String TAG_COLUMN = "VR_Column";
    public static final String TAG_COLUMN_ID = "VR_ColumnId";
    /** Set once a body's previous orders have been cleared for the march. */
    private static final String TAG_MARCH_READY = "VR_ColumnMarchReady";
    /** Squared distance of a body from the column at the previous march pass; zero right after a
     * teleport. */
    private static final String TAG_MARCH_GAP = "VR_ColumnGap";

    private TroopColumnManager() {}

    /** Raise troops at {@code from} and send them on foot to {@code to}. Returns how many recruits
     * were raised. */
    public static int send(ServerLevel level, VillageFaction faction, BlockPos from, BlockPos to,
                           int count, int garrisonKeep, String hostFactionId) {
        // A request for zero or fewer men raises no one and creates no column.
        if (level == null || faction == null || from == null || to == null || count <= 0) return 0;
        // A settlement under attack keeps its men at home.
        if (VillageUnderAttack.isUnderAttack(level, faction.id, from)) return 0;
        List<AbstractRecruit> men = PartyMuster.raise(level, faction, from, count, garrisonKeep, false);
        // If no one could be raised, no column is recorded.
        if (men.isEmpty()) return 0;
        long now = level.m_46467_();
        Column column = new Column(UUID.randomUUID(), faction.id,
                hostFactionId == null ? faction.id : hostFactionId, from, to, now, now + travelTicks(from, to));
        column.party.enlist(men);
        TroopColumnData data = TroopColumnData.get(level);
        data.columns.add(column);
        data.m_77762_();
        return men.size();
    }

    /** March an already raised party from {@code from} to {@code to}. Returns how many men march. */
    public static int sendExisting(ServerLevel level, VillageFaction owner, BlockPos from, BlockPos to,
                                   List<AbstractRecruit> men, String hostFactionId) {
        if (level == null || owner == null || from == null || to == null) return 0;
        if (men == null || men.isEmpty()) return 0;
        long now = level.m_46467_();
        Column column = new Column(UUID.randomUUID(), owner.id,
                hostFactionId == null ? owner.id : hostFactionId, from, to, now, now + travelTicks(from, to));
        column.party.enlist(men);
        TroopColumnData data = TroopColumnData.get(level);
        data.columns.add(column);
        data.m_77762_();
        return men.size();
    }

    /** Ticks a column needs for the straight distance between two points, never less than 40. */
    private static int travelTicks(BlockPos from, BlockPos to) {
        // The straight line between the two points is used and terrain is ignored. For example, 70
        // blocks / 0.14 gives 500 ticks.
        double blocks = Math.sqrt(from.m_123331_(to));
        // Anything shorter than 5.6 blocks (40 × 0.14) is rounded up to the 40-tick floor.
        return (int) Math.max(40L, Math.round(blocks / BLOCKS_PER_TICK));
    }

    public static void tick(ServerLevel level) {
        if (level == null) return;
        TroopColumnData data = TroopColumnData.get(level);
        if (data.columns.isEmpty()) return;
        long now = level.m_46467_();
        // Merging runs first so that arrival, battle joining and marching below all see the merged
        // columns.
        boolean dirty = mergeNearbyColumns(level, data, now);

        // Iterate over a copy, because columns are removed, and `arrive` can add a return column,
        // during this loop. A column added here is first handled on the next tick.
        for (Column c : List.copyOf(data.columns)) {
            // The wiped-out check comes before arrival, so a party with no one left is never
            // banked or sent into battle.
            if (c.party.wipedOut(level)) {
                data.columns.remove(c);
                dirty = true;
                continue;
            }
            if (now >= c.arriveTick) {
                // The men must be settled before the column is dropped from the data, since
                // `arrive` reads the column's party.
                arrive(level, c);
                data.columns.remove(c);
                dirty = true;
                continue;
            }
            BlockPos where = onTheGround(level, c.at(now));
            // A column passing a battle joins it (merges are decided above, so the whole merged
            // column goes in).
            if (BattleJoin.joinIfPassing(level, c.party, c.factionID, where)) {
                data.columns.remove(c);
                dirty = true;
                continue;
            }
            double reveal = VRConfig.COMMON.TROOP_COLUMN_REVEAL_RADIUS.get();
            // The callback tags every body as it enters the world, so new bodies carry this
            // column's id.
            if (c.party.presenceTick(level, where, reveal, body -> mark(body, c))) dirty = true;
            // Only a column with bodies in the world has anyone to walk.
            if (c.party.isMaterialised()) march(level, c, where);
        }
        if (dirty) data.m_77762_();
    }

    /** Merge compatible columns within the merge radius: the later one folds into the earlier. */
    private static boolean mergeNearbyColumns(ServerLevel level, TroopColumnData data, long now) {
        // This is 576: the 24-block merge radius, squared, to compare against squared distances.
        double mergeDistanceSq = 24 * 24;
        boolean changed = false;
        // Snapshot the iteration; mutate `into` and `data.columns` as we go (removing `other`).
        List<Column> snapshot = List.copyOf(data.columns);
        // Removed columns are tracked by instance, regardless of how Column defines equality.
        Set<Column> removed = Collections.newSetFromMap(new IdentityHashMap<>());
        for (int i = 0; i < snapshot.size(); i++) {
            Column into = snapshot.get(i);
            // Skip a column that was already folded into an earlier one during this pass.
            if (removed.contains(into) || !data.columns.contains(into)) continue;
            BlockPos a = into.at(now);
            for (int j = i + 1; j < snapshot.size(); j++) {
                Column other = snapshot.get(j);
                if (removed.contains(other) || !compatible(into, other)) continue;
                if (a.m_123331_(other.at(now)) > mergeDistanceSq) continue;
                // Merge `other` into `into`.
                into.party.paper.addAll(other.party.paper);
                into.party.standing.addAll(other.party.standing);
                into.party.raised += other.party.raised;
                // Re-tag the merged bodies with the surviving column's id.
                for (UUID id : other.party.standing) {
                    if (level.m_8791_(id) instanceof AbstractRecruitEntity recruit) mark(recruit, into);
                }
                other.party.paper.clear();
                other.party.standing.clear();
                other.party.raised = 0;
                // The removed set keeps `other` from being chosen later in the snapshot as a merge
                // target.
                data.columns.remove(other);
                removed.add(other);
                changed = true;
            }
        }
        return changed;
    }

    private static boolean compatible(Column a, Column b) {
        // All four fields must match. A recalled column never merges with an unrecalled one, so
        // the recall flag cannot spread to, or be lost from, the men.
        return Objects.equals(a.factionID, b.factionID)
            && Objects.equals(a.hostFactionID, b.hostFactionID)
            && Objects.equals(a.destination, b.destination)
            && a.recalled == b.recalled;
    }

    /** Put a point on the world surface. Outside loaded chunks the point is returned untouched. */
    private static BlockPos onTheGround(ServerLevel level, BlockPos where) {
        if (!level.m_143340_(where)) return where;
        // WORLD_SURFACE counts any non-air block, so tree tops and water surfaces count as ground.
        int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE,
            where.m_123341_(), where.m_123343_());
        return new BlockPos(where.m_123341_(), y, where.m_123343_());
    }

    /** Tag a body as a member of the column, hand it to the faction stand-in owner and keep it
     * from despawning. */
    private static void mark(AbstractRecruitEntity body, Column c) {
        body.getPersistentData().m_128379_(TAG_COLUMN, true);
        body.getPersistentData().m_128359_(TAG_COLUMN_ID, c.id.toString());
        // Attribute the body to the column's owning faction.
        body.getPersistentData().m_128359_("VillageFactionID", c.factionID);
        body.setOwnerUUID(Optional.of(VillageFactionManager.FAKE_OWNER));
        body.setIsOwned(true);
        body.m_21530_(); // never despawn while marching
    }

    /** True while a body carries the column tag, whether or not its column still exists. */
    public static boolean isColumnMember(Entity e) {
        // A missing tag reads as false.
        return e != null && e.getPersistentData().m_128471_(TAG_COLUMN);
    }

    /**
     * The authoritative version: the tag PLUS a live column carrying its id on the caller's
     * level. A body whose column no longer exists is demobilised on sight; one with an unreadable
     * column id is only unmarked. Without a level (null) the tag is trusted.
     */
    public static boolean isMarching(ServerLevel level, Entity e) {
        if (e == null || !e.getPersistentData().m_128471_(TAG_COLUMN)) return false;
        if (level == null) return true; // no level to vouch with - trust the tag
        String id = e.getPersistentData().m_128461_(TAG_COLUMN_ID);
        // An id that is empty or missing reads as empty, so the body is stood down fully.
        if (id == null || id.isEmpty()) { demobilise(e); return false; }
        UUID want;
        try { want = UUID.fromString(id); }
        catch (IllegalArgumentException bad) { unmark(e); return false; }
        // Linear scan over every live column, run for each body checked.
        for (Column c : TroopColumnData.get(level).columns) {
            if (c.id.equals(want)) return true;
        }
        demobilise(e);
        return false;
    }

    /** Clear the column tags and the march bookkeeping from a body. */
    public static void unmark(Entity e) {
        if (e == null) return;
        e.getPersistentData().m_128473_(TAG_COLUMN);
        e.getPersistentData().m_128473_(TAG_COLUMN_ID);
        e.getPersistentData().m_128473_(TAG_MARCH_READY);
        e.getPersistentData().m_128473_(TAG_MARCH_GAP);
        // The march order's last aim too, so a later march starts fresh.
        e.getPersistentData().m_128473_(TAG_ATTACK_CX);
        e.getPersistentData().m_128473_(TAG_ATTACK_CY);
        e.getPersistentData().m_128473_(TAG_ATTACK_CZ);
    }

    /**
     * Stand a body down from a march: unmark it and, when its owner is the faction stand-in the
     * column assigned, release that owner. A body with any other owner keeps it.
     */
    public static void demobilise(Entity e) {
        // Unmarking also clears TAG_MARCH_READY, so a body that joins a later march has its old
        // orders cleared again.
        unmark(e);
        if (e instanceof AbstractRecruitEntity r) {
            try {
                if (VillageFactionManager.FAKE_OWNER
                        .equals(r.getOwnerUUID())) {
                    r.setOwnerUUID(Optional.empty());
                    r.setIsOwned(false);
                }
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Keep the column's standing bodies with it. Idle bodies are ordered along when walking is on;
     * a body outside the leash may keep walking while it is still closing the gap within the
     * teleport slack, otherwise it is teleported next to the column.
     */
    private static void march(ServerLevel level, Column c, BlockPos where) {
        boolean walk = VRConfig.COMMON.TROOP_COLUMN_WALK.get();
        double leash = VRConfig.COMMON.TROOP_COLUMN_REVEAL_RADIUS.get();
        double leashSq = leash * leash;
        // Beyond this multiple of the leash a body is teleported even while walking.
        double slack = VRConfig.COMMON.TROOP_COLUMN_TELEPORT_SLACK.get();
        // The slack multiplies the leash. For example, a leash of 16 and a slack of 2 give 256 × 4
        // = 1024, which is 32 blocks.
        double slackSq = leashSq * slack * slack;

        for (UUID id : c.party.standing) {
            // Bodies that are dead or that currently have a target are left alone, so a fight is
            // never interrupted by a teleport.
            if (!(level.m_8791_(id) instanceof AbstractRecruitEntity r) || r.m_21224_() || r.m_5448_() != null) continue;
            if (walk) orderTheMarch(r, where);
            double gap = r.m_20183_().m_123331_(where);
            // A missing tag reads as 0, which below counts as "closing", so a body's first pass
            // outside the leash gets to walk.
            double lastGap = r.getPersistentData().m_128459_(TAG_MARCH_GAP);
            // The gap is stored before the leash test, so bodies inside the leash also leave a
            // fresh value for the next pass.
            r.getPersistentData().m_128347_(TAG_MARCH_GAP, gap);
            if (gap <= leashSq) continue; // in formation: simply be where the column is
            // Outside the leash but within the slack: let the body walk while the gap shrinks
            // and its path is still going.
            if (walk && gap <= slackSq) {
                // A gap of 0, set after a teleport or on a first pass, is treated as closing.
                boolean closing = lastGap <= 0 || gap < lastGap;
                if (closing && !r.m_21573_().m_26571_()) continue; // route open: a clean walk
            }
            // A random angle around the column, 3 blocks out, so teleported bodies do not stack on
            // one spot.
            BlockPos to = VRSpawn.deploySpotAround(level, where, 3.0, level.f_46441_.m_188500_() * Math.PI * 2);
            if (to == null) continue;
            VRTeleport.hardTeleport(level, r,
                to.m_123341_() + 0.5, to.m_123342_(), to.m_123343_() + 0.5);
            // Reset to 0 so the body counts as closing on its next pass, instead of being compared
            // with its pre-teleport gap.
            r.getPersistentData().m_128347_(TAG_MARCH_GAP, 0);
        }
    }

    /** Order a marching body toward the column; the aim is rewritten only when the column has
     * moved past the rally slack. */
    private static void orderTheMarch(AbstractRecruitEntity r, BlockPos where) {
        CompoundTag tag = r.getPersistentData();
        // This is done once per march; the flag is cleared only by `unmark`.
        if (!tag.m_128471_(TAG_MARCH_READY)) {
            // Unstick once: drop the orders the recruit held before it joined the march.
            r.setIsFollowing(false);
            r.setFollowState(0);
            r.setProtectUUID(Optional.empty());
            r.clearHoldPos();
            r.clearMovePos();
            r.setShouldMount(false);
            r.setShouldRest(false);
            r.setFleeing(false);
            r.m_21573_().m_26573_();
            tag.m_128379_(TAG_MARCH_READY, true);
        }
        // Make sure the goals that drive the march are in place.
        AttackGoalEvents.ensureColumnGoals(r);
        int slack = VRConfig.COMMON.TROOP_COLUMN_RALLY_SLACK.get();
        // Missing tags read as 0, so the first aim is (0,0,0) and is overwritten unless the column
        // is within the slack of the origin.
        BlockPos aimed = new BlockPos(tag.m_128451_(TAG_ATTACK_CX), tag.m_128451_(TAG_ATTACK_CY),
                tag.m_128451_(TAG_ATTACK_CZ));
        // With a slack of 8, the aim stays put until the column is 8 blocks (64 squared) away from
        // it, so walking bodies are not re-aimed on every pass.
        if (aimed.m_123331_(where) < (double) slack * slack) return;
        tag.m_128405_(TAG_ATTACK_CX, where.m_123341_());
        tag.m_128405_(TAG_ATTACK_CY, where.m_123342_());
        tag.m_128405_(TAG_ATTACK_CZ, where.m_123343_());
    }
    /** The march's last aim, so the order is only rewritten when the aim moves. */
    public static final String TAG_ATTACK_CX = "VR_AttackCX";
    public static final String TAG_ATTACK_CY = "VR_AttackCY";
    public static final String TAG_ATTACK_CZ = "VR_AttackCZ";

    /**
     * A column reached its destination: its bodies stand down and leave the world, and the men on
     * paper are delivered, sent into battle, marched home or released.
     */
    private static void arrive(ServerLevel level, Column c) {
        // An id whose body is not loaded yields null, which `demobilise` ignores.
        for (UUID id : c.party.standing) demobilise(level.m_8791_(id));
        c.party.dematerialise(level);
        // The bodies are gone after this; only the paper records are carried on to the steps
        // below.
        c.party.paper.replaceAll(AbstractRecruit::demobilised);
        // The men are booked to the host for a loan, to the owner otherwise. If the destination
        // now belongs to a faction at war with that bookkeeper, they arrive as reinforcements,
        // unless the owner recalled them.
        String bookkeeper = c.isLoan() ? c.hostFactionID : c.factionID;
        // Ownership is read now, at arrival, so a destination captured during the march is treated
        // as hostile.
        String presentOwner = ownerAtDestination(level, c.destination);
        if (!c.recalled && presentOwner != null && !presentOwner.equals(bookkeeper)
            && FactionTargeting.atWar(bookkeeper, presentOwner)) {
            if (c.isLoan()) {
                // Keep the lender recorded on loaned men.
                c.party.paper.replaceAll(m -> m.lentBy(c.factionID));
            }
            // Hand the men to the battle system; if it does not take them, send them home.
            if (BattleManager.receiveArrivingColumn(level, bookkeeper, c.origin, c.destination,
                List.copyOf(c.party.paper))) {
                c.party.paper.clear(); // the battle took them; nothing left to bank here
                return;
            }
            // Rejected reinforcements are not banked at the hostile destination.
            goHomeOrRelease(level, c);
            return;
        }
        // If the bookkeeping faction no longer exists, the men cannot be banked and go home
        // instead.
        VillageFaction host = VillageFactionManager.getFaction(bookkeeper);
        if (host == null) {
            goHomeOrRelease(level, c);
            return;
        }
        // A recalled loan marches back to the owner's nearest center as a new column.
        if (c.recalled && c.isLoan()) {
            VillageFaction owner = VillageFactionManager.getFaction(c.factionID);
            BlockPos home = nearestCenterOf(owner, c.destination);
            // If the owner or all of its centers are gone, a recalled loan falls through and is
            // banked with the host like any other loan.
            if (owner != null && home != null) {
                // Owner and host are the same here, so this column only merges with the owner's
                // own columns, never with loans.
                Column back = new Column(UUID.randomUUID(), c.factionID,
                    c.factionID, // the return march is the owner's own
                    c.destination, home, level.m_46467_(),
                    level.m_46467_() + travelTicks(c.destination, home));
                back.party.enlist(List.copyOf(c.party.paper));
                c.party.paper.clear();
                // This method does not mark the data dirty; `tick` does so after `arrive` returns.
                TroopColumnData.get(level).columns.add(back);
                return;
            }
        }
        // Bank the men at the destination.
        for (AbstractRecruit man : c.party.paper) {
            // Loaned men keep the lender recorded; the owner's own men are filed released.
            AbstractRecruit filed = c.isLoan() ? man.lentBy(c.factionID) : man.released();
            if (!host.addAbstractRecruit(c.destination, filed)) break; // capacity full - remainder dispersed
        }
        // This also drops any men left over after the capacity break.
        c.party.paper.clear();
        VillageFactionSaveData.get(level).m_77762_();
    }

    /**
     * Disband the column's men at the owner's center nearest the destination; when the owner or
     * its centers are gone, the men are dropped.
     */
    private static void goHomeOrRelease(ServerLevel level, Column c) {
        VillageFaction owner = VillageFactionManager.getFaction(c.factionID);
        BlockPos home = owner == null ? null : nearestCenterOf(owner, c.destination);
        if (owner != null && home != null) {
            PartyMuster.disband(
                level, owner, home, c.party.paper);
        }
        // Cleared even when there is no home, which is how the men are dropped.
        c.party.paper.clear();
    }

    /** The faction's center nearest to a point, or {@code null} when it has none. */
    private static BlockPos nearestCenterOf(
        VillageFaction f, BlockPos near) {
        if (f == null) return null;
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos c : VillageFactionManager.getAllCentersOfFaction(f)) {
            if (c == null) continue;
            double d = c.m_123331_(near);
            // The strict < keeps the first center found when two are equally near.
            if (d < bestDist) { bestDist = d; best = c; }
        }
        return best;
    }

    /** The owner of a center in the destination's chunk, or null when there is none. */
    private static String ownerAtDestination(ServerLevel level, BlockPos destination) {
        for (Map.Entry<BlockPos, String> e :
            VillageCenterOwnershipData.get(level).getAll().entrySet()) {
            BlockPos center = e.getKey();
            if (center == null) continue;
            // Compared by chunk. An arithmetic shift floors, so x = 31 and x = 16 both give chunk
            // 1, and x = -1 gives chunk -1.
            if ((center.m_123341_() >> 4) == (destination.m_123341_() >> 4)
                && (center.m_123343_() >> 4) == (destination.m_123343_() >> 4)) {
                // If several centers share the chunk, the first one in map order decides.
                return e.getValue();
            }
        }
        return null;
    }

    /** Mark every in-flight loan column of a faction for recall: on arrival it marches the men
     * home instead of delivering them. Returns how many were marked. */
    public static int recall(ServerLevel level, String factionId) {
        if (level == null || factionId == null) return 0;
        TroopColumnData data = TroopColumnData.get(level);
        int marked = 0;
        for (Column c : data.columns) {
            // Only the faction's own outgoing loans are marked. Already recalled columns are not
            // counted again, so the result counts only newly marked ones.
            if (factionId.equals(c.factionID) && c.isLoan() && !c.recalled) {
                c.recalled = true;
                marked++;
            }
        }
        if (marked > 0) data.m_77762_();
        return marked;
    }

    /** Live columns of a level; empty without a level. */
    public static List<Column> all(ServerLevel level) {
        return level == null ? List.of() : TroopColumnData.get(level).columns;
    }
}
