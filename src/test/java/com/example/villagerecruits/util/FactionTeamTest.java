/*
 * Checks that FactionTeam.restore puts an entity on the scoreboard team named by its
 * VillageFactionID tag, but only when that team exists and the entity is on no other team.
 */
package com.example.villagerecruits.util;

import com.example.villagerecruits.ServerTest;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FactionTeamTest extends ServerTest {

    private Entity of(String faction) {
        Entity e = new Entity(overworld);
        e.getPersistentData().m_128359_("VillageFactionID", faction);
        return e;
    }

    @Test
    void restorePutsAnEntityBackOnItsFactionsTeamOnly() {
        Scoreboard board = overworld.m_6188_();
        PlayerTeam team = board.m_83492_("oakvale");
        Entity member = of("oakvale");
        FactionTeam.restore(overworld, member);
        assertSame(team, board.m_83500_(member.m_6302_()));

        // An empty faction id, or a faction with no team of its name, leaves the entity on no
        // team.
        Entity none = of("");
        Entity gone = of("ashford");
        FactionTeam.restore(overworld, none);
        FactionTeam.restore(overworld, gone);
        assertNull(board.m_83500_(none.m_6302_()));
        assertNull(board.m_83500_(gone.m_6302_()));

        // An entity already on another team keeps that team, even though its faction's team
        // exists.
        PlayerTeam other = board.m_83492_("guests");
        Entity guest = of("oakvale");
        board.m_6546_(guest.m_6302_(), other);
        FactionTeam.restore(overworld, guest);
        assertSame(other, board.m_83500_(guest.m_6302_()));
    }
}
