package com.example.villagerecruits.events;

import com.example.villagerecruits.npcgroups.TroopColumnManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;

/** The goals that carry out marching and attack orders. */
public final class AttackGoalEvents {

    private AttackGoalEvents() {}

    /** Give a marching body, once, the goal that walks it to its column's aim. */
    public static void ensureColumnGoals(AbstractRecruitEntity r) {
        for (WrappedGoal g : r.f_21345_.m_148105_()) {
            if (g.m_26015_() instanceof ColumnMarchGoal) return;
        }
        r.f_21345_.m_25352_(2, new ColumnMarchGoal(r));
    }

    /** Walks an idle column member to the aim kept in its VR_AttackCX/CY/CZ tags. */
    static final class ColumnMarchGoal extends Goal {
        private final AbstractRecruitEntity body;

        ColumnMarchGoal(AbstractRecruitEntity body) { this.body = body; }

        @Override
        public boolean m_8036_() {
            return TroopColumnManager.isColumnMember(body)
                    && body.getPersistentData().m_128441_(TroopColumnManager.TAG_ATTACK_CX)
                    && body.m_5448_() == null && body.m_21573_().m_26571_();
        }

        @Override
        public void m_8056_() {
            CompoundTag tag = body.getPersistentData();
            body.m_21573_().m_26519_(tag.m_128451_(TroopColumnManager.TAG_ATTACK_CX) + 0.5,
                    tag.m_128451_(TroopColumnManager.TAG_ATTACK_CY), tag.m_128451_(TroopColumnManager.TAG_ATTACK_CZ) + 0.5, 1.0);
        }
    }
}
