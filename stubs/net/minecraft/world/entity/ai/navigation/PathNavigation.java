// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation: the point a mob walks to.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    private double[] goal;

    public boolean m_26519_(double x, double y, double z, double speed) {
        goal = new double[] {x, y, z};
        return true;
    }

    public boolean m_26571_() { return goal == null; }
    public void m_26573_() { goal = null; }
}
