// Stand-in for the Recruits mod's com.talhanation.recruits.entities.RecruitEntity: the plain recruit.
package com.talhanation.recruits.entities;

import net.minecraft.world.level.Level;

public class RecruitEntity extends AbstractRecruitEntity {
    public RecruitEntity(Level level) { super(level); }
}
