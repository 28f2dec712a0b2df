package com.example.villagerecruits.battles;

import com.example.villagerecruits.economy.AbstractRecruit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** The battles of each level: an attacking faction, the site it attacks, and the men it has there. */
public final class BattleManager {

    public static final class Battle {
        public final String attacker;
        public final BlockPos site;
        /** Men on paper. */
        public final List<AbstractRecruit> men = new ArrayList<>();
        /** Bodies in the world. */
        public final List<UUID> fighters = new ArrayList<>();

        Battle(String attacker, BlockPos site) {
            this.attacker = attacker;
            this.site = site;
        }
    }

    private static final Map<ServerLevel, List<Battle>> BATTLES = new WeakHashMap<>();

    private BattleManager() {}

    public static List<Battle> battles(ServerLevel level) {
        return BATTLES.computeIfAbsent(level, l -> new ArrayList<>());
    }

    /** Start or reinforce the attacker's battle at the destination; false when there is no one to take. */
    public static boolean receiveArrivingColumn(ServerLevel level, String attacker, BlockPos origin,
                                                BlockPos destination, List<AbstractRecruit> men) {
        if (men.isEmpty()) return false;
        Battle battle = battles(level).stream()
                .filter(b -> b.attacker.equals(attacker) && b.site.equals(destination)).findFirst().orElse(null);
        if (battle == null) {
            battle = new Battle(attacker, destination);
            battles(level).add(battle);
        }
        battle.men.addAll(men);
        return true;
    }
}
