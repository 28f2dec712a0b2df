// Stand-in for Minecraft's net.minecraft.server.level.TicketType: a kind of chunk ticket, with a lifespan (0 = none).
package net.minecraft.server.level;

import java.util.Comparator;

public class TicketType<T> {
    final long lifespan;

    private TicketType(long lifespan) { this.lifespan = lifespan; }

    public static <T> TicketType<T> m_9465_(String name, Comparator<T> comparator, int lifespan) {
        return new TicketType<>(lifespan);
    }
}
