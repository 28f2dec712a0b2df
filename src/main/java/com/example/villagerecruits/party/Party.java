package com.example.villagerecruits.party;

import com.example.villagerecruits.economy.AbstractRecruit;
import com.example.villagerecruits.util.VRSpawn;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.RecruitEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** Men on the move: on paper while no player is near, as bodies in the world while one is. */
public class Party {

    public final List<AbstractRecruit> paper = new ArrayList<>();
    public final List<UUID> standing = new ArrayList<>();
    public int raised;

    public void enlist(List<AbstractRecruit> men) {
        paper.addAll(men);
        raised += men.size();
    }

    public boolean isMaterialised() { return !standing.isEmpty(); }

    /** No one left on paper and no living body. */
    public boolean wipedOut(ServerLevel level) {
        return paper.isEmpty() && standing.stream().noneMatch(id -> level.m_8791_(id) instanceof LivingEntity e && e.m_6084_());
    }

    /**
     * With a player within {@code reveal} of {@code where}, the men on paper stand up around it, each
     * handed to {@code onSpawn}; with none, the bodies go back to paper. True when anything changed.
     */
    public boolean presenceTick(ServerLevel level, BlockPos where, double reveal, Consumer<AbstractRecruitEntity> onSpawn) {
        boolean seen = level.m_6907_().stream().anyMatch(p ->
                p.m_20275_(where.m_123341_() + 0.5, where.m_123342_(), where.m_123343_() + 0.5) <= reveal * reveal);
        if (!seen) {
            if (standing.isEmpty()) return false;
            dematerialise(level);
            return true;
        }
        boolean changed = false;
        for (Iterator<AbstractRecruit> it = paper.iterator(); it.hasNext(); ) {
            BlockPos spot = VRSpawn.deploySpotAround(level, where, 2.0, level.f_46441_.m_188500_() * Math.PI * 2);
            if (spot == null) break;
            UUID id = it.next().id();
            it.remove();
            RecruitEntity body = new RecruitEntity(level);
            body.m_20084_(id);
            body.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
            level.m_7967_(body);
            onSpawn.accept(body);
            standing.add(id);
            changed = true;
        }
        return changed;
    }

    /** Living bodies go back to paper; every body leaves the world. */
    public void dematerialise(ServerLevel level) {
        for (UUID id : standing) {
            if (!(level.m_8791_(id) instanceof LivingEntity body)) continue;
            if (body.m_6084_()) paper.add(new AbstractRecruit(id, null, true));
            body.m_146870_();
        }
        standing.clear();
    }

    public void save(CompoundTag tag) {
        tag.m_128365_("paper", AbstractRecruit.saveAll(paper));
        ListTag ids = new ListTag();
        for (UUID id : standing) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("id", id);
            ids.add(t);
        }
        tag.m_128365_("standing", ids);
        tag.m_128405_("raised", raised);
    }

    public void load(CompoundTag tag) {
        paper.addAll(AbstractRecruit.loadAll(tag, "paper"));
        ListTag ids = tag.m_128437_("standing", Tag.TAG_COMPOUND);
        for (int i = 0; i < ids.size(); i++) standing.add(ids.m_128728_(i).m_128342_("id"));
        raised = tag.m_128451_("raised");
    }
}
