// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: named values; missing ones read as empty.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    private Number num(String k) { return values.get(k) instanceof Number n ? n : 0; }

    public void m_128379_(String k, boolean v) { values.put(k, v ? (byte) 1 : (byte) 0); }
    public boolean m_128471_(String k) { return num(k).byteValue() != 0; }
    public void m_128359_(String k, String v) { values.put(k, v); }
    public String m_128461_(String k) { return values.get(k) instanceof String s ? s : ""; }
    public void m_128347_(String k, double v) { values.put(k, v); }
    public double m_128459_(String k) { return num(k).doubleValue(); }
    public void m_128405_(String k, int v) { values.put(k, v); }
    public int m_128451_(String k) { return num(k).intValue(); }
    public void m_128356_(String k, long v) { values.put(k, v); }
    public long m_128454_(String k) { return num(k).longValue(); }
    public void m_128362_(String k, UUID v) { values.put(k, v); }
    public UUID m_128342_(String k) { return (UUID) values.get(k); }
    public Tag m_128365_(String k, Tag v) { values.put(k, v); return v; }
    /**
     * The type argument is ignored here, whereas Minecraft gives an empty list when the stored
     * list holds elements of another type.
     */
    public ListTag m_128437_(String k, int type) { return values.get(k) instanceof ListTag l ? l : new ListTag(); }
    public boolean m_128441_(String k) { return values.containsKey(k); }
    public void m_128473_(String k) { values.remove(k); }
}
