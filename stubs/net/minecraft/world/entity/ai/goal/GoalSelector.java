// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector: runs the goals that can be used.
package net.minecraft.world.entity.ai.goal;

import java.util.LinkedHashSet;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> goals = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) { goals.add(new WrappedGoal(priority, goal)); }
    public Set<WrappedGoal> m_148105_() { return goals; }

    public void m_25373_() {
        for (WrappedGoal g : goals) {
            if (g.m_26015_().m_8036_()) g.m_26015_().m_8056_();
        }
    }
}
