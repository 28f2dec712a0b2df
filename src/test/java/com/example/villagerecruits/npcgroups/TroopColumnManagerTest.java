/*
 * Drives TroopColumnManager on a booted server. Columns are sent from banked men or from a given
 * list, then merged, shown as bodies near a player, turned by recall, settled on arrival and kept
 * across a restart. Each test builds factions with the helpers below and acts through the
 * statically imported manager calls. It then reads columns() by index, in the order the columns
 * were sent.
 */
package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.ServerTest;
import com.example.villagerecruits.battles.BattleManager;
import com.example.villagerecruits.data.TroopColumnData.Column;
import com.example.villagerecruits.data.VillageCenterOwnershipData;
import com.example.villagerecruits.economy.AbstractRecruit;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.util.OnCampaign;
import com.talhanation.recruits.entities.RecruitEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static com.example.villagerecruits.npcgroups.TroopColumnManager.*;
import static com.example.villagerecruits.faction.VillageFactionManager.*;

class TroopColumnManagerTest extends ServerTest {
    static final BlockPos HOME = new BlockPos(8, 64, 8), FAR = new BlockPos(1008, 64, 8);

    /**
     * Creates the faction, claims center for it and banks that many fresh men there; 0 gives an
     * empty claimed center.
     */
    VillageFaction faction(String id, BlockPos center, int banked) {
        VillageFaction f = create(overworld, id);
        claimCenter(overworld, f, center);
        f.centers.get(center).addAll(men(banked));
        return f;
    }

    /**
     * Each man gets a random id, no lender and the mobilised flag set, the same shape
     * PartyMuster.raise hands out.
     */
    static List<AbstractRecruit> men(int n) {
        List<AbstractRecruit> men = new ArrayList<>();
        for (int i = 0; i < n; i++) men.add(new AbstractRecruit(UUID.randomUUID(), null, true));
        return men;
    }

    List<Column> columns() { return all(overworld); }

    /**
     * Builds an unspawned recruit with the column marker, the given column id text and FAKE_OWNER
     * as owner, so lookups can be tried with ids that are live, unknown, malformed or empty.
     */
    RecruitEntity tagged(String columnId) {
        RecruitEntity r = new RecruitEntity(overworld);
        r.getPersistentData().m_128379_(TAG_COLUMN, true);
        r.getPersistentData().m_128359_(TAG_COLUMN_ID, columnId);
        r.setOwnerUUID(Optional.of(FAKE_OWNER));
        return r;
    }

    @Test
    void sendRaisesMenAboveTheGarrisonUnlessNoneOrUnderAttack() {
        VillageFaction oak = faction("oak", HOME, 5);
        // Asking for zero men raises none. Asking for 3 while keeping 1 takes 3 of the 5 and
        // leaves 2 banked. A later ask for 5 while keeping 2 finds no one above the garrison.
        assertEquals(0, send(overworld, oak, HOME, FAR, 0, 0, null));
        assertEquals(3, send(overworld, oak, HOME, FAR, 3, 1, null));
        assertEquals(2, oak.centers.get(HOME).size());
        assertEquals(0, send(overworld, oak, HOME, FAR, 5, 2, null));
        // The send to host elm becomes the second column and counts as a loan; the zero-man sends
        // added no column, as the final size check of 2 shows.
        assertEquals(2, sendExisting(overworld, oak, HOME, FAR, men(2), "elm"));
        assertTrue(columns().get(1).isLoan());

        // Once ash is listed among oak's enemies, an ash recruit about 3.5 blocks from HOME's
        // center puts HOME under attack, so the send returns 0 and no third column appears.
        faction("ash", FAR, 0);
        oak.enemies.add("ash");
        playerAt(overworld, HOME);
        RecruitEntity raider = new RecruitEntity(overworld);
        raider.getPersistentData().m_128359_("VillageFactionID", "ash");
        raider.m_6034_(12, 64, 8);
        overworld.m_7967_(raider);
        assertEquals(0, send(overworld, oak, HOME, FAR, 1, 0, null));
        assertEquals(2, columns().size());
    }

