package com.example.villagerecruits.thaiflush;

import net.minecraft.world.entity.Entity;

/** Tells a Thai Flush companion by its marker. */
public final class ThaiFlushManager {

    private ThaiFlushManager() {}

    public static boolean isThaiFlush(Entity e) {
        return e != null && e.getPersistentData().m_128471_("VR_ThaiFlush");
    }
}
