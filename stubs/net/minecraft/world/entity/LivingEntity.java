// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: health and who last hurt it.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health = 20;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    public LivingEntity(Level level) { super(level); }

    /**
     * Health is not clamped to zero and max health here, unlike the game.
     */
    public void m_21153_(float health) { this.health = health; }
    public boolean m_21224_() { return health <= 0; }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }

    public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }

    public void m_6703_(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = f_19797_;
    }
}
