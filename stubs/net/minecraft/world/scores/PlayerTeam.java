// Stand-in for Minecraft's net.minecraft.world.scores.PlayerTeam: a named scoreboard team.
package net.minecraft.world.scores;

public class PlayerTeam {
    public PlayerTeam(Scoreboard scoreboard, String name) {}
}
