// Stand-in for Minecraft's net.minecraft.world.scores.Scoreboard: teams and who is on them.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamOf = new HashMap<>();

    public PlayerTeam m_83500_(String player) { return teamOf.get(player); }
    public PlayerTeam m_83489_(String name) { return teams.get(name); }

    /**
     * A taken name silently replaces its team here, where Minecraft's scoreboard throws.
     */
    public PlayerTeam m_83492_(String name) {
        PlayerTeam team = new PlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    public boolean m_6546_(String player, PlayerTeam team) {
        teamOf.put(player, team);
        return true;
    }
}
