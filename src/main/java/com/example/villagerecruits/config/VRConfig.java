package com.example.villagerecruits.config;

import com.example.villagerecruits.world.RemoteTowerActivation;

import net.minecraftforge.common.ForgeConfigSpec;

/** The mod's common config. */
public final class VRConfig {

    public static final ForgeConfigSpec SPEC;
    public static final Common COMMON;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        COMMON = new Common(builder);
        SPEC = builder.build();
    }

    private VRConfig() {}

    public static final class Common {
        public final ForgeConfigSpec.BooleanValue TROOP_COLUMN_WALK;
        public final ForgeConfigSpec.IntValue TROOP_COLUMN_REVEAL_RADIUS;
        public final ForgeConfigSpec.IntValue TROOP_COLUMN_TELEPORT_SLACK;
        public final ForgeConfigSpec.IntValue TROOP_COLUMN_RALLY_SLACK;
        public final ForgeConfigSpec.BooleanValue RECALL_ON_ATTACK_ENABLED;
        public final ForgeConfigSpec.DoubleValue RECALL_RADIUS;
        public final ForgeConfigSpec.BooleanValue SIEGE_RECALL_STRAGGLERS;
        public final ForgeConfigSpec.BooleanValue NATURAL_VILLAGES_ENABLED;
        public final ForgeConfigSpec.EnumValue<RemoteTowerActivation.Mode> REMOTE_TOWER_MODE;
        public final ForgeConfigSpec.IntValue REMOTE_TOWER_QUEUE_LIMIT;
        public final ForgeConfigSpec.IntValue REMOTE_TOWER_MAX_PER_TICK;
        public final ForgeConfigSpec.IntValue REMOTE_TOWER_PLACEMENT_LAYERS_PER_TICK;
        public final ForgeConfigSpec.IntValue REMOTE_TOWER_PLACEMENT_BUDGET_MICROS;
        public final ForgeConfigSpec.IntValue REMOTE_TOWER_BOOTSTRAP_TICKS;
        public final ForgeConfigSpec.IntValue REMOTE_TOWER_DISCOVERY_RADIUS_CHUNKS;
        public final ForgeConfigSpec.IntValue REMOTE_TOWER_DISCOVERY_LOADS_PER_PASS;

        Common(ForgeConfigSpec.Builder b) {
            TROOP_COLUMN_WALK = b.define("troopColumnWalk", true);
            TROOP_COLUMN_REVEAL_RADIUS = b.defineInRange("troopColumnRevealRadius", 16, 1, 256);
            TROOP_COLUMN_TELEPORT_SLACK = b.defineInRange("troopColumnTeleportSlack", 2, 1, 16);
            TROOP_COLUMN_RALLY_SLACK = b.defineInRange("troopColumnRallySlack", 8, 0, 64);
            RECALL_ON_ATTACK_ENABLED = b.define("recallOnAttackEnabled", true);
            RECALL_RADIUS = b.defineInRange("recallRadius", 4.0, 0.0, 64.0);
            SIEGE_RECALL_STRAGGLERS = b.define("siegeRecallStragglers", true);
            NATURAL_VILLAGES_ENABLED = b.define("naturalVillagesEnabled", true);
            REMOTE_TOWER_MODE = b.defineEnum("remoteTowerMode", RemoteTowerActivation.Mode.STRUCTURE_ONLY);
            REMOTE_TOWER_QUEUE_LIMIT = b.defineInRange("remoteTowerQueueLimit", 64, 0, 4096);
            REMOTE_TOWER_MAX_PER_TICK = b.defineInRange("remoteTowerMaxPerTick", 2, 0, 64);
            REMOTE_TOWER_PLACEMENT_LAYERS_PER_TICK = b.defineInRange("remoteTowerPlacementLayersPerTick", 1, 1, 64);
            REMOTE_TOWER_PLACEMENT_BUDGET_MICROS = b.defineInRange("remoteTowerPlacementBudgetMicros", 2000, 0, 50_000);
            REMOTE_TOWER_BOOTSTRAP_TICKS = b.defineInRange("remoteTowerBootstrapTicks", 1200, 0, 72_000);
            REMOTE_TOWER_DISCOVERY_RADIUS_CHUNKS = b.defineInRange("remoteTowerDiscoveryRadiusChunks", 8, 0, 32);
            REMOTE_TOWER_DISCOVERY_LOADS_PER_PASS = b.defineInRange("remoteTowerDiscoveryLoadsPerPass", 3, 0, 64);
        }
    }
}
