package com.example.villagerecruits.util;

import net.minecraft.world.entity.LivingEntity;

/** Whether a recruit is still in a fight. */
public final class RecruitCombatActivity {

    private RecruitCombatActivity() {}

    /** The mob that last hurt {@code r}, if that was at most {@code graceTicks} before {@code now} (its tick count); else null. */
    public static LivingEntity recentOpponent(LivingEntity r, long now, int graceTicks) {
        LivingEntity last = r.m_21188_();
        return last != null && now - r.m_21213_() <= graceTicks ? last : null;
    }
}
