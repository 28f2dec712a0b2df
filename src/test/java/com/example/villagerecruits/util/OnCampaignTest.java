package com.example.villagerecruits.util;

import com.example.villagerecruits.ServerTest;
import com.example.villagerecruits.economy.AbstractRecruit;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.TroopColumnManager;
import com.talhanation.recruits.entities.RecruitEntity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class OnCampaignTest extends ServerTest {

    @Test
    void awayWhenTurningInMarkedOrMarchingInALiveColumn() {
        RecruitEntity resting = new RecruitEntity(overworld);
        resting.setShouldRest(true);
        assertTrue(OnCampaign.isAway(overworld, resting));
        assertFalse(OnCampaign.isAwayOnDuty(overworld, resting));

        RecruitEntity scout = new RecruitEntity(overworld);
        scout.getPersistentData().m_128379_("VR_Scout", true);
        assertTrue(OnCampaign.isAway(overworld, scout));

        TroopColumnManager.sendExisting(overworld, VillageFactionManager.create(overworld, "oak"), BlockPos.m_122022_(0),
                new BlockPos(500, 64, 0), List.of(new AbstractRecruit(UUID.randomUUID(), null, true)), null);
        RecruitEntity marching = new RecruitEntity(overworld);
        marching.getPersistentData().m_128379_(TroopColumnManager.TAG_COLUMN, true);
        marching.getPersistentData().m_128359_(TroopColumnManager.TAG_COLUMN_ID, TroopColumnManager.all(overworld).get(0).id.toString());
        assertTrue(OnCampaign.isAway(overworld, marching));
        assertFalse(OnCampaign.isAway(overworld, new RecruitEntity(overworld)));
    }
}
