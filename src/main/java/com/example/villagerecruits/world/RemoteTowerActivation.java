package com.example.villagerecruits.world;

import com.example.villagerecruits.ModBlocks;
import com.example.villagerecruits.blocks.TowerSpawnerBlockEntity;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.expansion.VillageSiteSpacing;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Remote activation of natural village towers in the overworld.
 *
 * <p>Candidate tower chunks near players are requested with short-lived probe tickets; when a
 * candidate chunk loads it is queued, searched for a Tower Spawner, and the tower is placed
 * incrementally, one site at a time.
 *
 * <ul>
 *   <li><b>STRUCTURE_ONLY</b> — place the tower and leave it.</li>
 *   <li><b>BOOTSTRAP</b> — place it, then hold the chunks around it for a configured number
 *       of ticks, within the world's offline action throttle.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "village_recruits")
public final class RemoteTowerActivation {

    /**
     * OFF makes tick drop pending discovery work and makes onChunkLoad ignore loads.
     */
    public enum Mode { OFF, STRUCTURE_ONLY, BOOTSTRAP }

    // Short-lived probe tickets (200 ticks).
    private static final int PROBE_TICKET_DISTANCE = 0;
    /**
     * REQUESTED_UNTIL stores now + this lifetime, so a chunk whose ticket has lapsed can be
     * requested again.
     */
    private static final int PROBE_TICKET_LIFETIME = 200;
    /**
     * Upper bound on PROBED. Past it, the oldest entry is evicted.
     */
    private static final int MAX_REMEMBERED_PROBES = 65_536;
    /**
     * Caps both DISCOVERY_QUEUE and TICKING_NATURAL_QUEUE.
     */
    private static final int MAX_DISCOVERY_QUEUE = 4096;
    /**
     * releaseProbe passes the same type, distance and value as the request, so the same ticket is
     * removed.
     */
    private static final TicketType<ChunkPos> TOWER_PROBE = TicketType.m_9465_(
            "village_recruits_tower_probe",
            Comparator.comparingLong(ChunkPos::m_45588_),
            PROBE_TICKET_LIFETIME);

    /**
     * Loaded candidate chunks waiting for a spawner search, in insertion order, capped at
     * REMOTE_TOWER_QUEUE_LIMIT.
     */
    private static final Set<ChunkPos> QUEUE = new LinkedHashSet<>();
    /** Candidate chunks waiting for a probe ticket, in insertion order. */
    private static final Set<ChunkPos> DISCOVERY_QUEUE = new LinkedHashSet<>();
    /**
     * Chunk to the game time its probe ticket lapses. While an entry is present the chunk is not
     * requested again.
     */
    private static final Map<ChunkPos, Long> REQUESTED_UNTIL = new HashMap<>();
    /**
     * Chunks already probed, so they are not requested again.
     *
     * <p>Bounded and evicted oldest-inserted-first. Eviction only re-admits a chunk to a
     * later probe.
     */
    private static final Set<ChunkPos> PROBED = new LinkedHashSet<>();

    /**
     * At most one placement is in flight. It is set from activateIncrementally's callback and
     * cleared in tickPlacement when the job reports done.
     */
    private static TowerSpawnerBlockEntity.IncrementalPlacement ACTIVE_PLACEMENT;
    /**
     * Whether the active placement gets a bootstrap hold once it completes. Set when the
     * placement is taken.
     */
    private static boolean ACTIVE_NEEDS_BOOTSTRAP;

    /** Natural tower spawners queued for activation. */
    private static final Set<BlockPos> TICKING_NATURAL_QUEUE = new LinkedHashSet<>();

    private RemoteTowerActivation() {}

    public static void reset() {
        QUEUE.clear();
        DISCOVERY_QUEUE.clear();
        REQUESTED_UNTIL.clear();
        PROBED.clear();
        ACTIVE_PLACEMENT = null;
        ACTIVE_NEEDS_BOOTSTRAP = false;
        TICKING_NATURAL_QUEUE.clear();
        resumeAt = 0L;
    }

