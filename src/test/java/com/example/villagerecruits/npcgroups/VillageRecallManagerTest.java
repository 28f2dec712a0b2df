/*
 * Checks VillageRecallManager on a booted server with a player at the center. recallToCenter pulls
 * a faction's troop into a ring about 4 blocks around its patrol center. recallStragglers pulls in
 * only far defenders that are not in a fight.
 */
package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.ServerTest;
import com.example.villagerecruits.config.VRConfig;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.RecruitEntity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static com.example.villagerecruits.npcgroups.VillageRecallManager.*;
import static com.example.villagerecruits.npcgroups.VillageNPCGroupManager.*;

class VillageRecallManagerTest extends ServerTest {
    static final BlockPos CENTER = new BlockPos(8, 64, 8);

    RecruitEntity at(int x, int z, String marker) {
        RecruitEntity r = new RecruitEntity(overworld);
        r.m_6034_(x, 64, z);
        if (marker != null) r.getPersistentData().m_128379_(marker, true);
        overworld.m_7967_(r);
        return r;
    }

    double fromCenter(RecruitEntity r) { return Math.sqrt(r.m_20275_(8.5, r.m_20186_(), 8.5)); }

    @Test
    void recallToCenterRingsTheTroopAroundItsPatrolCenter() {
        playerAt(overworld, CENTER);
        RecruitEntity leader = at(30, 30, null), member = at(40, 8, null), scout = at(40, 20, "VR_Scout"),
                eating = at(40, 30, "VR_FoodRetreat");
        member.m_6710_(leader);
        member.m_21573_().m_26519_(40, 64, 40, 1);
        NPCGroup group = formGroup(overworld, "oak", CENTER,
                leader.m_20148_(), List.of(member.m_20148_(), scout.m_20148_(), eating.m_20148_()));
        group.sharedTarget = UUID.randomUUID();

        // With the config switch off the first recall does nothing. The call at (8, 64, 80), 72
        // blocks from the center, finds no group, so the member still stands at x = 40.
        VRConfig.COMMON.RECALL_ON_ATTACK_ENABLED.set(false);
        recallToCenter(overworld, "oak", CENTER);
        VRConfig.COMMON.RECALL_ON_ATTACK_ENABLED.set(true);
        recallToCenter(overworld, "oak", new BlockPos(8, 64, 80));
        assertEquals(40, member.m_20185_());

        // At (30, 64, 30), about 31 blocks from the center, the group is found. Leader and member
        // land about 4 blocks from the center, with the member's target and path and the troop's
        // shared target cleared. The scout stays, and the eating recruit stays but gets a deferred
        // teleport.
        recallToCenter(overworld, "oak", new BlockPos(30, 64, 30));
        assertEquals(4, fromCenter(member), 0.8);
        assertEquals(4, fromCenter(leader), 0.8);
        assertNull(member.m_5448_());
        assertTrue(member.m_21573_().m_26571_());
        assertNull(group.sharedTarget);
        assertEquals(40, scout.m_20185_());
        assertEquals(40, eating.m_20185_());
        assertTrue(eating.getPersistentData().m_128471_("VR_DeferredTeleport"));
    }

    @Test
    void recallStragglersPullsBackOnlyFarDefendersOutOfTheFight() {
        playerAt(overworld, CENTER);
        RecruitEntity near = at(12, 8, null), far = at(40, 8, null), fighting = at(8, 40, null);
        fighting.m_6703_(near);
        List<AbstractRecruitEntity> defenders = List.of(near, far, fighting);

        // With 2 or 0 as the fourth argument, or with SIEGE_RECALL_STRAGGLERS off, nothing moves.
        assertEquals(0, recallStragglers(overworld, CENTER, defenders, 2, 16, 0, 100));
        assertEquals(0, recallStragglers(overworld, CENTER, defenders, 0, 16, 0, 100));
        VRConfig.COMMON.SIEGE_RECALL_STRAGGLERS.set(false);
        assertEquals(0, recallStragglers(overworld, CENTER, defenders, 3, 16, 0, 100));
        VRConfig.COMMON.SIEGE_RECALL_STRAGGLERS.set(true);
        assertEquals(40, far.m_20185_());

        // At 3 with the switch on, only far is pulled in, from about 31.5 blocks to about 4 blocks
        // from the center. Near, 3.5 blocks out, stays, and so does fighting, as far out as far
        // but last hurt by near.
        assertEquals(1, recallStragglers(overworld, CENTER, defenders, 3, 16, 0, 100));
        assertEquals(4, fromCenter(far), 0.8);
        assertEquals(12, near.m_20185_());
        assertEquals(40, fighting.m_20189_());
    }
}
