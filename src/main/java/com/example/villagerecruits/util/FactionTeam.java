package com.example.villagerecruits.util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Puts an entity back on its faction's scoreboard team.
 *
 * <p>A faction is a {@link PlayerTeam} on the level's scoreboard, named by the faction id the
 * entity keeps in its persistent data ({@code VillageFactionID}). This reads that id back and
 * re-adds the entity to the team of that name.
 */
public final class FactionTeam {

    private FactionTeam() {}

    /** Re-add {@code e} to {@code VillageFactionID}'s team. Quiet no-op if it has no faction or its team no longer exists. */
    public static void restore(ServerLevel level, Entity e) {
        // Null level or entity returns before the scoreboard is touched.
        if (level == null || e == null) return;
        try {
            // already on a scoreboard team: nothing to restore
            if (level.m_6188_().m_83500_(e.m_6302_()) != null) return;

            String factionId = e.getPersistentData().m_128461_("VillageFactionID");
            // Both null and empty read as no faction.
            if (factionId == null || factionId.isEmpty()) return;

            // team looked up by its name, which is the faction id
            PlayerTeam team = level.m_6188_().m_83489_(factionId);
            if (team == null) return; // no such team: stay faction-less

            // Any exception from these steps is swallowed, so callers never see it.
            level.m_6188_().m_6546_(e.m_6302_(), team);
        } catch (Throwable ignored) {
            // scoreboard failures are ignored
        }
    }
}