    /**
     * Queues an overworld Tower Spawner to be activated once no placement is in flight.
     * Ignored if it is the active placement or the queue is full.
     */
    public static void queueTickingNatural(ServerLevel level, BlockPos pos, TowerSpawnerBlockEntity be) {
        if (level == null || pos == null || be == null) return;
        if (level.m_46472_() != Level.f_46428_) return;
        if (ACTIVE_PLACEMENT != null && ACTIVE_PLACEMENT.spawnerPos().equals(pos)) return;
        // A full queue drops the spawner silently.
        if (TICKING_NATURAL_QUEUE.size() >= MAX_DISCOVERY_QUEUE) return;
        TICKING_NATURAL_QUEUE.add(pos.m_7949_());
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Cheap checks first: this fires for every chunk load in every level.
        if (mode() == Mode.OFF) return;
        if (!naturalVillagesEnabled()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.m_46472_() != Level.f_46428_) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;
        ChunkPos cp = chunk.m_7697_();

        if (!VillageSiteSpacing.isPotentialTowerChunk(level, cp.f_45578_, cp.f_45579_)) return;
        // It is loaded now — no need to request it again.
        REQUESTED_UNTIL.remove(cp);
        DISCOVERY_QUEUE.remove(cp);

        // A full QUEUE drops the chunk without remembering it as probed, so a later discovery pass
        // can queue it again.
        if (QUEUE.size() >= VRConfig.COMMON.REMOTE_TOWER_QUEUE_LIMIT.get()) return;
        QUEUE.add(cp);
    }

    /** Discover candidates, then search queued chunks for a spawner and start its placement. */
    public static void tick(ServerLevel level) {
        Mode mode = mode();
        // PROBED and the active placement survive this branch. tickPlacement does not check mode,
        // so a placement in flight still finishes. Dropped requests are not released and simply
        // lapse.
        if (mode == Mode.OFF || !naturalVillagesEnabled()) {
            if (!QUEUE.isEmpty()) QUEUE.clear();
            if (!DISCOVERY_QUEUE.isEmpty()) DISCOVERY_QUEUE.clear();
            REQUESTED_UNTIL.clear();
            return;
        }
        // Discovery runs even while a placement is active, so candidates keep loading into QUEUE.
        discoverAndRequest(level);
        if (ACTIVE_PLACEMENT != null) return; // one site at a time

        if (QUEUE.isEmpty()) return;

        // Only chunks that hold a spawner spend budget. Unloaded or empty chunks do not.
        int budget = VRConfig.COMMON.REMOTE_TOWER_MAX_PER_TICK.get();
        Iterator<ChunkPos> it = QUEUE.iterator();
        while (budget > 0 && it.hasNext()) {
            ChunkPos cp = it.next();
            LevelChunk chunk = level.m_7726_().m_7131_(cp.f_45578_, cp.f_45579_);
            // Not remembered as probed, so discovery can request this chunk again.
            if (chunk == null) { it.remove(); continue; }
            BlockPos spawner = findSpawner(chunk);
            if (spawner == null) {
                // No spawner in this chunk: drop it and remember it was probed.
                it.remove();
                rememberProbed(cp);
                releaseProbe(level, cp);
                continue;
            }
            // Insertion order keeps this site at the head of QUEUE, so it is retried first next
            // tick and the chunks behind it wait.
            if (mode == Mode.BOOTSTRAP
                    && !OfflineActionThrottle.canStart(level, OfflineActionThrottle.Kind.WORLD, spawner)) {
                // Keep this site queued and stop scanning until the world throttle allows a start.
                break;
            }
            it.remove();
            --budget;
            BlockEntity be = chunk.m_7702_(spawner);
            // The block matched but has no spawner block entity. The chunk is released without
            // being remembered as probed.
            if (!(be instanceof TowerSpawnerBlockEntity spawnerBe)) {
                releaseProbe(level, cp);
                continue;
            }
            // The mode read at the top of tick decides whether this job bootstraps.
            BlockPos center = TowerSpawnerBlockEntity.activateIncrementally(level, spawner, spawnerBe,
                    job -> {
                        ACTIVE_PLACEMENT = job;
                        ACTIVE_NEEDS_BOOTSTRAP = mode == Mode.BOOTSTRAP;
                    });
            rememberProbed(cp);
            releaseProbe(level, cp);
            // A non-null center ends the scan, keeping one site at a time. A null center continues
            // with the remaining budget.
            if (center != null) {
                break;
            }
        }
    }