    @Test
    void compatibleColumnsMergeAndWipedOutOnesAreDropped() {
        VillageFaction oak = faction("oak", HOME, 4);
        // Five columns go in: two plain sends of 2, a loan to elm that is then recalled, a fresh
        // loan to elm, and a hand-built oak column with no men.
        send(overworld, oak, HOME, FAR, 2, 0, null);
        send(overworld, oak, HOME, FAR, 2, 0, null);
        sendExisting(overworld, oak, HOME, FAR, men(1), "elm");
        assertEquals(1, recall(overworld, "oak"));
        sendExisting(overworld, oak, HOME, FAR, men(1), "elm");
        columns().add(new Column(UUID.randomUUID(), "oak", "oak", HOME, HOME, 0, 1000));
        // With no player near, the men stay on paper. The two plain sends merge into one with 4
        // men and their raised counts summed to 4. The recalled loan and the fresh loan stay
        // apart, and the empty column is dropped, leaving 3.
        ticks(20);
        assertEquals(3, columns().size());
        assertEquals(4, columns().get(0).party.paper.size());
        assertEquals(4, columns().get(0).party.raised);
    }

    @Test
    void menStandNearAPlayerKeepUpAndGoBackToPaper() {
        VillageFaction oak = faction("oak", HOME, 3);
        ServerPlayer player = playerAt(overworld, HOME);
        send(overworld, oak, HOME, FAR, 3, 0, null);
        // With a player at HOME, all three men stand as bodies within 20 ticks, each tagged with
        // its column id and owned by FAKE_OWNER.
        ticks(20);
        Column c = columns().get(0);
        assertEquals(3, c.party.standing.size());
        for (UUID id : c.party.standing) {
            RecruitEntity body = (RecruitEntity) overworld.m_8791_(id);
            assertEquals(c.id.toString(), body.getPersistentData().m_128461_(TAG_COLUMN_ID));
            assertEquals(FAKE_OWNER, body.getOwnerUUID());
            assertTrue(body.m_21532_());
        }
        // A body dragged to x = -30 must come back within 6 blocks of where the column is at the
        // current game time, since the squared distance is checked against 36.
        Entity straggler = overworld.m_8791_(c.party.standing.get(0));
        straggler.m_6034_(-30, 64, 8);
        ticks(20);
        assertTrue(straggler.m_20183_().m_123331_(c.at(overworld.m_46467_())) < 36, "teleported to the column");

        // With the player moved 30 blocks north of HOME while the column heads east, no player is
        // near enough, so all three bodies go back to paper and the straggler's body leaves the
        // world.
        player.m_6034_(8, 64, -22);
        ticks(20);
        assertEquals(3, c.party.paper.size());
        assertTrue(c.party.standing.isEmpty());
        assertTrue(straggler.m_213877_());
    }

    @Test
    void aColumnPassingItsFactionsBattleJoinsIt() {
        // An oak battle with 1 man sits at x = 40 on the line from HOME to FAR. The 2-man column
        // crossing it joins within 20 ticks, so no column remains and the battle holds 3.
        VillageFaction oak = faction("oak", HOME, 2);
        BattleManager.receiveArrivingColumn(overworld, "oak", HOME, new BlockPos(40, 64, 8), men(1));
        send(overworld, oak, HOME, FAR, 2, 0, null);
        ticks(20);
        assertTrue(columns().isEmpty());
        assertEquals(3, BattleManager.battles(overworld).get(0).men.size());
    }

    /** A column that arrives 40 ticks after it leaves. */
    void march(VillageFaction f, BlockPos to, int men, String host) {
        BlockPos from = new BlockPos(to.m_123341_() + 3, to.m_123342_(), to.m_123343_());
        sendExisting(overworld, f, from, to, men(men), host);
    }

    @Test
    void arrivalsBankFightGoHomeOrMarchBack() {
        BlockPos oak1 = new BlockPos(0, 64, 0), oak2 = new BlockPos(200, 64, 0), full = new BlockPos(400, 64, 0);
        BlockPos elmCenter = new BlockPos(0, 64, 600), ashCenter = new BlockPos(600, 64, 0);
        VillageFaction oak = faction("oak", oak1, 0);
        claimCenter(overworld, oak, oak2);
        claimCenter(overworld, oak, full);
        oak.centers.get(full).addAll(men(VillageFaction.CENTER_CAPACITY - 1));
        VillageFaction elm = faction("elm", elmCenter, 0);
        faction("ash", ashCenter, 0);
        oak.enemies.add("ash");

        // Six columns: a loan to elm that is recalled, 2 men home to oak2, a fresh loan to elm, 3
        // men to the nearly full center, 2 to the enemy ash center, and a loan to the unknown
        // faction gone.
        march(oak, elmCenter, 1, "elm");
        recall(overworld, "oak");
        march(oak, oak2, 2, null);
        march(oak, elmCenter, 1, "elm");
        march(oak, full, 3, null);
        march(oak, ashCenter, 2, null);
        march(oak, new BlockPos(10, 64, 0), 1, "gone");
        ticks(40);

        // Men arriving at an oak center are banked unlent and demobilised, and the fresh loan is
        // banked at elm with oak as lender. The full center takes 1 of its 3 and lets 2 go, and
        // the 2 reaching ash form a battle.
        assertTrue(oak.centers.get(oak2).stream().allMatch(m -> m.lender() == null && !m.mobilised()));
        assertEquals(2, oak.centers.get(oak2).size());
        assertEquals("oak", elm.centers.get(elmCenter).get(0).lender());
        assertEquals(VillageFaction.CENTER_CAPACITY, oak.centers.get(full).size());
        assertEquals(2, BattleManager.battles(overworld).get(0).men.size());
        assertEquals(1, oak.centers.get(oak1).size(), "sent home from a vanished bookkeeper");
        // The one column left after all arrivals heads for oak1 and is no longer a loan.
        Column back = columns().get(0);
        assertEquals(1, columns().size());
        assertEquals(oak1, back.destination);
        assertFalse(back.isLoan());
    }

