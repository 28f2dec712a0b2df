// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry: a game registry.
package net.minecraftforge.registries;

public interface IForgeRegistry<V> {
}