    /** Advances the active incremental placement within the configured per-tick budgets. */
    public static void tickPlacement(ServerLevel level) {
        if (level.m_46467_() < resumeAt) return; // resting after an over-budget tick
        // Claim a queued ticking natural only when nothing is already in flight.
        if (ACTIVE_PLACEMENT == null) startTickingNatural(level);
        var job = ACTIVE_PLACEMENT;
        if (job == null) return;
        int layers = VRConfig.COMMON.REMOTE_TOWER_PLACEMENT_LAYERS_PER_TICK.get();
        // Micros to nanos: 2000 µs gives 2,000,000 ns. A budget of zero or less means no deadline
        // and no rest.
        long budget = VRConfig.COMMON.REMOTE_TOWER_PLACEMENT_BUDGET_MICROS.get() * 1000L;

        long began = System.nanoTime();
        boolean done = job.tick(layers, budget > 0L ? began + budget : Long.MAX_VALUE);

        // A tick that overran its time budget buys a rest of up to MAX_REST_TICKS ticks,
        // scaled by how many budgets it spent.
        long cost = budget > 0L ? System.nanoTime() - began : 0L;
        // Integer division: with a 2 ms budget, a 7 ms tick rests 3 ticks and a 3 ms tick rests 1.
        // The rest never exceeds MAX_REST_TICKS.
        if (budget > 0 && cost > budget) resumeAt = level.m_46467_() + Math.min(MAX_REST_TICKS, cost / budget);

        if (!done) return;
        ACTIVE_PLACEMENT = null;
        // The flag is read and cleared with the placement, so it cannot carry over to the next
        // job.
        boolean bootstrap = ACTIVE_NEEDS_BOOTSTRAP;
        ACTIVE_NEEDS_BOOTSTRAP = false;
        if (!bootstrap) return;
        // Placement done: hold the area around it for the bootstrap window.
        BlockPos center = job.center();
        long bootstrapTicks = VRConfig.COMMON.REMOTE_TOWER_BOOTSTRAP_TICKS.get();
        VillageChunkLoader.hold(level, center, bootstrapTicks, "tower_bootstrap");
        // The throttle is noted when the hold starts. canStart was checked before placement began.
        OfflineActionThrottle.noteStarted(level, OfflineActionThrottle.Kind.WORLD, center);
    }

    /**
     * Game time before which tickPlacement does nothing. 0 means no rest.
     */
    private static long resumeAt = 0L;
    private static final long MAX_REST_TICKS = 20L;

    /**
     * Each entry is removed before it is tried, so a vanished spawner is not retried. These always
     * bootstrap and skip the throttle check.
     */
    private static void startTickingNatural(ServerLevel level) {
        // Take queued ticking naturals in order until one starts a placement.
        Iterator<BlockPos> it = TICKING_NATURAL_QUEUE.iterator();
        while (it.hasNext()) {
            BlockPos pos = it.next();
            it.remove();
            if (!(level.m_7702_(pos) instanceof TowerSpawnerBlockEntity spawner)) continue;
            BlockPos center = TowerSpawnerBlockEntity.activateIncrementally(level, pos, spawner,
                    job -> {
                        ACTIVE_PLACEMENT = job;
                        ACTIVE_NEEDS_BOOTSTRAP = true;
                    });
            if (center != null) return;
        }
    }

