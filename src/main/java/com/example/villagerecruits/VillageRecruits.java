package com.example.villagerecruits;

import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.data.VillageFactionSaveData;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.TroopColumnManager;
import com.example.villagerecruits.world.RemoteTowerActivation;
import com.example.villagerecruits.world.VillageChunkLoader;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** The mod's entry point: registers its config and blocks, and drives its per-level work. */
@Mod(VillageRecruits.MODID)
@Mod.EventBusSubscriber(modid = VillageRecruits.MODID)
public final class VillageRecruits {

    public static final String MODID = "village_recruits";

    public VillageRecruits() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, VRConfig.SPEC);
        ModBlocks.BLOCKS.register(FMLJavaModLoadingContext.get().getModEventBus());
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Once per tick, after the level has moved, and only on the server.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        VillageChunkLoader.tick(level);
        // Natural towers only stand in the overworld.
        if (level.m_46472_() == Level.f_46428_) {
            RemoteTowerActivation.tick(level);
            RemoteTowerActivation.tickPlacement(level);
        }
        if (level.m_46467_() % TroopColumnManager.INTERVAL_TICKS == 0) TroopColumnManager.tick(level);
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Loading the saved factions fills the manager.
        VillageFactionSaveData.get(event.getServer().m_129783_());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The tower queues and the factions belong to the world that just closed.
        RemoteTowerActivation.reset();
        VillageFactionManager.FACTIONS.clear();
    }
}
