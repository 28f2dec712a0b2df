// Stand-in for Minecraft's net.minecraft.world.level.border.WorldBorder: a square around 0,0.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    public boolean m_61937_(BlockPos pos) {
        return Math.abs(pos.m_123341_() + 0.5) < 29_999_984 && Math.abs(pos.m_123343_() + 0.5) < 29_999_984;
    }
}
