/*
 * Checks PlayerCompanions on a stub server: isCompanion accepts an entity carrying any of four
 * persistent-data markers and rejects an unmarked entity or null. fetchUnloaded returns the same
 * recruit from an unloaded chunk of the dimension named by its string id, keeps that chunk loaded,
 * and gives null for a blank or unknown dimension.
 */
package com.example.villagerecruits.util;

import com.example.villagerecruits.ServerTest;
import com.talhanation.recruits.entities.RecruitEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PlayerCompanionsTest extends ServerTest {

    @Test
    void eachKindIsACompanionAndAPlainEntityIsNot() {
        for (String marker : new String[] {"VR_Reve", "VR_Herobrine", "VR_Summon", "VR_ThaiFlush"}) {
            Entity e = new Entity(overworld);
            e.getPersistentData().m_128379_(marker, true);
            assertTrue(PlayerCompanions.isCompanion(e), marker);
        }
        assertFalse(PlayerCompanions.isCompanion(new Entity(overworld)));
        assertFalse(PlayerCompanions.isCompanion(null));
    }

    private RecruitEntity farAway(ServerLevel level, BlockPos at) {
        RecruitEntity r = new RecruitEntity(level);
        r.m_6034_(at.m_123341_(), at.m_123342_(), at.m_123343_());
        level.m_7967_(r);
        return r;
    }

    @Test
    void fetchUnloadedFindsTheCompanionInItsDimension() {
        ServerPlayer owner = playerAt(overworld, new BlockPos(0, 64, 0));
        BlockPos far = new BlockPos(5000, 64, 5000);
        RecruitEntity home = farAway(overworld, far);
        // Block 5000 lies in chunk 312, far outside the two-chunk square that the owner at chunk 0
        // loads, so a plain lookup misses the recruit.
        assertNull(overworld.m_8791_(home.m_20148_()));
        assertSame(home, PlayerCompanions.fetchUnloaded(owner, home.m_20148_(), far, "minecraft:overworld"));
        ticks(1);
        // A stub tick unloads every chunk that no player or ticket holds, so this passes only if
        // fetchUnloaded left a ticket that outlasts the tick.
        assertTrue(overworld.m_143340_(far), "held for the fetch");

        ServerLevel nether = server.m_129880_(Level.f_46429_);
        RecruitEntity there = farAway(nether, far);
        assertSame(there, PlayerCompanions.fetchUnloaded(owner, there.m_20148_(), far, "minecraft:the_nether"));
        assertNull(PlayerCompanions.fetchUnloaded(owner, there.m_20148_(), far, " "));
        assertNull(PlayerCompanions.fetchUnloaded(owner, there.m_20148_(), far, "minecraft:the_end"));
    }
}
