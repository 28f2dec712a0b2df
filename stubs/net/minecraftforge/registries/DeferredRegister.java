// Stand-in for Forge's net.minecraftforge.registries.DeferredRegister: entries made once registered on the mod bus.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    boolean registered;

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) { return new DeferredRegister<>(); }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> factory) {
        return new RegistryObject<>(this, factory);
    }

    public void register(IEventBus bus) { registered = true; }
}
