package com.example.villagerecruits.util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/** Moves an entity at once, off whatever it rides. */
public final class VRTeleport {

    private VRTeleport() {}

    public static void hardTeleport(ServerLevel level, Entity e, double x, double y, double z) {
        e.m_8127_();
        e.m_6021_(x, y, z);
    }
}
