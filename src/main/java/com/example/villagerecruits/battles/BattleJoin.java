package com.example.villagerecruits.battles;

import com.example.villagerecruits.npcgroups.TroopColumnManager;
import com.example.villagerecruits.party.Party;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Lets a party that passes its faction's battle fall in. */
public final class BattleJoin {

    /** Blocks from a battle's site within which a passing party joins. */
    public static final double JOIN_RADIUS = 48;

    private BattleJoin() {}

    /** Hand the party's men and bodies to a battle of its faction near {@code where}; true when it joined. */
    public static boolean joinIfPassing(ServerLevel level, Party party, String factionId, BlockPos where) {
        for (BattleManager.Battle battle : BattleManager.battles(level)) {
            if (!battle.attacker.equals(factionId) || battle.site.m_123331_(where) > JOIN_RADIUS * JOIN_RADIUS) continue;
            battle.men.addAll(party.paper);
            for (UUID id : party.standing) {
                if (level.m_8791_(id) instanceof AbstractRecruitEntity body) {
                    TroopColumnManager.unmark(body);
                    body.getPersistentData().m_128379_("VR_Battle", true);
                }
                battle.fighters.add(id);
            }
            party.paper.clear();
            party.standing.clear();
            return true;
        }
        return false;
    }
}
