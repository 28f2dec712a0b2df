// Stand-in for the Recruits mod's com.talhanation.recruits.entities.AbstractRecruitEntity: an ownable recruit and its orders.
package com.talhanation.recruits.entities;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class AbstractRecruitEntity extends PathfinderMob {
    private UUID owner;
    private boolean rest;

    protected AbstractRecruitEntity(Level level) { super(level); }

    public UUID getOwnerUUID() { return owner; }
    public void setOwnerUUID(Optional<UUID> id) { owner = id.orElse(null); }
    /**
     * These setters keep nothing in this stub, while the Recruits mod stores these orders on the
     * recruit.
     */
    public void setIsOwned(boolean owned) {}
    public void setIsFollowing(boolean following) {}
    public void setFollowState(int state) {}
    public void setProtectUUID(Optional<UUID> id) {}
    public void clearHoldPos() {}
    public void clearMovePos() {}
    public void setShouldMount(boolean mount) {}
    public void setShouldRest(boolean rest) { this.rest = rest; }
    public boolean getShouldRest() { return rest; }
    public void setFleeing(boolean fleeing) {}
}
