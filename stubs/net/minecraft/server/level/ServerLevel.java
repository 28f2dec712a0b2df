// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a flat world whose chunks load near players or by ticket.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<ChunkPos> loaded = new HashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer m_7654_() { return server; }
    @Override public Scoreboard m_6188_() { return server.m_129896_(); }
    public ServerChunkCache m_7726_() { return chunkSource; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public List<ServerPlayer> m_6907_() { return players; }
    public boolean m_143340_(BlockPos pos) { return loaded.contains(new ChunkPos(pos)); }

    public boolean m_7967_(Entity e) {
        entities.put(e.m_20148_(), e);
        if (e instanceof ServerPlayer p) {
            players.add(p);
            updateChunks();
        }
        return true;
    }

    /** Only entities in loaded chunks can be found, as in the game. */
    public Entity m_8791_(UUID id) {
        Entity e = entities.get(id);
        return e != null && !e.m_213877_() && loaded.contains(e.m_146902_()) ? e : null;
    }

    public Iterable<Entity> m_8583_() {
        return entities.values().stream().filter(e -> !e.m_213877_() && loaded.contains(e.m_146902_())).toList();
    }

    public LevelChunk m_6325_(int x, int z) {
        load(x, z);
        return chunk(x, z);
    }

    LevelChunk loadedChunk(int x, int z) { return loaded.contains(new ChunkPos(x, z)) ? chunk(x, z) : null; }

    void load(int x, int z) {
        if (loaded.add(new ChunkPos(x, z))) MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(this, chunk(x, z)));
    }

    /** One game tick: time advances, chunks load and unload, mobs run their goals. */
    public void tick() {
        gameTime++;
        chunkSource.tick();
        updateChunks();
        // Only mob goals run each tick here, while the game ticks every entity in full.
        for (Entity e : m_8583_()) if (e instanceof Mob m) m.f_21345_.m_25373_();
    }

    private void updateChunks() {
        // Chunks unload on the same tick that nothing holds them, and a player holds only a 5 by 5
        // chunk square; the game delays unloading and uses the view distance.
        loaded.removeIf(c -> !chunkSource.held(c) && players.stream().noneMatch(p -> near(p.m_146902_(), c)));
        for (ServerPlayer p : players) {
            ChunkPos at = p.m_146902_();
            for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) load(at.f_45578_ + x, at.f_45579_ + z);
        }
    }

    private static boolean near(ChunkPos a, ChunkPos b) {
        return Math.abs(a.f_45578_ - b.f_45578_) <= 2 && Math.abs(a.f_45579_ - b.f_45579_) <= 2;
    }
}
