// Stand-in for Forge's net.minecraftforge.registries.RegistryObject: resolves once its register is on the mod bus.
package net.minecraftforge.registries;

import java.util.function.Supplier;

public class RegistryObject<T> implements Supplier<T> {
    private final DeferredRegister<? super T> owner;
    private final Supplier<? extends T> factory;
    private T value;

    RegistryObject(DeferredRegister<? super T> owner, Supplier<? extends T> factory) {
        this.owner = owner;
        this.factory = factory;
    }

    @Override public T get() {
        // Throws IllegalStateException here, while Forge throws NullPointerException.
        if (!owner.registered) throw new IllegalStateException("Registry Object not present");
        if (value == null) value = factory.get();
        return value;
    }
}
