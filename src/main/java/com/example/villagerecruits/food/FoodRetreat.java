package com.example.villagerecruits.food;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

/** Recruits that left their post to find food. */
public final class FoodRetreat {

    private FoodRetreat() {}

    public static boolean isRetreating(Entity r) {
        return r.getPersistentData().m_128471_("VR_FoodRetreat");
    }

    /** Keep a teleport for when the recruit is back, instead of pulling it off its meal. */
    public static void deferTeleport(Entity r, double x, double y, double z) {
        CompoundTag tag = r.getPersistentData();
        tag.m_128379_("VR_DeferredTeleport", true);
        tag.m_128347_("VR_DeferredX", x);
        tag.m_128347_("VR_DeferredY", y);
        tag.m_128347_("VR_DeferredZ", z);
    }
}
