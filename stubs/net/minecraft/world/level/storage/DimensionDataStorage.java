// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage: saved data kept by name.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    // What the last save wrote, standing in for the files of the world folder.
    private final Map<String, CompoundTag> files = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> files.containsKey(n) ? load.apply(files.get(n)) : factory.get());
    }

    /** Writes every dirty data and forgets the loaded ones, as a stop and a restart would. */
    public void m_78151_() {
        cache.forEach((name, data) -> { if (data.m_77764_()) files.put(name, data.m_7176_(new CompoundTag())); });
        cache.clear();
    }
}
