package com.example.villagerecruits.party;

import com.example.villagerecruits.data.VillageFactionSaveData;
import com.example.villagerecruits.economy.AbstractRecruit;
import com.example.villagerecruits.faction.VillageFaction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Takes men banked at a center into a party, and banks a party's men again. */
public final class PartyMuster {

    private PartyMuster() {}

    /** Up to {@code count} men from {@code center}, leaving {@code garrisonKeep} there; lent men only when asked. */
    public static List<AbstractRecruit> raise(ServerLevel level, VillageFaction faction, BlockPos center, int count,
                                              int garrisonKeep, boolean includeLent) {
        List<AbstractRecruit> men = new ArrayList<>();
        List<AbstractRecruit> banked = faction.centers.get(center);
        if (banked == null) return men;
        for (Iterator<AbstractRecruit> it = banked.iterator(); it.hasNext() && men.size() < count && banked.size() > garrisonKeep; ) {
            AbstractRecruit man = it.next();
            if (man.lender() != null && !includeLent) continue;
            it.remove();
            men.add(new AbstractRecruit(man.id(), man.lender(), true));
        }
        VillageFactionSaveData.get(level).m_77762_();
        return men;
    }

    /** Bank the men at {@code home} until it is full; the rest are let go. */
    public static void disband(ServerLevel level, VillageFaction owner, BlockPos home, List<AbstractRecruit> men) {
        for (AbstractRecruit man : men) {
            if (!owner.addAbstractRecruit(home, man.demobilised())) break;
        }
        VillageFactionSaveData.get(level).m_77762_();
    }
}