    @Test
    void recallIsMarchingAndDemobilise() {
        VillageFaction oak = faction("oak", HOME, 0);
        sendExisting(overworld, oak, HOME, FAR, men(1), "elm");
        sendExisting(overworld, oak, HOME, new BlockPos(0, 64, 500), men(1), null);
        // Recall counts only the loan to elm: the column to (0, 64, 500) has no host, and the
        // second recall finds nothing new to mark.
        assertEquals(1, recall(overworld, "oak"));
        assertEquals(0, recall(overworld, "oak"));

        // Column 0 is the loan and is still live, so a body tagged with its id is marching.
        assertTrue(isMarching(overworld, tagged(columns().get(0).id.toString())));
        // A well-formed id of no live column is neither marching nor a member, and these checks
        // clear its FAKE_OWNER owner; a malformed id gives the same answers but keeps its owner.
        RecruitEntity orphan = tagged(UUID.randomUUID().toString());
        assertFalse(isMarching(overworld, orphan));
        assertFalse(isColumnMember(orphan));
        assertNull(orphan.getOwnerUUID());
        RecruitEntity garbled = tagged("not-an-id");
        assertFalse(isMarching(overworld, garbled));
        assertFalse(isColumnMember(garbled));
        assertEquals(FAKE_OWNER, garbled.getOwnerUUID());
        // demobilise leaves an owner that is a real player in place.
        RecruitEntity owned = tagged("");
        UUID player = UUID.randomUUID();
        owned.setOwnerUUID(Optional.of(player));
        demobilise(owned);
        assertEquals(player, owned.getOwnerUUID());
    }

    @Test
    void columnsFactionsAndOwnersSurviveASaveAndLoad() {
        VillageFaction oak = faction("oak", HOME, 2);
        faction("ash", FAR, 0);
        oak.enemies.add("ash");
        sendExisting(overworld, oak, HOME, FAR, men(3), "elm");
        recall(overworld, "oak");
        // Stopping the server empties the faction registry. After the restart the faction, its two
        // banked men, its enemy, the center's ownership and the recalled 3-man loan column must
        // all come back from saved data.
        server.stop();
        assertNull(getFaction("oak"));
        server.start();

        VillageFaction back = getFaction("oak");
        assertEquals(2, back.centers.get(HOME).size());
        assertTrue(back.enemies.contains("ash"));
        assertEquals("oak", VillageCenterOwnershipData.get(overworld).getAll().get(HOME));
        Column c = columns().get(0);
        assertEquals(3, c.party.paper.size());
        assertTrue(c.recalled);
        assertEquals("elm", c.hostFactionID);
        assertEquals(FAR, c.destination);
    }

    @Test
    void onCampaignWhenTurningInMarkedOrMarchingInALiveColumn() {
        // Turning in to rest, the VR_Scout marker and belonging to a live column each make a
        // recruit away. Turning in alone is not away on duty, and a plain recruit is not away at
        // all.
        RecruitEntity resting = new RecruitEntity(overworld);
        resting.setShouldRest(true);
        assertTrue(OnCampaign.isAway(overworld, resting));
        assertFalse(OnCampaign.isAwayOnDuty(overworld, resting));
        RecruitEntity scout = new RecruitEntity(overworld);
        scout.getPersistentData().m_128379_("VR_Scout", true);
        assertTrue(OnCampaign.isAway(overworld, scout));
        sendExisting(overworld, create(overworld, "oak"), HOME, FAR, men(1), null);
        assertTrue(OnCampaign.isAway(overworld, tagged(columns().get(0).id.toString())));
        assertFalse(OnCampaign.isAway(overworld, new RecruitEntity(overworld)));
    }
}