    private static void discoverAndRequest(ServerLevel level) {
        long now = level.m_46467_();
        // Lapsed requests are dropped first, so their chunks can be rediscovered in this same
        // pass.
        REQUESTED_UNTIL.entrySet().removeIf(e -> e.getValue() <= now);
        int radius = VRConfig.COMMON.REMOTE_TOWER_DISCOVERY_RADIUS_CHUNKS.get();
        // With radius zero or no players, queued discoveries are not loaded either.
        if (radius <= 0 || level.m_6907_().isEmpty()) return;

        for (ServerPlayer player : level.m_6907_()) {
            ChunkPos origin = player.m_146902_();
            for (ChunkPos cp : VillageSiteSpacing.potentialTowerChunksInRadius(
                    level, origin.f_45578_, origin.f_45579_, radius)) {
                // A chunk already in any stage, or already probed, is skipped.
                if (PROBED.contains(cp) || REQUESTED_UNTIL.containsKey(cp)
                        || QUEUE.contains(cp) || DISCOVERY_QUEUE.contains(cp)) {
                    continue;
                }
                // Skip candidates outside the world border.
                BlockPos at = new BlockPos(cp.m_151390_(), 64, cp.m_151393_());
                if (!level.m_6857_().m_61937_(at)) {
                    continue;
                }
                // Stops only this player's scan. Later players stop at their first new candidate.
                if (DISCOVERY_QUEUE.size() >= MAX_DISCOVERY_QUEUE) break;
                DISCOVERY_QUEUE.add(cp);
            }
        }

        int budget = VRConfig.COMMON.REMOTE_TOWER_DISCOVERY_LOADS_PER_PASS.get();
        Iterator<ChunkPos> it = DISCOVERY_QUEUE.iterator();
        // Post-decrement runs exactly budget times: a budget of 3 takes three candidates, loaded
        // ones included. Zero takes none.
        while (budget-- > 0 && it.hasNext()) {
            ChunkPos candidate = it.next();
            it.remove();
            LevelChunk alreadyLoaded = level.m_7726_().m_7131_(candidate.f_45578_, candidate.f_45579_);
            // An already loaded chunk raises no load event, so it is queued directly. If QUEUE is
            // full it is dropped and can be rediscovered later.
            if (alreadyLoaded != null) {
                if (QUEUE.size() < VRConfig.COMMON.REMOTE_TOWER_QUEUE_LIMIT.get()) {
                    QUEUE.add(candidate);
                }
                continue;
            }
            // Request the chunk with a short-lived ticket; its load event queues it.
            level.m_7726_().m_8387_(
                    TOWER_PROBE, candidate, PROBE_TICKET_DISTANCE, candidate);
            REQUESTED_UNTIL.put(candidate, now + PROBE_TICKET_LIFETIME);
        }
    }

    private static void rememberProbed(ChunkPos cp) {
        // Re-adding a known chunk keeps its old position and evicts nothing.
        if (!PROBED.add(cp)) return;
        // At most one eviction per add keeps the size at MAX_REMEMBERED_PROBES.
        if (PROBED.size() <= MAX_REMEMBERED_PROBES) return;
        Iterator<ChunkPos> oldest = PROBED.iterator();
        if (oldest.hasNext()) {
            oldest.next();
            oldest.remove();
        }
    }

    private static void releaseProbe(ServerLevel level, ChunkPos cp) {
        level.m_7726_().m_8438_(TOWER_PROBE, cp, PROBE_TICKET_DISTANCE, cp);
        REQUESTED_UNTIL.remove(cp);
    }

    /**
     * The Tower Spawner block in this chunk, cursor-walked so the common case (none)
     * costs a section palette check, not 4096 block fetches.
     */
    private static BlockPos findSpawner(LevelChunk chunk) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int baseX = chunk.m_7697_().m_45604_(), baseZ = chunk.m_7697_().m_45605_();
        for (int secIdx = 0; secIdx < chunk.m_151559_(); secIdx++) {
            LevelChunkSection section = chunk.m_183278_(secIdx);
            if (section == null || section.m_188008_()) continue;
            if (!section.m_63002_(s -> s.m_60734_() == ModBlocks.TOWER_SPAWNER.get())) {
                continue; // palette has no spawner
            }
            // Shifted by 4 to a block y: 2 << 4 = 32.
            int secBottom = chunk.m_151568_(secIdx) << 4;
            for (int y = 0; y < 16; ++y) {
                for (int x = 0; x < 16; ++x) {
                    for (int z = 0; z < 16; ++z) {
                        // The first match in y, x, z order wins, so only one spawner per chunk is
                        // ever found.
                        if (section.m_62982_(x, y, z).m_60734_() == ModBlocks.TOWER_SPAWNER.get()) {
                            cursor.m_122178_(baseX + x, secBottom + y, baseZ + z);
                            return cursor.m_7949_();
                        }
                    }
                }
            }
        }
        return null;
    }

    // ---- config ----

    private static Mode mode() {
        return VRConfig.COMMON.REMOTE_TOWER_MODE.get();
    }

    private static boolean naturalVillagesEnabled() {
        return VRConfig.COMMON.NATURAL_VILLAGES_ENABLED.get();
    }

}
