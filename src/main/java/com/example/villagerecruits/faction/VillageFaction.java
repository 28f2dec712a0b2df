package com.example.villagerecruits.faction;

import com.example.villagerecruits.economy.AbstractRecruit;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;

/** A faction of villages: its centers with the men banked at each, and the factions it is at war with. */
public class VillageFaction {

    /** Men a center can bank. */
    public static final int CENTER_CAPACITY = 20;

    public final String id;
    public final Map<BlockPos, List<AbstractRecruit>> centers = new LinkedHashMap<>();
    public final Set<String> enemies = new HashSet<>();

    public VillageFaction(String id) { this.id = id; }

    /** Bank a man at one of this faction's centers; false when it is not one or it is full. */
    public boolean addAbstractRecruit(BlockPos center, AbstractRecruit man) {
        List<AbstractRecruit> banked = centers.get(center);
        return banked != null && banked.size() < CENTER_CAPACITY && banked.add(man);
    }
}
