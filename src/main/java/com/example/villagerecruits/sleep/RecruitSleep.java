package com.example.villagerecruits.sleep;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraft.world.entity.Entity;

/** Recruits going to rest. */
public final class RecruitSleep {

    private RecruitSleep() {}

    /** A recruit that should rest is turning in. */
    public static boolean isTurningIn(Entity e) {
        return e instanceof AbstractRecruitEntity r && r.getShouldRest();
    }
}
