// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a named player in a level.
package net.minecraft.server.level;

import net.minecraft.world.entity.LivingEntity;

public class ServerPlayer extends LivingEntity {
    private final String name;

    public ServerPlayer(ServerLevel level, String name) {
        super(level);
        this.name = name;
    }

    @Override public String m_6302_() { return name; }
}
