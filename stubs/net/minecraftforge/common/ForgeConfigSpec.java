// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec: typed config values with defaults.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /** Puts every value back to its default. */
    public void reset() { values.forEach(ConfigValue::reset); }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public BooleanValue define(String path, boolean def) { return add(new BooleanValue(def)); }
        /**
         * Min and max are ignored here, so no value is ever corrected into range as Forge does.
         */
        public IntValue defineInRange(String path, int def, int min, int max) { return add(new IntValue(def)); }
        public DoubleValue defineInRange(String path, double def, double min, double max) { return add(new DoubleValue(def)); }
        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E def) { return add(new EnumValue<>(def)); }
        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> {
        private final T def;
        private T value;

        ConfigValue(T def) { this.def = this.value = def; }

        /**
         * Returns the default even before any config loads, where Forge throws.
         */
        public T get() { return value; }
        public void set(T value) { this.value = value; }
        void reset() { value = def; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> { BooleanValue(boolean d) { super(d); } }
    public static class IntValue extends ConfigValue<Integer> { IntValue(int d) { super(d); } }
    public static class DoubleValue extends ConfigValue<Double> { DoubleValue(double d) { super(d); } }
    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> { EnumValue(E d) { super(d); } }
}
