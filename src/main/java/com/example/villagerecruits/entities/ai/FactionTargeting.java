package com.example.villagerecruits.entities.ai;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;

/** Which factions fight each other. */
public final class FactionTargeting {

    private FactionTargeting() {}

    /** Either faction counts the other an enemy. */
    public static boolean atWar(String a, String b) {
        VillageFaction fa = VillageFactionManager.getFaction(a);
        VillageFaction fb = VillageFactionManager.getFaction(b);
        return fa != null && fa.enemies.contains(b) || fb != null && fb.enemies.contains(a);
    }
}
