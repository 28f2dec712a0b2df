/*
 * Each check reads its own boolean marker from the entity's persistent data and answers false for
 * a null entity without reading anything.
 */
package com.example.villagerecruits.reve;

import net.minecraft.world.entity.Entity;

/** Tells the player's Reve, Herobrine and summoned companions by their markers. */
public final class ReveManager {

    private ReveManager() {}

    public static boolean isReve(Entity e) {
        return e != null && e.getPersistentData().m_128471_("VR_Reve");
    }

    public static boolean isHerobrine(Entity e) {
        return e != null && e.getPersistentData().m_128471_("VR_Herobrine");
    }

    public static boolean isSummon(Entity e) {
        return e != null && e.getPersistentData().m_128471_("VR_Summon");
    }
}
