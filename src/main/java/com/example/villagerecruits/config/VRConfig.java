/*
 * Declares the mod's common config keys through one shared builder. Static initialisation runs in
 * order: BUILDER first, then COMMON, whose field initializers each add one key with its default
 * and, for ranged values, its minimum and maximum. SPEC is built last, so it holds every key.
 * VillageRecruits registers SPEC as the COMMON config, and other code reads or sets values through
 * COMMON's fields.
 */
package com.example.villagerecruits.config;

import com.example.villagerecruits.world.RemoteTowerActivation;

import net.minecraftforge.common.ForgeConfigSpec;

/** The mod's common config. */
public final class VRConfig {

    /**
     * Must exist before COMMON, since each Common field calls define on it while COMMON is being
     * constructed.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final Common COMMON = new Common();
    /**
     * Built only after COMMON; declared above COMMON, it would be built before any define ran and
     * hold no keys.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private VRConfig() {}

    public static final class Common {
        public final ForgeConfigSpec.BooleanValue TROOP_COLUMN_WALK = BUILDER.define("troopColumnWalk", true);
        public final ForgeConfigSpec.IntValue TROOP_COLUMN_REVEAL_RADIUS = BUILDER.defineInRange("troopColumnRevealRadius", 16, 1, 256);
        public final ForgeConfigSpec.IntValue TROOP_COLUMN_TELEPORT_SLACK = BUILDER.defineInRange("troopColumnTeleportSlack", 2, 1, 16);
        public final ForgeConfigSpec.IntValue TROOP_COLUMN_RALLY_SLACK = BUILDER.defineInRange("troopColumnRallySlack", 8, 0, 64);
        public final ForgeConfigSpec.BooleanValue RECALL_ON_ATTACK_ENABLED = BUILDER.define("recallOnAttackEnabled", true);
        public final ForgeConfigSpec.DoubleValue RECALL_RADIUS = BUILDER.defineInRange("recallRadius", 4.0, 0.0, 64.0);
        public final ForgeConfigSpec.BooleanValue SIEGE_RECALL_STRAGGLERS = BUILDER.define("siegeRecallStragglers", true);
        public final ForgeConfigSpec.BooleanValue NATURAL_VILLAGES_ENABLED = BUILDER.define("naturalVillagesEnabled", true);
        /**
         * The default is STRUCTURE_ONLY; ExampleServer switches it to BOOTSTRAP at run time with
         * set, as a config file would.
         */
        public final ForgeConfigSpec.EnumValue<RemoteTowerActivation.Mode> REMOTE_TOWER_MODE =
                BUILDER.defineEnum("remoteTowerMode", RemoteTowerActivation.Mode.STRUCTURE_ONLY);
        /**
         * These counts and budgets all allow zero as their lowest value, unlike the
         * layers-per-tick value below, whose minimum is 1.
         */
        public final ForgeConfigSpec.IntValue REMOTE_TOWER_QUEUE_LIMIT = BUILDER.defineInRange("remoteTowerQueueLimit", 64, 0, 4096);
        public final ForgeConfigSpec.IntValue REMOTE_TOWER_MAX_PER_TICK = BUILDER.defineInRange("remoteTowerMaxPerTick", 2, 0, 64);
        public final ForgeConfigSpec.IntValue REMOTE_TOWER_PLACEMENT_LAYERS_PER_TICK =
                BUILDER.defineInRange("remoteTowerPlacementLayersPerTick", 1, 1, 64);
        public final ForgeConfigSpec.IntValue REMOTE_TOWER_PLACEMENT_BUDGET_MICROS =
                BUILDER.defineInRange("remoteTowerPlacementBudgetMicros", 2000, 0, 50_000);
        public final ForgeConfigSpec.IntValue REMOTE_TOWER_BOOTSTRAP_TICKS = BUILDER.defineInRange("remoteTowerBootstrapTicks", 1200, 0, 72_000);
        public final ForgeConfigSpec.IntValue REMOTE_TOWER_DISCOVERY_RADIUS_CHUNKS =
                BUILDER.defineInRange("remoteTowerDiscoveryRadiusChunks", 8, 0, 32);
        public final ForgeConfigSpec.IntValue REMOTE_TOWER_DISCOVERY_LOADS_PER_PASS =
                BUILDER.defineInRange("remoteTowerDiscoveryLoadsPerPass", 3, 0, 64);
    }
}
