// Stand-in for Minecraft's net.minecraft.world.entity.Entity: position, id, persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class Entity {
    private final CompoundTag persistentData = new CompoundTag();
    private final Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private boolean removed;
    /**
     * This field is never counted up in this stub, whereas the game adds one on each entity tick.
     */
    public int f_19797_;

    public Entity(Level level) { this.level = level; }

    /** Forge's persistent data, saved with the entity. */
    public CompoundTag getPersistentData() { return persistentData; }

    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID id) { uuid = id; }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }
    /**
     * The body is empty here, while the game's method detaches the entity from what it rides.
     */
    public void m_8127_() {}

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    public void m_146870_() { removed = true; }
    public String m_6302_() { return uuid.toString(); }
    public MinecraftServer m_20194_() { return level instanceof ServerLevel s ? s.m_7654_() : null; }
}
