/*
 * Base for tests that need a running server: before each test a server is booted with the mod
 * loaded and its overworld is kept, and after each test that server is stopped.
 */
package com.example.villagerecruits;

import example.ExampleServer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Starts the stand-in server with the mod loaded as the example does, and stops it after each test. */
public abstract class ServerTest {
    protected MinecraftServer server;
    protected ServerLevel overworld;

    @BeforeEach
    protected void boot() throws Exception {
        server = ExampleServer.boot();
        overworld = server.m_129783_();
    }

    @AfterEach
    protected void stop() {
        server.stop();
    }

    /**
     * Runs n whole server ticks in a row, so level work and game time move on.
     */
    protected void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    protected ServerPlayer playerAt(ServerLevel level, BlockPos pos) {
        // The name counts the players already in the level, so players added one after another get
        // distinct names, such as player0 and then player1.
        ServerPlayer p = new ServerPlayer(level, "player" + level.m_6907_().size());
        p.m_6034_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        level.m_7967_(p);
        return p;
    }
}
