// Stand-in for Minecraft's net.minecraft.server.level.ServerChunkCache: region tickets that keep chunks loaded.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private record Ticket(TicketType<?> type, ChunkPos pos, int distance, Object value, long until) {}

    private final ServerLevel level;
    private final List<Ticket> tickets = new ArrayList<>();

    ServerChunkCache(ServerLevel level) { this.level = level; }

    public LevelChunk m_7131_(int x, int z) { return level.loadedChunk(x, z); }

    /**
     * Every chunk in the square of this radius loads at once here, whereas the game turns tickets
     * into load levels and loads chunks over later ticks.
     */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        long until = type.lifespan > 0 ? level.m_46467_() + type.lifespan : Long.MAX_VALUE;
        tickets.add(new Ticket(type, pos, distance, value, until));
        for (int x = -distance; x <= distance; x++) {
            for (int z = -distance; z <= distance; z++) level.load(pos.f_45578_ + x, pos.f_45579_ + z);
        }
    }

    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.removeIf(t -> t.type == type && t.pos.equals(pos) && t.distance == distance && Objects.equals(t.value, value));
    }

    /** Drops the tickets whose lifespan ran out, once a tick. */
    void tick() { tickets.removeIf(t -> t.until <= level.m_46467_()); }

    boolean held(ChunkPos c) {
        return tickets.stream().anyMatch(t -> Math.abs(t.pos.f_45578_ - c.f_45578_) <= t.distance
                && Math.abs(t.pos.f_45579_ - c.f_45579_) <= t.distance);
    }
}
