/*
 * An immutable paper recruit, with NBT helpers for lists of them. demobilised, lentBy and released
 * each return a changed copy, leaving the original untouched. saveAll and loadAll round-trip a
 * list, the lender key written only when there is a lender.
 */
package com.example.villagerecruits.economy;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/** A recruit on paper, not in the world: his id, the faction that lent him (or null), and whether he is raised. */
public record AbstractRecruit(UUID id, String lender, boolean mobilised) {

    public AbstractRecruit demobilised() { return new AbstractRecruit(id, lender, false); }

    public AbstractRecruit lentBy(String factionId) { return new AbstractRecruit(id, factionId, mobilised); }

    public AbstractRecruit released() { return new AbstractRecruit(id, null, mobilised); }

    public static ListTag saveAll(List<AbstractRecruit> men) {
        ListTag list = new ListTag();
        for (AbstractRecruit m : men) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("id", m.id);
            // A null lender writes no key; loadAll reads the missing key as an empty string and
            // turns it back into null.
            if (m.lender != null) t.m_128359_("lender", m.lender);
            t.m_128379_("mobilised", m.mobilised);
            list.add(t);
        }
        return list;
    }

    public static List<AbstractRecruit> loadAll(CompoundTag tag, String key) {
        List<AbstractRecruit> men = new ArrayList<>();
        ListTag list = tag.m_128437_(key, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            String lender = t.m_128461_("lender");
            // Each entry's order in the list is kept, so a center's men load in the order they
            // were saved.
            men.add(new AbstractRecruit(t.m_128342_("id"), lender.isEmpty() ? null : lender, t.m_128471_("mobilised")));
        }
        return men;
    }
}
