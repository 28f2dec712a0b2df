// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext: takes the mod's config.
package net.minecraftforge.fml;

import java.util.EnumMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    public final Map<ModConfig.Type, ForgeConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public static ModLoadingContext get() { return INSTANCE; }

    /** Loads the spec as a new config file would: every value at its default. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        spec.reset();
        configs.put(type, spec);
    }
}
